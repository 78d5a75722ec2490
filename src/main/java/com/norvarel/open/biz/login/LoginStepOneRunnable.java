/*
 * Creates a Runnable carrying a LoginCallback; running it calls LoginManager.failWithCode1001 with
 * that callback. Each of create and run first consults the static MethodTrampoline. Each takes its
 * answer when skipCheck is true and async is false.
 */
package com.norvarel.open.biz.login;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.qukan.patch.MethodTrampoline;

public final class LoginStepOneRunnable implements Runnable {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Final, and set only by the private constructor, which only create calls.
     */
    private final LoginCallback callback;

    private LoginStepOneRunnable(LoginCallback callback) {
        this.callback = callback;
    }

    public static Runnable create(LoginCallback callback) {
        MethodTrampoline sMethodTrampoline = LoginStepOneRunnable.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 3447, null, new Object[]{callback}, Runnable.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Runnable) patchResult.payload;
            }
        }
        return new LoginStepOneRunnable(callback);
    }

    @Override
    public void run() {
        MethodTrampoline sMethodTrampoline = LoginStepOneRunnable.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Passes this and no arguments. The reply ends run early only when it is synchronous
            // with skipCheck set.
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3446, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        LoginManager.failWithCode1001(callback);
    }
}
