/*
 * Runnable holding one MainActivity. When run, it calls dismissStartOnUserInfoFail, unless the
 * static trampoline answers first.
 */
package com.norvarel.main.main;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class MainConfigTask implements Runnable {
    public static MethodTrampoline sMethodTrampoline;

    private final MainActivity activity;

    MainConfigTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(1, 2948, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // The activity is fixed at construction and must be non-null when run is called.
        activity.dismissStartOnUserInfoFail();
    }
}
