/*
 * Lets the page write and read the clipboard through the IH5Bridge from BridgeApi. Unlike the
 * BasicApi handlers, both methods complete the handler even when no bridge exists:
 * setClipboardData always completes with an empty getResp(), and getClipboardData completes with
 * null data.
 */
package com.norvarel.bridge.api;

import com.norvarel.bridge.BridgeApi;
import com.norvarel.bridge.base.IH5Bridge;
import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.apimodel.JavascriptApi;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class ClipboardApi extends AbstractApiHandler {
    public static MethodTrampoline sMethodTrampoline;

    @JavascriptApi
    public void setClipboardData(Object request, CompletionHandler handler) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 265, this, new Object[]{request, handler}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        HybridContext hybridContext = getHybridContext();
        // With no bridge or a null request nothing is written, but the handler is still completed
        // below.
        if (!(bridge == null || request == null)) {
            ApiRequest.SetClipboardDataItem item = JSONUtils.fromJson(String.valueOf(request), ApiRequest.SetClipboardDataItem.class);
            // A request that parses into a SetClipboardDataItem supplies its content field; when
            // fromJson yields null, the request's text is copied as it is.
            if (item != null) {
                bridge.setClipboardData(hybridContext, item.content);
            } else {
                bridge.setClipboardData(hybridContext, String.valueOf(request));
            }
        }
        handler.complete(getResp());
    }

    @JavascriptApi
    public void getClipboardData(Object request, CompletionHandler handler) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 266, this, new Object[]{request, handler}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        String clipboardData = null;
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        HybridContext hybridContext = getHybridContext();
        if (bridge != null) {
            // Only the data field of the bridge's result is sent back; without a bridge, getResp
            // receives null.
            clipboardData = bridge.getClipboardData(hybridContext).data;
        }
        handler.complete(getResp(clipboardData));
    }
}
