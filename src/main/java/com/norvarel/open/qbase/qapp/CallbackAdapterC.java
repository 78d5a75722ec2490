/*
 * Wraps an ActionCallback as a login UiActionCallback for the bind-phone flow. Construction goes
 * only through wrap because the constructor is private. A patched wrap may hand back its own
 * payload instead of a new adapter.
 */
package com.norvarel.open.qbase.qapp;

import com.norvarel.framework.core.callback.ActionCallback;
import com.norvarel.open.biz.login.ui.UiActionCallback;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * Same adapter shape as CallbackAdapterB, but actions are routed through BaseQApp.notifyBindPhoneFailure.
 */
public final class CallbackAdapterC implements UiActionCallback {

    public static MethodTrampoline sMethodTrampoline;
    /**
     * Stored as given, including null, and never invoked by the adapter itself.
     */
    private final ActionCallback callback;

    private CallbackAdapterC(ActionCallback callback) {
        this.callback = callback;
    }

    /**
     * Each call builds a new adapter, so two wraps of one callback give two distinct objects.
     */
    public static UiActionCallback wrap(ActionCallback callback) {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(9, 6140, null, new Object[]{callback}, UiActionCallback.class);
            if (execute.skipCheck && !execute.async) {
                return (UiActionCallback) execute.payload;
            }
        }
        return new CallbackAdapterC(callback);
    }


    /**
     * When the patched call returns early, notifyBindPhoneFailure is not called for this action.
     */
    @Override
    public void action(Object obj) {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(1, 6139, this, new Object[]{obj}, Void.TYPE);
            if (execute.skipCheck && !execute.async) {
                return;
            }
        }
        // notifyBindPhoneFailure receives the wrapped callback and the raw action object unchanged.
        BaseQApp.notifyBindPhoneFailure(this.callback, obj);
    }
}
