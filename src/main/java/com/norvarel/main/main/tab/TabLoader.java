/*
 * Fetches the home tab configuration when run and hands it to a listener. The request from
 * HomeApi.getHomeTabs passes through the shared RxSchedulers transformer. UnwrapFunction then
 * turns each BaseResponseBean into an Observable of its data via unwrapData, and the subscriber
 * forwards the tab list to the listener. Errors and empty results leave the listener uncalled.
 * Each method, including the subscriber's, defers to a static trampoline when one is set and its
 * result has skipCheck on and async off.
 */
package com.norvarel.main.main.tab;

import com.norvarel.agile.exception.ApiException;
import com.norvarel.main.api.HomeApi;
import com.norvarel.open.common.api.ApiClient;
import com.norvarel.open.common.api.BaseApiCallback;
import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.open.common.rxjava.RxSchedulers;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

public class TabLoader implements Runnable{
    public static MethodTrampoline sMethodTrampoline;

    /**
     * May be null; onNext then drops the result.
     */
    private TabListener listener;

    public TabLoader(TabListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        MethodTrampoline trampoline = TabLoader.sMethodTrampoline;
        if (trampoline != null) {
            final PatchSettings patchSettings = trampoline.invoke(1, 2977, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Each run issues a new request, so running it twice can call the listener twice.
        ApiClient.getInstance()
                .getService(HomeApi.class)
                .getHomeTabs()
                .compose(RxSchedulers.observableTransformer())
                .flatMap(UnwrapFunction.INSTANCE)
                .subscribe(new BaseApiCallback<HomeTabList>() {
                    // The subscriber's own hook, separate from TabLoader.sMethodTrampoline.
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void onSubscribe(Disposable d) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            final PatchSettings patchSettings = trampoline.invoke(1, 2980, this, new Object[]{d}, void.class);
                            if (patchSettings.skipCheck && !patchSettings.async) {
                                return;
                            }
                        }
                    }

                    @Override
                    public void onNext(HomeTabList tabList) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            final PatchSettings patchSettings = trampoline.invoke(1, 2981, this, new Object[]{tabList}, void.class);
                            if (patchSettings.skipCheck && !patchSettings.async) {
                                return;
                            }
                        }
                        if (tabList == null) {
                            return;
                        }
                        // A response whose tabs is [] or missing is dropped without any call, so
                        // the listener only ever sees at least one tab.
                        if (listener != null && tabList.tabList != null && tabList.tabList.size() > 0) {
                            listener.onTabsLoaded(tabList.tabList);
                        }
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            final PatchSettings patchSettings = trampoline.invoke(1, 2979, this, new Object[]{e}, void.class);
                            if (patchSettings.skipCheck && !patchSettings.async) {
                                return;
                            }
                        }
                    }
                });
    }

    /**
     * Used by UnwrapFunction inside flatMap: it wraps the response's data as a one-item
     * Observable, so the subscriber receives the HomeTabList itself.
     */
    static final ObservableSource unwrapData(BaseResponseBean<HomeTabList> bean) throws Exception {
        return Observable.just(bean.data);
    }
}
