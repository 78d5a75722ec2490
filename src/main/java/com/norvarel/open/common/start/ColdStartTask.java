/*
 * Fetches the cold-start configuration on each run and applies its accost settings. run returns at
 * once when the login check fails. Otherwise it requests getColdStart, applies the RxSchedulers
 * transformer and unwraps the response body through ColdStartMapper and unwrapData. The resulting
 * ColdStartModel goes to handleColdStart, which hands any present accostConfigModel to the
 * AccostConfigProvider service. API errors are shown to the user as a toast.
 */
package com.norvarel.open.common.start;

import com.norvarel.agile.exception.ApiException;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.ToastUtils;
import com.norvarel.open.common.api.ApiClient;
import com.norvarel.open.common.api.BaseApiCallback;
import com.norvarel.open.common.api.CommonApi;
import com.norvarel.open.common.base.BaseApplication;
import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.open.common.rxjava.RxSchedulers;
import com.norvarel.open.common.spi.message.AccostConfigProvider;
import com.norvarel.open.common.start.model.ColdStartModel;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

public class ColdStartTask implements Runnable {
    public static MethodTrampoline sMethodTrampoline;
    private ColdStartListener listener;

    public ColdStartTask(ColdStartListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 5230, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // When the login check returns false nothing is requested, so none of the callback methods
        // below run.
        if (!LoginHelper.checkLoginAndRedirect(BaseApplication.getInstance(), false)) {
            return;
        }
        ApiClient.getInstance().getService(CommonApi.class)
                .getColdStart()
                .compose(RxSchedulers.observableTransformer())
                .flatMap(ColdStartMapper.INSTANCE)
                .subscribe(new BaseApiCallback() {
                    // Shadows the outer class's field of the same name, so this anonymous
                    // callback's trampoline is set independently of run's.
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void onSubscribe(Disposable d) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings patch = trampoline.invoke(1, 5233, this, new Object[]{d}, void.class);
                            if (patch.skipCheck && !patch.async) {
                                return;
                            }
                        }
                    }

                    @Override
                    public void onNext(Object model) {
                        // The cast relies on unwrapData having emitted the response's data as a
                        // ColdStartModel; any other type throws ClassCastException here.
                        handleColdStart((ColdStartModel) model);
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings patch = trampoline.invoke(1, 5232, this, new Object[]{e}, void.class);
                            if (patch.skipCheck && !patch.async) {
                                return;
                            }
                        }
                        // Shows the exception's message as a toast; no retry follows.
                        ToastUtils.showToast(e.getMessage());
                    }

                    public void handleColdStart(ColdStartModel model) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings patch = trampoline.invoke(1, 5234, this, new Object[]{model}, void.class);
                            if (patch.skipCheck && !patch.async) {
                                return;
                            }
                        }

                        // A null model returns quietly and applies nothing.
                        if (model == null) {
                            return;
                        }

                        // Only a present accost config reaches the provider; when it is absent,
                        // the provider is not called at all.
                        if (model.accostConfigModel != null) {
                            QKServiceManager.getService(AccostConfigProvider.class)
                                    .setAccostConfig(model.accostConfigModel);
                        }

                    }

                });
    }

    // 取出响应中的数据
    static final ObservableSource unwrapData(BaseResponseBean response) throws Exception {
        // Wraps response.data in a one-item Observable for flatMap. A null response throws
        // NullPointerException, and null data makes Observable.just throw as well. Either case
        // ends the stream with an error instead of reaching onNext.
        return Observable.just(response.data);
    }
}
