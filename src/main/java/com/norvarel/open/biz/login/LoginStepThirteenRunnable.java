/*
 * Wraps a LoginCallback so that running the result reports failure through
 * LoginManager.failWithCode1006. Both create and run consult the shared static MethodTrampoline
 * first. A PatchSettings with skipCheck on and async off replaces their normal result.
 */
package com.norvarel.open.biz.login;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.qukan.patch.MethodTrampoline;

public final class LoginStepThirteenRunnable implements Runnable {
    public static MethodTrampoline sMethodTrampoline;
    private final LoginCallback callback;

    private LoginStepThirteenRunnable(LoginCallback callback) {
        this.callback = callback;
    }

    public static Runnable create(LoginCallback callback) {
        MethodTrampoline sMethodTrampoline = LoginStepThirteenRunnable.sMethodTrampoline;
        // Invoked with a null target and the callback as the only argument, expecting a Runnable
        // back.
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 3483, null, new Object[]{callback}, Runnable.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Runnable) patchResult.payload;
            }
        }
        return new LoginStepThirteenRunnable(callback);
    }

    @Override
    public void run() {
        MethodTrampoline sMethodTrampoline = LoginStepThirteenRunnable.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3482, this, new Object[0], void.class);
            // An async reply does not stop run, so failWithCode1006 still fires afterward.
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        LoginManager.failWithCode1006(callback);
    }
}
