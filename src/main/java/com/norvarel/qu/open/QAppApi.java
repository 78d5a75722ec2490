/*
 * Exposes one JavaScript-callable handler that asks the H5 bridge whether the new CPC bridge is in
 * use and replies through the completion handler with a JSON object.
 */
package com.norvarel.qu.open;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.bridge.BridgeApi;
import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.JavascriptApi;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class QAppApi extends AbstractApiHandler {

    @JavascriptApi
    public void isNewCpcBridge(Object object, CompletionHandler handler) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 8664, this, new Object[]{object, handler}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // If no bridge is registered, nothing is sent and the handler is never completed.
        IH5LocaleBridge h5LocaleBridge = (IH5LocaleBridge) BridgeApi.getH5Bridge();
        if (h5LocaleBridge != null) {
            boolean isNew = h5LocaleBridge.isNewCpcBridge();
            JSONObject object1 = new JSONObject();
            try {
                // Example reply body before getResp: {"isNewCpcBridge":true}. On a JSONException
                // only the stack trace is printed and no reply is sent.
                object1.put("isNewCpcBridge", isNew);
                handler.complete(getResp(object1.toString()));
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public static MethodTrampoline sMethodTrampoline;
}
