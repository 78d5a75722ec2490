/*
 * Hooks into the application lifecycle before, during and after creation, but does real work only
 * during creation: in the online build environment it initializes the crash handler for the
 * application. Every hook, and the private initSdk step, first asks the static trampoline. A
 * result with skipCheck set and async clear makes the method return at once, skipping whatever
 * follows.
 */
package com.norvarel.open.common.base;


import com.norvarel.qukan.patch.PatchSettings;
import android.app.Application;
import android.support.annotation.NonNull;

import com.norvarel.agile.app.ApplicationLifecycle;
import com.norvarel.open.common.utils.BuildEnv;
import com.norvarel.open.common.utils.CrashHandler;
import com.norvarel.qukan.patch.MethodTrampoline;

public class BaseAppInitializer implements ApplicationLifecycle {

    /* 补丁跳板，非空时可接管方法调用 */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Does nothing beyond the trampoline check; it is present only to satisfy
     * ApplicationLifecycle.
     */
    @Override
    public void beforeCreate(@NonNull Application app) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4734, this, new Object[]{app}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
    }

    @Override
    public void onCreate(@NonNull Application app) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4735, this, new Object[]{app}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Outside the online environment initSdk is never called, so this class never sets up the
        // crash handler there.
        if (BuildEnv.isOnlineEnv()) {
            initSdk(app);
        }
    }

    private void initSdk(Application app) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 4737, this, new Object[]{app}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        CrashHandler.getInstance().init(app);
    }

    @Override
    public void afterCreate(@NonNull Application app) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4736, this, new Object[]{app}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
    }
}
