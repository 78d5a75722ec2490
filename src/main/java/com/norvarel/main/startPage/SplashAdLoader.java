/*
 * Fetches the splash ad from the home API and stores it in preferences. The request goes through
 * the shared scheduler transformer. Then BaseResponseMapper calls unwrapData to replace each
 * response with its data field, and the anonymous callback receives the resulting SplashAdModel.
 * Each step first checks its own patch hook, which can take over the call.
 */
package com.norvarel.main.startPage;

import com.norvarel.agile.exception.ApiException;
import com.norvarel.main.api.HomeApi;
import com.norvarel.open.common.api.ApiClient;
import com.norvarel.open.common.api.BaseApiCallback;
import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.open.common.rxjava.RxSchedulers;
import com.norvarel.open.common.utils.PreferenceUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

public class SplashAdLoader implements Runnable {
  // Hot-patch hook; when set, a patch may take over the call.
  public static MethodTrampoline sMethodTrampoline;

  @Override public void run() {
    MethodTrampoline methodTrampoline = sMethodTrampoline;
    if (methodTrampoline != null) {
      PatchSettings ret = methodTrampoline.invoke(1, 3088, this, new Object[0], void.class);
      if (ret.skipCheck && !ret.async) {
        return;
      }
    }
    ApiClient.getInstance()
        .getService(HomeApi.class)
        .getSplashAd()
        .compose(RxSchedulers.observableTransformer())
        .flatMap(BaseResponseMapper.instance)
        .subscribe(new BaseApiCallback<SplashAdModel>() {
          // This hook belongs to the anonymous callback class and is separate from the outer
          // loader's hook, so each must be set on its own.
          public static MethodTrampoline sMethodTrampoline;

          @Override public void onSubscribe(Disposable disposable) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
              PatchSettings ret = methodTrampoline.invoke(1, 3091, this, new Object[]{disposable}, void.class);
              if (ret.skipCheck && !ret.async) {
                return;
              }
            }
          }

          @Override public void onNext(SplashAdModel splashAdModel) {
            // onNext itself has no hook check; the check runs once inside saveSplashAd.
            saveSplashAd(splashAdModel);
          }

          public void saveSplashAd(SplashAdModel splashAdModel) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
              PatchSettings ret = methodTrampoline.invoke(1, 3092, this, new Object[]{splashAdModel}, void.class);
              if (ret.skipCheck && !ret.async) {
                return;
              }
            }
            // A null model is skipped, so any ad saved earlier under this key is kept.
            if (splashAdModel != null) {
              PreferenceUtils.putParcelable("key_splash_ad_model", splashAdModel);
            }
          }

          @Override public void onApiError(ApiException e) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
              PatchSettings ret = methodTrampoline.invoke(1, 3090, this, new Object[]{e}, void.class);
              if (ret.skipCheck && !ret.async) {
                return;
              }
            }
          }
        });
  }

  static final ObservableSource unwrapData(BaseResponseBean response) throws Exception {
    // In RxJava 2, just rejects null, so a response whose data is null makes this throw a
    // NullPointerException, and the stream errors instead of emitting.
    return Observable.just(response.data);
  }
}
