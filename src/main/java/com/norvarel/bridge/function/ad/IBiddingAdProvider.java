package com.norvarel.bridge.function.ad;

import com.norvarel.bridge.base.apimodel.CompletionHandler;

/**
 * Shows and hides bidding ads inside a web view for the bridge; supplied by the ad library.
 */
public interface IBiddingAdProvider {

    /**
     * The web view is passed so that the provider can place the ad in its web holder.
     */
    void showBiddingAd(String json, IBiddingAdWebView webView, CompletionHandler handler);

    void hideBiddingAd(String json, IBiddingAdWebView webView, CompletionHandler handler);
}
