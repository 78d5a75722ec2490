/*
 * Proxies page requests to the IH5Bridge from BridgeApi. The first group of methods ignores its
 * argument and replies at once with a getResp-wrapped value. The ads adapter group needs a JSON
 * argument and returns early on null. Most of them take a bridge callback that completes the
 * handler with the returned string. loadRewardVideoAd instead pushes its result into the page by
 * calling the JavaScript handler "loadRewardVideoAdCb" on the web view, and preloadHtml replies
 * through neither path. A missing bridge makes every method do nothing.
 */
package com.norvarel.bridge.api;

import android.view.View;

import com.norvarel.bridge.BridgeApi;
import com.norvarel.bridge.base.IH5Bridge;
import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.apimodel.JavascriptApi;
import com.norvarel.bridge.base.commoninterface.IWebView;
import com.norvarel.compontent.ICpcCommonInterface;

import org.json.JSONObject;

public class CpcProxyApi extends AbstractApiHandler {

    @JavascriptApi
    public void getWXcoin(final Object data, final CompletionHandler handler) {
        // Like the other getters in this group it does not read data, so a null argument is fine.
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        if (bridge != null) {
            handler.complete(getResp(bridge.getWXcoin()));
        }
    }

    @JavascriptApi
    public void isCoinVersion(final Object data, final CompletionHandler handler) {
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        if (bridge != null) {
            handler.complete(getResp(bridge.isCoinVersion()));
        }
    }

    @JavascriptApi
    public void getCpcSDKVersion(final Object data, final CompletionHandler handler) {
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        if (bridge != null) {
            handler.complete(getResp(bridge.getCpcSDKVersion()));
        }
    }

    @JavascriptApi
    public void getLocation(final Object data, final CompletionHandler handler) {
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        if (bridge != null) {
            handler.complete(getResp(bridge.getLocation()));
        }
    }

    @JavascriptApi
    public void getClickTime(final Object data, final CompletionHandler handler) {
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        if (bridge != null) {
            handler.complete(getResp(bridge.getClickTime()));
        }
    }

    @JavascriptApi
    public void getAdsExt(final Object data, final CompletionHandler handler) {
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        if (bridge != null) {
            handler.complete(getResp(bridge.getAdsExt()));
        }
    }

    /* **************************** ads adapter start ***********************************/
    @JavascriptApi
    public void isPreloadHtml(final Object data, final CompletionHandler handler) {
        // A null argument returns without completing the handler.
        if (data == null) {
            return;
        }
        final JSONObject jsonObject = (JSONObject) data;
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        if (bridge != null) {
            // The preload check replies straight away with the bridge's return value, unlike the
            // callback-based methods below.
            handler.complete(getResp(bridge.isPreloadHtml(jsonObject.toString())));
        }
    }

    @JavascriptApi
    public void preloadHtml(final Object data, final CompletionHandler handler) {
        if (data == null) {
            return;
        }
        final JSONObject jsonObject = (JSONObject) data;
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        if (bridge != null) {
            // Only starts the preload; the handler is not completed, so the page gets no reply to
            // this call.
            bridge.preloadHtml(jsonObject.toString());
        }
    }

    @JavascriptApi
    public void requestAdsObject(final Object data, final CompletionHandler handler) {
        if (data == null) {
            return;
        }
        final JSONObject jsonObject = (JSONObject) data;
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        if (bridge != null) {
            // The handler is completed from inside the callback, whenever the bridge calls
            // onSyncResult, so the reply may come after this method has returned.
            bridge.requestAdsObject(jsonObject.toString(), new ICpcCommonInterface.Callback() {
                @Override
                public void onSyncResult(String syncObject) {
                    handler.complete(getResp(syncObject));
                }
            });
        }
    }

    @JavascriptApi
    public void invokeAdsMethod(final Object data, final CompletionHandler handler) {
        if (data == null) {
            return;
        }
        final JSONObject jsonObject = (JSONObject) data;
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        if (bridge != null) {
            // The same callback pattern as requestAdsObject, so the reply arrives whenever the
            // bridge calls back.
            bridge.invokeAdsMethod(jsonObject.toString(), new ICpcCommonInterface.Callback() {
                @Override
                public void onSyncResult(String syncObject) {
                    handler.complete(getResp(syncObject));
                }
            });
        }
    }

    @JavascriptApi
    public void loadRewardVideoAd(final Object data, final CompletionHandler handler) {
        if (data == null) {
            return;
        }
        final JSONObject jsonObject = (JSONObject) data;
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        if (bridge != null) {
            // The result is not sent through the CompletionHandler; the page gets it only through
            // the callback below.
            bridge.loadRewardVideoAd(jsonObject.toString(), new ICpcCommonInterface.Callback() {
                @Override
                public void onSyncResult(String syncObject) {
                    // The context is read when the callback fires, not when the ad was requested,
                    // so if it or its web view is gone by then the result is dropped.
                    HybridContext hybridContext = getHybridContext();
                    if (hybridContext == null) return;
                    View webView = hybridContext.getWebView();
                    if (webView == null) return;
                    // Only a web view implementing IWebView can take the push; the result is
                    // passed as a one-element string array to the page handler
                    // "loadRewardVideoAdCb".
                    if (webView instanceof IWebView) {
                        ((IWebView) webView).callHandler("loadRewardVideoAdCb", new String[]{syncObject});
                    }
                }
            });
        }
    }
    /* **************************** ads adapter end ***********************************/
}
