/*
 * Exposes UI actions to JavaScript. Each @JavascriptApi method gets the host's IH5Bridge from
 * BridgeApi and the HybridContext of the current call. Where needed, it decodes the JSON params
 * into an ApiRequest model, then forwards the call to the bridge. The CompletionHandler carries
 * the answer back to the caller: most methods reply with getResp() right after the bridge call,
 * while openNativePage and openHostWebview reply from the bridge's ActionCallback. When BridgeApi
 * returns no bridge, nothing is forwarded.
 */
package com.norvarel.bridge.api;

import android.graphics.Color;
import android.util.Log;

import com.norvarel.bridge.BridgeApi;
import com.norvarel.bridge.base.IH5Bridge;
import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.apimodel.JavascriptApi;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.base.model.ApiResponse;
import com.norvarel.framework.core.callback.ActionCallback;
import com.norvarel.framework.core.utils.JSONUtils;

public class UIApi extends AbstractApiHandler {

    @JavascriptApi
    public void openWebView(Object params, CompletionHandler handler) {
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        HybridContext hybridContext = getHybridContext();
        if (bridge != null) {
            // params.toString() is parsed as JSON into WebViewOptions. The log records whether the
            // parse gave null, and the options are forwarded to the bridge either way.
            ApiRequest.WebViewOptions webViewOptions = JSONUtils.fromJson(params.toString(), ApiRequest.WebViewOptions.class);
            Log.d("WebViewOptions", webViewOptions == null ? "options参数为空" : webViewOptions.toString());
            bridge.openWebView(hybridContext,webViewOptions);
        }
        // The reply is sent even when no bridge is registered, so the JavaScript caller still
        // receives a response.
        handler.complete(getResp());
    }

    @JavascriptApi
    public void closeWebView(Object params, CompletionHandler handler) {
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        HybridContext hybridContext = getHybridContext();
        if (bridge != null) {
            bridge.closeWebView(hybridContext);
        }
        handler.complete(getResp());
    }

    @JavascriptApi
    public void showNavigationBar(Object params, CompletionHandler handler) {
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        HybridContext hybridContext = getHybridContext();
        if (bridge != null) {
            bridge.showNavigationBar(hybridContext);
            // Here the reply sits inside the bridge check, so it is sent only after the bridge has
            // been asked to show the bar.
            handler.complete(getResp());
        }
    }

    @JavascriptApi
    public void hideNavigationBar(Object params, CompletionHandler handler) {
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        HybridContext hybridContext = getHybridContext();
        if (bridge != null) {
            bridge.hideNavigationBar(hybridContext);
            handler.complete(getResp());
        }
    }

    @JavascriptApi
    public void setNavigationBarColor(Object params, CompletionHandler handler) {
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        HybridContext hybridContext = getHybridContext();
        if (params != null) {
            ApiRequest.NavigationBarColor model = JSONUtils.fromJson(params.toString(), ApiRequest.NavigationBarColor.class);
            if (bridge != null) {
                // Color.parseColor turns strings such as "#FF0000" into an ARGB int (0xFFFF0000)
                // and throws IllegalArgumentException for strings it cannot read. The foreground
                // colour is passed before the background colour.
                bridge.setNavigationBarColor(hybridContext, Color.parseColor(model.foreColor),
                        Color.parseColor(model.backgroundColor));
            }
        }
        handler.complete(getResp());
    }

    @JavascriptApi
    public void openNativePage(Object params, CompletionHandler handler) {
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        HybridContext hybridContext = getHybridContext();
        if (params != null) {
            ApiRequest.OpenNativePageItem model = JSONUtils.fromJson(params.toString(), ApiRequest.OpenNativePageItem.class);
            if (bridge != null) {
                bridge.openNativePage(hybridContext, model, new ActionCallback<ApiResponse.OpenNativePageInfo>() {
                    @Override
                    public void action(ApiResponse.OpenNativePageInfo result) {
                        // A nonzero error code is lifted out of the payload into the response
                        // envelope, and errorInfo is cleared so it is not sent twice. For example,
                        // errorInfo {errorCode 3, errorMsg "m"} becomes getResp(3, "m", result
                        // without errorInfo). A missing errorInfo or a code of 0 is answered as
                        // success.
                        if (result.errorInfo != null && result.errorInfo.errorCode != 0) {
                            int code = result.errorInfo.errorCode;
                            String msg = result.errorInfo.errorMsg;
                            result.errorInfo = null;
                            handler.complete(getResp(code, msg, result));
                        } else {
                            handler.complete(getResp(result));
                        }
                    }
                });
            }
        }
    }

    @JavascriptApi
    public void openHostWebview(Object params,CompletionHandler handler) {
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        HybridContext hybridContext = getHybridContext();
        if (params != null) {
            ApiRequest.OpenHostWebViewItem model = JSONUtils.fromJson(params.toString(), ApiRequest.OpenHostWebViewItem.class);
            if (bridge != null) {
                // Uses the same error handling as openNativePage and the same OpenNativePageInfo
                // result type.
                bridge.openHostWebview(hybridContext, model, new ActionCallback<ApiResponse.OpenNativePageInfo>() {
                    @Override
                    public void action(ApiResponse.OpenNativePageInfo result) {
                        if (result.errorInfo != null && result.errorInfo.errorCode != 0) {
                            int code = result.errorInfo.errorCode;
                            String msg = result.errorInfo.errorMsg;
                            result.errorInfo = null;
                            handler.complete(getResp(code, msg, result));
                        } else {
                            handler.complete(getResp(result));
                        }
                    }
                });
            }
        }
    }
}
