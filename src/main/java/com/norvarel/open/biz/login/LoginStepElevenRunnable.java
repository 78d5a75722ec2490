/*
 * Turns a LoginCallback into a Runnable whose run ends in LoginManager.failWithCode1005. The
 * static MethodTrampoline is asked first in both create and run. If its PatchSettings has
 * skipCheck true and async false, that outcome is used instead.
 */
package com.norvarel.open.biz.login;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.qukan.patch.MethodTrampoline;

public final class LoginStepElevenRunnable implements Runnable {
    public static MethodTrampoline sMethodTrampoline;
    private final LoginCallback callback;

    private LoginStepElevenRunnable(LoginCallback callback) {
        this.callback = callback;
    }

    public static Runnable create(LoginCallback callback) {
        // Copied to a local so the null test and invoke see the same reference, even if the field
        // changes between them.
        MethodTrampoline sMethodTrampoline = LoginStepElevenRunnable.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 3477, null, new Object[]{callback}, Runnable.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Runnable) patchResult.payload;
            }
        }
        return new LoginStepElevenRunnable(callback);
    }

    @Override
    public void run() {
        MethodTrampoline sMethodTrampoline = LoginStepElevenRunnable.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3476, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                // The trampoline has taken over, so failWithCode1005 is not called.
                return;
            }
        }
        LoginManager.failWithCode1005(callback);
    }
}
