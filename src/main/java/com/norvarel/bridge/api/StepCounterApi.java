/*
 * Answers a JavaScript step-count request asynchronously. getStepCount hands the hybrid context to
 * the bridge's getStepCount along with an ActionCallback. That callback completes the JavaScript
 * handler with whatever StepCounterData it receives. The outer method and the callback each check
 * their own hot-patch hook first, with the same early-exit rule.
 */
package com.norvarel.bridge.api;

import com.norvarel.bridge.BridgeApi;
import com.norvarel.bridge.base.IH5Bridge;
import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.apimodel.JavascriptApi;
import com.norvarel.bridge.base.model.ApiResponse;
import com.norvarel.framework.core.callback.ActionCallback;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class StepCounterApi extends AbstractApiHandler {
    // Hot-patch hook; when set, it may take over the method bodies below.
    public static MethodTrampoline sMethodTrampoline;

    @JavascriptApi
    public void getStepCount(Object params, final CompletionHandler handler) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 319, this, new Object[]{params, handler}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        IH5Bridge h5Bridge = BridgeApi.getH5Bridge();
        HybridContext context = getHybridContext();

        // With no bridge the handler is never completed, so the JavaScript caller gets no reply at
        // all.
        if (h5Bridge != null) {
            h5Bridge.getStepCount(context, new ActionCallback<ApiResponse.StepCounterData>() {
                // The callback's own static hook, separate from StepCounterApi's.
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void action(ApiResponse.StepCounterData data) {
                    MethodTrampoline actionTrampoline = sMethodTrampoline;
                    if (actionTrampoline != null) {
                        PatchSettings actionResult = actionTrampoline.invoke(1, 320, this, new Object[]{data}, void.class);
                        if (actionResult.skipCheck && !actionResult.async) {
                            return;
                        }
                    }
                    // data is passed through as received, including null, and the reply goes out
                    // on whichever thread the bridge calls action on.
                    handler.complete(getResp(data));
                }
            });
        }
    }
}
