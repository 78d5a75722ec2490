/*
 * Wraps a LoginCallback so a later run reports failure through LoginManager.failWithCode1003.
 * create and run share the static MethodTrampoline. When it is set and returns skipCheck true with
 * async false, its result replaces the usual step.
 */
package com.norvarel.open.biz.login;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.qukan.patch.MethodTrampoline;

public final class LoginStepNineRunnable implements Runnable {
    /**
     * Public and static, so any code can install or clear it, and all instances see the change at
     * once.
     */
    public static MethodTrampoline sMethodTrampoline;
    private final LoginCallback callback;

    private LoginStepNineRunnable(LoginCallback callback) {
        this.callback = callback;
    }

    public static Runnable create(LoginCallback callback) {
        MethodTrampoline sMethodTrampoline = LoginStepNineRunnable.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Given only the callback. A synchronous skipCheck reply returns its payload cast to
            // Runnable.
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 3471, null, new Object[]{callback}, Runnable.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Runnable) patchResult.payload;
            }
        }
        return new LoginStepNineRunnable(callback);
    }

    @Override
    public void run() {
        MethodTrampoline sMethodTrampoline = LoginStepNineRunnable.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3470, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        LoginManager.failWithCode1003(callback);
    }
}
