/*
 * Fetches the current peer match through MatchApi and forwards the outcome to a
 * MatchResultListener. loadPeerMatch builds the request via ApiClient, applies the shared
 * scheduler transformer, unwraps the response bean with ResponseUnwrapper and subscribes an
 * anonymous BaseApiCallback. On success the callback stamps a local time on the model, stores it
 * in peerMatch and calls onSuccess; on an API error it calls onFail. Both paths pass the request
 * path as a tag.
 */
package com.torletor.face.match.presenter;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.agile.exception.ApiException;
import com.norvarel.open.common.api.ApiClient;
import com.norvarel.open.common.api.BaseApiCallback;
import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.open.common.rxjava.RxSchedulers;
import com.norvarel.qukan.basic.LocaleTimeManager;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.torletor.face.match.api.MatchApi;
import com.torletor.face.match.model.PeerMatchModel;
import com.torletor.modle.MatchResultListener;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

public class PeerMatchPresenter {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Set in the constructor and read by the callback's success and error paths.
     */
    MatchResultListener view;
    /**
     * Holds the last successfully loaded match; it stays null until a response arrives, and later
     * loads overwrite it.
     */
    public PeerMatchModel peerMatch;

    public PeerMatchPresenter(MatchResultListener view) {
        this.view = view;
    }

    public void loadPeerMatch() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 13661, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        ApiClient.getInstance().getService(MatchApi.class).fetchPeerMatch()
                .compose(RxSchedulers.observableTransformer())
                .flatMap(ResponseUnwrapper.INSTANCE)
                .subscribe(new BaseApiCallback<PeerMatchModel>() {
                    // This field is separate from the presenter's sMethodTrampoline and covers
                    // only the callback's methods.
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings result = trampoline.invoke(1, 13663, this, new Object[]{disposable}, void.class);
                            if (result.skipCheck && !result.async) {
                                return;
                            }
                        }
                    }

                    @Override
                    public void onNext(PeerMatchModel data) {
                        // onNext delegates straight to bindPeerMatch, so the trampoline check
                        // happens there.
                        bindPeerMatch(data);
                    }

                    public void bindPeerMatch(PeerMatchModel data) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings result = trampoline.invoke(1, 13664, this, new Object[]{data}, void.class);
                            if (result.skipCheck && !result.async) {
                                return;
                            }
                        }
                        data.responseTime = LocaleTimeManager.getInstance().getLocaleTimeOrNow();
                        // The field is stored before onSuccess runs, so the listener can already
                        // read peerMatch from the presenter.
                        peerMatch = data;
                        view.onSuccess("/v1/user/match",data);
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings result = trampoline.invoke(1, 13665, this, new Object[]{e}, void.class);
                            if (result.skipCheck && !result.async) {
                                return;
                            }
                        }
                        view.onFail("/v1/user/match",e);
                    }
                });
    }


    /**
     * Wraps the bean's data in a one-item Observable. RxJava 2 rejects a null item, so a response
     * without data ends the stream with an error instead of reaching onNext.
     */
    final static ObservableSource unwrapData(BaseResponseBean<PeerMatchModel> responseBean) throws Exception {
        return Observable.just(responseBean.data);
    }

}
