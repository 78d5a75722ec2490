package com.norvarel.bridge.function.ad;

import android.view.ViewGroup;

import com.norvarel.bridge.base.apimodel.CompletionHandler;

/**
 * Shows and hides native banner and video ads for the bridge; supplied by the ad library.
 */
public interface ICpcNativeProvider {

    /**
     * rootView is where the ad is added, and activity receives the load result and the video
     * callbacks.
     */
    void showCPCBannerAD(String json, ViewGroup rootView, ICpcNativeAdInteractionActivity activity, CompletionHandler handler);

    void showCPCVideoAD(String json, ViewGroup rootView, ICpcNativeAdInteractionActivity activity, CompletionHandler handler);

    void hideBannerAd(String json, CompletionHandler handler);
}
