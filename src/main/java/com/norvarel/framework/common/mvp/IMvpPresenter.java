package com.norvarel.framework.common.mvp;

/**
 * Drives one view between attachView and detachView; init runs once the view is attached.
 */
public interface IMvpPresenter<V extends IMvpView> {
    void attachView(V view);

    void init();

    void detachView();
}
