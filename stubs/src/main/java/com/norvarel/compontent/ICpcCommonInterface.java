package com.norvarel.compontent;

/**
 * Stand-in for the ad SDK's common JS interface (the SDK itself is not available). Only the
 * members that the app's bridge implements and calls are declared.
 */
public interface ICpcCommonInterface {

    String isDeeplinkReachable(String callbackdata);

    void asyncGet(String req);

    String closeActivityPage();

    String getWXcoin();

    String isCoinVersion();

    String getCpcSDKVersion();

    String getLocation();

    String getDeviceInfo();

    String getAndroidID();

    String getClickTime();

    String getAdsExt();

    String dp2px(String v);

    String getImsi();

    String getInstalledPkg();

    String isPreloadHtml(String urlsJsonString);

    void preloadHtml(String urlJsonString);

    void requestAdsObject(String callbackdata, Callback callback);

    void invokeAdsMethod(String callbackdata, Callback callback);

    void loadRewardVideoAd(String callbackdata, Callback callback);

    interface Callback {
        void onSyncResult(String syncObject);
    }
}
