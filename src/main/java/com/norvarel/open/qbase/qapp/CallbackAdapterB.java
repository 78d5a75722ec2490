/*
 * Wraps an ActionCallback as a login UiActionCallback. The private constructor forces callers
 * through wrap. A patched wrap may return any UiActionCallback from its payload instead of a new
 * adapter.
 */
package com.norvarel.open.qbase.qapp;

import com.norvarel.framework.core.callback.ActionCallback;
import com.norvarel.open.biz.login.ui.UiActionCallback;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * Adapts an ActionCallback to the login UI callback type and routes each action through
 * BaseQApp.notifyLoginFailure.
 */
public final class CallbackAdapterB implements UiActionCallback {

    public static MethodTrampoline sMethodTrampoline;

    /**
     * Held unchanged for the adapter's lifetime and passed straight on. It is never called here.
     */
    private final ActionCallback callback;

    private CallbackAdapterB(ActionCallback callback) {
        this.callback = callback;
    }

    /**
     * A null callback is accepted and stored as is.
     */
    public static UiActionCallback wrap(ActionCallback callback) {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(9, 6137, null, new Object[]{callback}, UiActionCallback.class);
            if (execute.skipCheck && !execute.async) {
                return (UiActionCallback) execute.payload;
            }
        }
        return new CallbackAdapterB(callback);
    }

    /**
     * A patched call can return before the notification, in which case nothing reaches BaseQApp.
     */
    @Override
    public void action(Object obj) {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(1, 6136, this, new Object[]{obj}, Void.TYPE);
            if (execute.skipCheck && !execute.async) {
                return;
            }
        }
        // Only notifyLoginFailure sees the callback, so any null handling belongs there.
        BaseQApp.notifyLoginFailure(this.callback, obj);
    }
}
