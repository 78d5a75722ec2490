/*
 * Wraps a LoginCallback so that running it reports failure through LoginManager.failWithCode1002.
 * Both create and run first ask the static MethodTrampoline. A reply with skipCheck set and async
 * clear replaces the plain path.
 */
package com.norvarel.open.biz.login;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.qukan.patch.MethodTrampoline;

public final class LoginStepEightRunnable implements Runnable {
    /**
     * One slot shared by all instances. While it is null, create and run skip the trampoline.
     */
    public static MethodTrampoline sMethodTrampoline;
    private final LoginCallback callback;

    private LoginStepEightRunnable(LoginCallback callback) {
        this.callback = callback;
    }

    public static Runnable create(LoginCallback callback) {
        MethodTrampoline sMethodTrampoline = LoginStepEightRunnable.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 3468, null, new Object[]{callback}, Runnable.class);
            // Only a synchronous skipCheck reply wins. The payload must then be a Runnable, or the
            // cast throws ClassCastException.
            if (patchResult.skipCheck && !patchResult.async) {
                return (Runnable) patchResult.payload;
            }
        }
        return new LoginStepEightRunnable(callback);
    }

    @Override
    public void run() {
        MethodTrampoline sMethodTrampoline = LoginStepEightRunnable.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3467, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        LoginManager.failWithCode1002(callback);
    }
}
