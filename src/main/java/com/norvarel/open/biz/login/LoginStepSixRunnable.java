/*
 * Runnable form of manager.failQqCancel3001 for the LoginManager given to create. Before their
 * usual work, create and run each ask the static MethodTrampoline. A reply with skipCheck set and
 * async clear is returned or ends the call.
 */
package com.norvarel.open.biz.login;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.patch.MethodTrampoline;

public final class LoginStepSixRunnable implements Runnable {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Final, so every run of one instance reaches the same manager.
     */
    private final LoginManager manager;

    private LoginStepSixRunnable(LoginManager manager) {
        this.manager = manager;
    }

    public static Runnable create(LoginManager manager) {
        MethodTrampoline sMethodTrampoline = LoginStepSixRunnable.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 3462, null, new Object[]{manager}, Runnable.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Runnable) patchResult.payload;
            }
        }
        return new LoginStepSixRunnable(manager);
    }

    @Override
    public void run() {
        MethodTrampoline sMethodTrampoline = LoginStepSixRunnable.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3461, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Runs when no trampoline is installed or its reply does not qualify as a synchronous
        // skip.
        manager.failQqCancel3001();
    }
}
