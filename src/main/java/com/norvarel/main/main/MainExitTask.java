/*
 * Stateless Runnable, shared through its single INSTANCE, that calls the static
 * MainActivity.initImageLoader when run.
 */
package com.norvarel.main.main;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class MainExitTask implements Runnable {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * The private constructor makes this the only instance. It holds no reference to any activity.
     */
    static final Runnable INSTANCE = new MainExitTask();

    private MainExitTask() {
    }

    @Override
    public void run() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(1, 2952, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        MainActivity.initImageLoader();
    }
}
