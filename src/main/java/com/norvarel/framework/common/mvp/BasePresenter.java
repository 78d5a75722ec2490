package com.norvarel.framework.common.mvp;

/**
 * A presenter whose business part is made by initBusiness.
 */
public abstract class BasePresenter<V extends IMvpView> extends BaseMvpPresenter<V> {
    /**
     * Nothing in this class calls it; subclasses decide when it runs.
     */
    public abstract void initBusiness();
}
