/*
 * Adapts a CompletionHandler into an ActionCallback. When action receives a result, it casts it to
 * ApiResponse.PassportTokenData and passes it, with the stored handler, to
 * AbstractApi._lambda$getPassportToken$1. Instances come from lambdaFactory$ or get$Lambda. Each
 * of those, and action itself, first asks the static sMethodTrampoline and, on a synchronous
 * skipCheck result, returns its payload or returns early instead of running the normal body.
 */
package com.norvarel.bridge.api;

import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.model.ApiResponse;
import com.norvarel.framework.core.callback.ActionCallback;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class AbstractApi$$Lambda$4 implements ActionCallback {
    /**
     * Shared by every instance; while it is null, each method goes straight to its normal body.
     */
    public static MethodTrampoline sMethodTrampoline;
    private final CompletionHandler arg$2;
    private final AbstractApi arg$1;

    private AbstractApi$$Lambda$4(AbstractApi abstractApi, CompletionHandler completionHandler) {
        this.arg$1 = abstractApi;
        this.arg$2 = completionHandler;
    }

    public static ActionCallback lambdaFactory$(AbstractApi abstractApi, CompletionHandler completionHandler) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(9, 239, null, new Object[]{abstractApi, completionHandler}, ActionCallback.class);
            // Only a result that has skipCheck set and is not async replaces the body; an async
            // result falls through to building a new instance.
            if (invoke.skipCheck && !invoke.async) {
                return (ActionCallback) invoke.payload;
            }
        }
        return new AbstractApi$$Lambda$4(abstractApi, completionHandler);
    }

    private static ActionCallback get$Lambda(AbstractApi abstractApi, CompletionHandler completionHandler) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(10, 237, null, new Object[]{abstractApi, completionHandler}, ActionCallback.class);
            if (invoke.skipCheck && !invoke.async) {
                return (ActionCallback) invoke.payload;
            }
        }
        return new AbstractApi$$Lambda$4(abstractApi, completionHandler);
    }

    @Override // com.norvarel.framework.core.callback.ActionCallback
    public void action(Object obj) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 238, this, new Object[]{obj}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        // The cast throws ClassCastException if action is given anything other than
        // PassportTokenData.
        this.arg$1._lambda$getPassportToken$1(this.arg$2, (ApiResponse.PassportTokenData) obj);
    }
}
