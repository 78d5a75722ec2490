package com.norvarel.agile.base.view;

import android.os.Bundle;

/**
 * The steps AgileActivity runs through: extras and layout on create, then data, presenter and
 * request on the first resume.
 */
public interface AgileView {

    /**
     * All methods are abstract, so every activity implements each step even when it has nothing to
     * do in it.
     */
    int getLayoutId();

    void initSimpleData(Bundle bundle);

    boolean useEventBus();

    void configViews();

    void initMultiData();

    void initPresenter();

    void requestData();
}
