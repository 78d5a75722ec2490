/*
 * Packages a call to manager.failQqUnknown3001 as a Runnable. create and run both consult the
 * shared static MethodTrampoline first. A PatchSettings with skipCheck on and async off decides
 * the outcome instead of the normal code.
 */
package com.norvarel.open.biz.login;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.patch.MethodTrampoline;

public final class LoginStepSevenRunnable implements Runnable {
    public static MethodTrampoline sMethodTrampoline;
    private final LoginManager manager;

    private LoginStepSevenRunnable(LoginManager manager) {
        this.manager = manager;
    }

    public static Runnable create(LoginManager manager) {
        // The local copy keeps the null check and invoke on one reference if the field is swapped
        // concurrently.
        MethodTrampoline sMethodTrampoline = LoginStepSevenRunnable.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 3465, null, new Object[]{manager}, Runnable.class);
            if (patchResult.skipCheck && !patchResult.async) {
                // A non-Runnable payload here throws ClassCastException, and a null payload
                // returns null.
                return (Runnable) patchResult.payload;
            }
        }
        return new LoginStepSevenRunnable(manager);
    }

    @Override
    public void run() {
        MethodTrampoline sMethodTrampoline = LoginStepSevenRunnable.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3464, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        manager.failQqUnknown3001();
    }
}
