/*
 * Fetches the current user's meta info and hands the outcome to a MatchResultListener.
 * fetchUserMeta calls HomeApi.getUserMeta through ApiClient and applies the shared scheduler
 * transformer. It unwraps each response to its data with UnwrapFunction, which calls back into
 * unwrapData, and passes the result or an API error to the listener. Both callbacks are tagged
 * with the same path. Methods other than unwrapData first defer to a MethodTrampoline and return
 * early when its settings have skipCheck set and async clear.
 */
package com.norvarel.main.usermeta;

import com.norvarel.agile.exception.ApiException;
import com.norvarel.main.api.HomeApi;
import com.norvarel.open.common.api.ApiClient;
import com.norvarel.open.common.api.BaseApiCallback;
import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.open.common.rxjava.RxSchedulers;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.torletor.modle.MatchResultListener;
import com.torletor.modle.UserMetaInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

public class MainPresenter {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Given once in the constructor and used for both the success and the failure callback.
     */
    MatchResultListener listener;

    public MainPresenter(MatchResultListener listener) {
        this.listener = listener;
    }

    public void fetchUserMeta() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 2990, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // The path is not sent with the request; it only labels the callbacks so the listener can
        // tell which call they belong to.
        String path = "/v1/user/meta_my";
        ApiClient.getInstance().getService(HomeApi.class)
                .getUserMeta()
                .compose(RxSchedulers.<BaseResponseBean<UserMetaInfo>>observableTransformer())
                .flatMap(UnwrapFunction.INSTANCE)
                .subscribe(new BaseApiCallback<UserMetaInfo>() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void onSubscribe(Disposable d) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings patch = trampoline.invoke(1, 2992, this, new Object[]{d}, void.class);
                            if (patch.skipCheck && !patch.async) {
                                return;
                            }
                        }
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings patch = trampoline.invoke(1, 2994, this, new Object[]{e}, void.class);
                            if (patch.skipCheck && !patch.async) {
                                return;
                            }
                        }
                        // Failures reach the listener through onFail with the same path used for
                        // success.
                        listener.onFail(path, e);
                    }

                    @Override
                    public void onNext(UserMetaInfo userMetaInfo) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings patch = trampoline.invoke(1, 2993, this, new Object[]{userMetaInfo}, void.class);
                            if (patch.skipCheck && !patch.async) {
                                return;
                            }
                        }
                        listener.onSuccess(path, userMetaInfo);
                    }
                });

    }

    // Emits the payload carried by the response.
    static final ObservableSource unwrapData(BaseResponseBean bean) throws Exception {
        // Observable.just in RxJava 2 rejects null, so a response whose data is null becomes a
        // NullPointerException delivered downstream as an error instead of onNext.
        return Observable.just(bean.data);
    }

}
