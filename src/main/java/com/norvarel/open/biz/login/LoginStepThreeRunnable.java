/*
 * Runnable that calls manager.failQqWithCode3002 when run. create and run check the static
 * MethodTrampoline first. They accept its answer only when skipCheck is true and async is false.
 */
package com.norvarel.open.biz.login;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.patch.MethodTrampoline;

public final class LoginStepThreeRunnable implements Runnable {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Supplied through create, the only caller of the private constructor.
     */
    private final LoginManager manager;

    private LoginStepThreeRunnable(LoginManager manager) {
        this.manager = manager;
    }

    public static Runnable create(LoginManager manager) {
        MethodTrampoline sMethodTrampoline = LoginStepThreeRunnable.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 3453, null, new Object[]{manager}, Runnable.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Runnable) patchResult.payload;
            }
        }
        // Plain path, used when no trampoline is set or its answer does not qualify.
        return new LoginStepThreeRunnable(manager);
    }

    @Override
    public void run() {
        MethodTrampoline sMethodTrampoline = LoginStepThreeRunnable.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3452, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                // Returns without touching the manager.
                return;
            }
        }
        manager.failQqWithCode3002();
    }
}
