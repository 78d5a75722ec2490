package com.norvarel.framework.common.mvp;

import java.lang.ref.WeakReference;

/**
 * Holds its view weakly, so a closed screen is not kept alive; getView is null once detached.
 */
public class BaseMvpPresenter<V extends IMvpView> implements IMvpPresenter<V> {

    private WeakReference<V> viewRef;

    @Override
    public void attachView(V view) {
        // Attaching again replaces the reference, and the old view is dropped without detachView.
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void init() {
    }

    @Override
    public void detachView() {
        // After this, getView returns null at once, even while the view object is still alive.
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getView() {
        // Null when detached or once the view has been collected, so check before use.
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }
}
