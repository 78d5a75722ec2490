/*
 * Collects RxJava subscriptions in a lazily created CompositeDisposable and clears them when
 * onDestroy runs, so whoever owns the presenter must call onDestroy to release them.
 */
package com.norvarel.open.common.base.mvp;

public class BasePresenter implements Presenter {

    protected io.reactivex.disposables.CompositeDisposable compositeDisposable;

    public void addDispose(final io.reactivex.disposables.Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    /**
     * clear() disposes the held subscriptions but leaves the container usable for later addDispose
     * calls.
     */
    public void clearDisposables() {
        if (compositeDisposable != null)
            compositeDisposable.clear();
    }


    @Override
    public void onDestroy() {
        clearDisposables();
    }
}
