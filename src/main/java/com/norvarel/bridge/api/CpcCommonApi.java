/*
 * Serves calls from the web page: each method marked @JavascriptApi either hands its JSON
 * argument, turned into a string, to the IH5Bridge that BridgeApi returns and passes the result
 * through getResp to handler.complete, or sends ad show and hide requests to the native or bidding
 * ad provider together with the host activity or web view. No fields are kept, since the bridge
 * and providers are looked up again on every call. When one is not registered the call does
 * nothing and the handler is never completed. A data argument that is not a JSONObject fails the
 * cast with ClassCastException.
 */
package com.norvarel.bridge.api;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.norvarel.bridge.BridgeApi;
import com.norvarel.bridge.base.IH5Bridge;
import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.apimodel.JavascriptApi;
import com.norvarel.bridge.function.ad.IBiddingAdProvider;
import com.norvarel.bridge.function.ad.IBiddingAdWebView;
import com.norvarel.bridge.function.ad.ICpcNativeAdInteractionActivity;
import com.norvarel.bridge.function.ad.ICpcNativeProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * cpc bridge api
 *
 * 说明: 基础api
 */
public class CpcCommonApi extends AbstractApiHandler {

    @JavascriptApi
    public void asyncGet(final Object data, final CompletionHandler handler) {
        // A null argument returns before any lookup, so the page gets no reply through the
        // handler.
        if (data == null) {
            return;
        }
        final JSONObject param = (JSONObject) data;
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        if (bridge != null) {
            // The handler is never completed here, so the page gets no reply to this call.
            bridge.asyncGet(param.toString());
        }
    }

    @JavascriptApi
    public void isDeeplinkReachable(final Object data, final CompletionHandler handler) {
        if (data == null) {
            return;
        }
        final JSONObject param = (JSONObject) data;
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        if (bridge != null) {
            // The reachability answer from the bridge goes back through getResp, so it takes the
            // same response form as every other method here.
            handler.complete(getResp(bridge.isDeeplinkReachable(param.toString())));
        }

    }

    @JavascriptApi
    public void getDeviceInfo(final Object data, final CompletionHandler handler) {
        // The data argument is ignored, so null input still gets a reply.
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        if (bridge != null) {
            handler.complete(getResp(bridge.getDeviceInfo()));
        }
    }

    @JavascriptApi
    public void dp2px(final Object data, final CompletionHandler handler) {
        if (data == null) {
            return;
        }
        JSONObject param = (JSONObject) data;
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        if (bridge != null) {
            handler.complete(getResp(bridge.dp2px(param.toString())));
        }
    }

    @JavascriptApi
    public void getImsi(final Object data, final CompletionHandler handler) {
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        if (bridge != null) {
            // The IMSI is wrapped in a fresh object under the key "Imsi", giving a reply such as
            // {"Imsi":"..."} rather than a bare value.
            JSONObject o = new JSONObject();
            try {
                o.put("Imsi", bridge.getImsi());
                handler.complete(getResp(o.toString()));
            } catch (JSONException e) {
                // If put fails the error is only printed and the handler is left uncompleted.
                e.printStackTrace();
            }
        }
    }

    @JavascriptApi
    public void getInstalledPkg(final Object data, final CompletionHandler handler) {
        // The data argument is not read, so the reply depends only on the bridge.
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        if (bridge != null) {
            handler.complete(getResp(bridge.getInstalledPkg()));
        }

    }

    @JavascriptApi
    public void showCPCBannerAD(final Object data, CompletionHandler handler){
        // A missing HybridContext or null data stops the call before the provider is looked up.
        HybridContext hybridContext = getHybridContext();
        if (hybridContext == null) {
            return;
        }
        if (data == null) {
            return;
        }
        String json = ((JSONObject) data).toString();
        Activity activity = hybridContext.getActivity();
        ICpcNativeProvider provider = BridgeApi.getCpcNativeProvider();
        // Only an activity that implements ICpcNativeAdInteractionActivity can host the banner,
        // because it supplies both the root view and the interaction callbacks.
        if (provider != null && activity != null && activity instanceof ICpcNativeAdInteractionActivity) {
            ICpcNativeAdInteractionActivity iCpcNativeAdInteractionActivity = (ICpcNativeAdInteractionActivity) activity;
            // The handler is handed to the provider, so when and whether the page gets a reply is
            // left to the provider.
            provider.showCPCBannerAD(json, iCpcNativeAdInteractionActivity.getRootView(), iCpcNativeAdInteractionActivity, handler);
            // The log line is written only after the provider was actually called, and it carries
            // the current time in milliseconds.
            Log.d("cpcNativeAdApi", "hasCall showCPCBannerAD " + System.currentTimeMillis());
        }
    }

    @JavascriptApi
    public void showCPCVideoAD(final Object data, final CompletionHandler handler){
        HybridContext hybridContext = getHybridContext();
        if (hybridContext == null) {
            return;
        }
        if (data == null) {
            return;
        }
        String json = ((JSONObject) data).toString();
        Activity activity = hybridContext.getActivity();
        ICpcNativeProvider provider = BridgeApi.getCpcNativeProvider();
        if (provider != null && activity != null && activity instanceof ICpcNativeAdInteractionActivity) {
            ICpcNativeAdInteractionActivity iCpcNativeAdInteractionActivity = (ICpcNativeAdInteractionActivity) activity;
            // Same checks and hand-off as the banner method, routed to the video call instead.
            provider.showCPCVideoAD(json, iCpcNativeAdInteractionActivity.getRootView(), iCpcNativeAdInteractionActivity, handler);
            Log.d("cpcNativeAdApi", "hasCall showCPCVideoAD " + System.currentTimeMillis());
        }
    }

    @JavascriptApi
    public void hideCPCBannerAD(final Object data, final CompletionHandler handler){
        if (data == null) {
            return;
        }
        JSONObject param = (JSONObject) data;
        // Hiding needs neither the HybridContext nor an activity; the provider gets only the JSON
        // and the handler.
        ICpcNativeProvider provider = BridgeApi.getCpcNativeProvider();
        if (provider != null) {
            provider.hideBannerAd(param.toString(), handler);
        }
    }

    @JavascriptApi
    public void showBiddingAd(final Object data, final CompletionHandler handler) {
        HybridContext hybridContext = getHybridContext();
        if (hybridContext == null) {
            return;
        }
        if (data == null) {
            return;
        }
        String json = ((JSONObject) data).toString();
        View webView = hybridContext.getWebView();
        IBiddingAdProvider provider = BridgeApi.getBiddingAdProvider();
        // instanceof is false for a null web view, so a missing or plain web view skips the call
        // silently.
        if (provider != null && webView instanceof IBiddingAdWebView) {
            provider.showBiddingAd(json, (IBiddingAdWebView) webView, handler);
        }
    }

    @JavascriptApi
    public void hideBiddingAd(final Object data, final CompletionHandler handler) {
        HybridContext hybridContext = getHybridContext();
        if (hybridContext == null) {
            return;
        }
        if (data == null) {
            return;
        }
        String json = ((JSONObject) data).toString();
        View webView = hybridContext.getWebView();
        IBiddingAdProvider provider = BridgeApi.getBiddingAdProvider();
        if (provider != null && webView instanceof IBiddingAdWebView) {
            // Mirrors showBiddingAd, so the same web view must be passed for hide to reach the ad
            // that was shown.
            provider.hideBiddingAd(json, (IBiddingAdWebView) webView, handler);
        }
    }


}
