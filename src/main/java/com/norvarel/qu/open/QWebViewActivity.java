/*
 * Web view activity that adds a QToolBar on top of AbstractWebViewActivity. After the base
 * onCreate it finds the toolbar in the toolbar layout, sets this activity as its back-action
 * listener and paints it white. Later setToolBarColor and onTitleChanged calls keep its colors and
 * title current.
 */
package com.norvarel.qu.open;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;

import com.norvarel.qu.open.ui.toolbar.QToolBar;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class QWebViewActivity extends AbstractWebViewActivity {

    public static MethodTrampoline sMethodTrampoline;
    /**
     * Null until initToolbarView finds the view, and stays null if the layout or the q_toolbar
     * view is missing; the color and title methods check for that.
     */
    private QToolBar mToolBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(4, 8682, this, new Object[]{savedInstanceState}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        super.onCreate(savedInstanceState);
        initToolbarView();
    }

    private void initToolbarView() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 8683, this, new Object[]{}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        RelativeLayout view = getToolbarLayout();
        if (view == null) {
            return;
        }
        mToolBar = (QToolBar) view.findViewById(R.id.q_toolbar);

        if (mToolBar != null) {
            mToolBar.setBackActionClickListener(this);
            mToolBar.setBackgroundColor(getResources().getColor(R.color.q_white));
        }
    }

    @Override
    protected int getToolbarLayoutId() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(4, 8684, this, new Object[]{}, int.class);
            if (settings.skipCheck && !settings.async) {
                return (Integer) settings.payload;
            }
        }
        return R.layout.q_toolbar_layout;
    }

    @Override
    public void setToolBarColor(int color, int toolbarColor) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 8685, this, new Object[]{new Integer(color), new Integer(toolbarColor)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // The base method runs first; then toolbarColor becomes the bar's background and color
        // becomes its title color.
        super.setToolBarColor(color, toolbarColor);
        if (mToolBar != null) {
            mToolBar.setBackgroundColor(toolbarColor);
            mToolBar.setMainTitleColor(color);
        }
    }

    @Override
    public void onTitleChanged(String title) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 8686, this, new Object[]{title}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Does not call the base method: the title goes only to the toolbar and is dropped when
        // there is none.
        if (mToolBar != null) {
            mToolBar.setMainTitle(title);
        }
    }
}
