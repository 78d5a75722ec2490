/*
 * Runnable holding one MainActivity. When run, it calls initOtherComponentsDeferred, unless the
 * static trampoline answers first.
 */
package com.norvarel.main.main;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class MainPostDrawTask implements Runnable {
    public static MethodTrampoline sMethodTrampoline;

    private final MainActivity activity;

    MainPostDrawTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(1, 2953, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Uses the activity fixed at construction, which must be non-null when this runs.
        activity.initOtherComponentsDeferred();
    }
}
