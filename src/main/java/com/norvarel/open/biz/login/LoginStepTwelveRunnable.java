/*
 * Turns a LoginCallback into a Runnable that reports failure via LoginManager.failWithCode1007
 * when run. Each of create and run first asks the static MethodTrampoline. A synchronous reply
 * with skipCheck set wins over the normal path.
 */
package com.norvarel.open.biz.login;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.qukan.patch.MethodTrampoline;

public final class LoginStepTwelveRunnable implements Runnable {
    /**
     * Static, so installing one trampoline affects every instance and every later create call.
     */
    public static MethodTrampoline sMethodTrampoline;
    private final LoginCallback callback;

    private LoginStepTwelveRunnable(LoginCallback callback) {
        this.callback = callback;
    }

    public static Runnable create(LoginCallback callback) {
        MethodTrampoline sMethodTrampoline = LoginStepTwelveRunnable.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 3480, null, new Object[]{callback}, Runnable.class);
            // Both flags must agree, skipCheck true and async false; otherwise the reply is
            // dropped.
            if (patchResult.skipCheck && !patchResult.async) {
                return (Runnable) patchResult.payload;
            }
        }
        return new LoginStepTwelveRunnable(callback);
    }

    @Override
    public void run() {
        MethodTrampoline sMethodTrampoline = LoginStepTwelveRunnable.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3479, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                // Skips failWithCode1007 entirely.
                return;
            }
        }
        LoginManager.failWithCode1007(callback);
    }
}
