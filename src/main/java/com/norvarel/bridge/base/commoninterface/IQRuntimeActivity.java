package com.norvarel.bridge.base.commoninterface;

/**
 * A page host whose tool bar the H5 bridge can show, hide and colour.
 */
public interface IQRuntimeActivity {

    void showToolBar();

    void hideToolBar();

    void setToolBarColor(int bgColor, int frontColor);
}
