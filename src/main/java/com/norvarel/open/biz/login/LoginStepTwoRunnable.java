/*
 * Defers manager.failQqWithCode3001 into a Runnable. The shared static MethodTrampoline is
 * consulted first by create and run. A PatchSettings with skipCheck true and async false is
 * returned or ends the call in place of the usual code.
 */
package com.norvarel.open.biz.login;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.patch.MethodTrampoline;

public final class LoginStepTwoRunnable implements Runnable {
    public static MethodTrampoline sMethodTrampoline;
    private final LoginManager manager;

    private LoginStepTwoRunnable(LoginManager manager) {
        this.manager = manager;
    }

    public static Runnable create(LoginManager manager) {
        // Read into a local once, so a concurrent reassignment of the field cannot split the check
        // from the call.
        MethodTrampoline sMethodTrampoline = LoginStepTwoRunnable.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 3450, null, new Object[]{manager}, Runnable.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Runnable) patchResult.payload;
            }
        }
        return new LoginStepTwoRunnable(manager);
    }

    @Override
    public void run() {
        MethodTrampoline sMethodTrampoline = LoginStepTwoRunnable.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3449, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Plain path, also taken when the trampoline is missing.
        manager.failQqWithCode3001();
    }
}
