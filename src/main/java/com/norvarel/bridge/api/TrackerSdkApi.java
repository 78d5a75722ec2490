/*
 * Turns a JavaScript tracking event into an ApiRequest.TrackerData and passes it to the bridge's
 * track. Fields are read with optString, so absent keys don't throw. platform is always set to
 * "h5". extend_info is taken as text and parsed into a HashMap through a Gson TypeToken. The
 * handler is completed with an empty response on every path past the hot-patch hook, whatever
 * happened to the event.
 */
package com.norvarel.bridge.api;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.reflect.TypeToken;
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

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class TrackerSdkApi extends AbstractApiHandler {
    // Hot-patch hook; when set, it may take over the method bodies below.
    public static MethodTrampoline sMethodTrampoline;

    @JavascriptApi
    public void track(Object jsData, CompletionHandler handler) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 323, this, new Object[]{jsData, handler}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        IH5Bridge h5Bridge = BridgeApi.getH5Bridge();
        HybridContext context = getHybridContext();
        ApiRequest.TrackerData trackerData = null;
        if (jsData != null) {
            trackerData = new ApiRequest.TrackerData();
            String trackData = jsData.toString();
            JSONObject json = null;
            // Any exception in this block discards the whole record, not just the field that
            // failed.
            try {
                json = new JSONObject(trackData);
                String app = json.optString("app");
                String page = json.optString("page");
                String module = json.optString("module");
                String event = json.optString("event");
                String element = json.optString("element");
                String action = json.optString("action");
                String topic = json.optString("topic");
                String referer = json.optString("referer");
                // JSON keys use snake_case as sent by JavaScript; note that ref_module_id and
                // refer_event_id use different prefixes and are copied under those same names.
                String refModuleId = json.optString("ref_module_id");
                String refEventId = json.optString("refer_event_id");
                String protocolVersion = json.optString("protocol_version");
                // For a nested object optString yields its JSON text, which fromJsonType then
                // parses into a map.
                String extendInfo = json.optString("extend_info");
                // The anonymous TypeToken subclass keeps the generic HashMap<String, Object> type,
                // which a plain class literal would lose to erasure.
                Type type = new TypeToken<HashMap<String, Object>>(){}.getType();
                HashMap<String, Object> map = (HashMap<String, Object>) JSONUtils.fromJsonType(extendInfo, type);

                trackerData.app = app;
                trackerData.page = page;
                trackerData.module = module;
                trackerData.event = event;
                trackerData.element = element;
                trackerData.action = action;
                trackerData.topic = topic;
                trackerData.referer = referer;
                trackerData.platform = "h5";
                trackerData.ref_module_id = refModuleId;
                trackerData.refer_event_id = refEventId;
                trackerData.protocol_version = protocolVersion;
                trackerData.extend_info = map;

            } catch (Exception e) {
                // On failure, for example when jsData's text is not a JSON object, trackerData is
                // set to null, and that null is still passed to track below.
                ThrowableExtension.printStackTrace(e);
                trackerData = null;
            }
            // The bridge call sits inside the non-null jsData branch, so a null jsData skips
            // tracking entirely but still gets the reply.
            if (h5Bridge != null) {
                h5Bridge.track(context, trackerData);
            }
        }
        // Sent regardless of whether tracking happened or the bridge exists.
        handler.complete(getResp());
    }
}
