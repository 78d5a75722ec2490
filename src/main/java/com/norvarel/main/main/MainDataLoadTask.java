/*
 * Runnable holding one MainActivity. When run, it calls initTabsDefault, unless a static
 * MethodTrampoline with skipCheck set and async unset answers.
 */
package com.norvarel.main.main;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class MainDataLoadTask implements Runnable {
    public static MethodTrampoline sMethodTrampoline;

    private final MainActivity activity;

    MainDataLoadTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(1, 2946, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // The activity given at construction must be non-null by the time this runs.
        activity.initTabsDefault();
    }
}
