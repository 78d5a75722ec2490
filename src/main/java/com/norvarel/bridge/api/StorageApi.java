/*
 * Lets JavaScript store and read values through the bridge. setStorage parses params into a
 * SetStorageItem and hands its key and value to the bridge. getStorage parses a key and replies
 * with the bridge's StorageData. Both methods parse params.toString() with JSONUtils.fromJson, and
 * both complete the handler on every path past the hot-patch hook.
 */
package com.norvarel.bridge.api;

import android.text.TextUtils;

import com.norvarel.bridge.BridgeApi;
import com.norvarel.bridge.base.IH5Bridge;
import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.apimodel.JavascriptApi;
import com.norvarel.bridge.base.apimodel.ResponseItem;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.base.model.ApiResponse;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class StorageApi extends AbstractApiHandler {
    // Hot-patch hook; when set, it may take over the method bodies below.
    public static MethodTrampoline sMethodTrampoline;

    @JavascriptApi
    public void setStorage(Object params, CompletionHandler handler) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 321, this, new Object[]{params, handler}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        IH5Bridge h5Bridge = BridgeApi.getH5Bridge();
        HybridContext context = getHybridContext();
        // Every outcome past the hook gets the same empty success response: null params, a failed
        // parse and a missing bridge all reply like a real store, so callers cannot tell whether
        // the value was saved.
        if (params != null) {
            // A null result from fromJson is skipped, the same as an absent bridge.
            ApiRequest.SetStorageItem item = JSONUtils.fromJson(params.toString(), ApiRequest.SetStorageItem.class);
            if (h5Bridge != null && item != null) {
                h5Bridge.setStorage(context, item.key, item.value);
            }
            handler.complete(getResp());
            return;
        }
        handler.complete(getResp());
    }

    @JavascriptApi
    public void getStorage(Object params, CompletionHandler handler) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 322, this, new Object[]{params, handler}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        IH5Bridge h5Bridge = BridgeApi.getH5Bridge();
        HybridContext context = getHybridContext();
        // Stays null unless params, the parsed item and the bridge are all present.
        ApiResponse.StorageData data = null;
        if (params != null) {
            ApiRequest.GetStorageItem item = JSONUtils.fromJson(params.toString(), ApiRequest.GetStorageItem.class);
            if (h5Bridge != null && item != null) {
                data = h5Bridge.getStorage(context, item.key);
            }
        }
        // A null result or an empty data.data string counts as a failure: the reply carries code 1
        // and the message "获取失败" (failed to get), still attaching data, which may be null.
        if (data == null || TextUtils.isEmpty(data.data)) {
            ResponseItem responseItem = getResp(1, "获取失败", data);
            handler.complete(responseItem);
        } else {
            // Only a non-empty stored value reaches the success reply.
            handler.complete(getResp(data));
        }
    }
}
