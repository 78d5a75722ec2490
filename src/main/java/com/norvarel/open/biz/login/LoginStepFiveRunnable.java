/*
 * Defers a call to manager.failQqNoIntent3001 behind a Runnable, so the failure can be handed to
 * whatever runs it. create and run each ask the static MethodTrampoline first. Each returns early
 * on a synchronous skipCheck reply.
 */
package com.norvarel.open.biz.login;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.patch.MethodTrampoline;

public final class LoginStepFiveRunnable implements Runnable {
    public static MethodTrampoline sMethodTrampoline;
    private final LoginManager manager;

    private LoginStepFiveRunnable(LoginManager manager) {
        this.manager = manager;
    }

    /**
     * Returns the trampoline's payload when it answers with skipCheck set and async clear. The
     * returned Runnable need not be this class.
     */
    public static Runnable create(LoginManager manager) {
        MethodTrampoline sMethodTrampoline = LoginStepFiveRunnable.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 3459, null, new Object[]{manager}, Runnable.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Runnable) patchResult.payload;
            }
        }
        return new LoginStepFiveRunnable(manager);
    }

    @Override
    public void run() {
        MethodTrampoline sMethodTrampoline = LoginStepFiveRunnable.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3458, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Reached when the field is null, or when the reply is async or lacks skipCheck.
        manager.failQqNoIntent3001();
    }
}
