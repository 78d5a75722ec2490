/*
 * Holds a LoginCallback and, on run, fails it via LoginManager.failWithCode1004. The static
 * MethodTrampoline is tried first in both create and run. With skipCheck true and async false, its
 * reply is used and the usual code is skipped.
 */
package com.norvarel.open.biz.login;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.qukan.patch.MethodTrampoline;

public final class LoginStepTenRunnable implements Runnable {
    /**
     * While this is null, the class behaves as a plain wrapper around the callback.
     */
    public static MethodTrampoline sMethodTrampoline;
    private final LoginCallback callback;

    private LoginStepTenRunnable(LoginCallback callback) {
        this.callback = callback;
    }

    public static Runnable create(LoginCallback callback) {
        MethodTrampoline sMethodTrampoline = LoginStepTenRunnable.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 3474, null, new Object[]{callback}, Runnable.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Runnable) patchResult.payload;
            }
        }
        // Also reached when the reply is async or skipCheck is false, so a fresh instance is
        // built.
        return new LoginStepTenRunnable(callback);
    }

    @Override
    public void run() {
        MethodTrampoline sMethodTrampoline = LoginStepTenRunnable.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3473, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        LoginManager.failWithCode1004(callback);
    }
}
