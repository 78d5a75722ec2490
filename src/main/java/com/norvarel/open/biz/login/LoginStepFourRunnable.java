/*
 * Runnable that, once run, calls manager.failQqWithCode3003 on the LoginManager given to create.
 * The shared static MethodTrampoline is checked first in create and run. A PatchSettings with
 * skipCheck true and async false short-circuits each.
 */
package com.norvarel.open.biz.login;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.patch.MethodTrampoline;

public final class LoginStepFourRunnable implements Runnable {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Set once by the private constructor, so create is the only way in.
     */
    private final LoginManager manager;

    private LoginStepFourRunnable(LoginManager manager) {
        this.manager = manager;
    }

    public static Runnable create(LoginManager manager) {
        MethodTrampoline sMethodTrampoline = LoginStepFourRunnable.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 3456, null, new Object[]{manager}, Runnable.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Runnable) patchResult.payload;
            }
        }
        return new LoginStepFourRunnable(manager);
    }

    @Override
    public void run() {
        MethodTrampoline sMethodTrampoline = LoginStepFourRunnable.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3455, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Also runs when the trampoline reply is async, even if skipCheck is set.
        manager.failQqWithCode3003();
    }
}
