/*
 * Runnable that TaskFragment.initView posts to the main thread's queue; run calls the fragment's
 * configViews when it comes up. If sMethodTrampoline reports skipCheck without async, run returns
 * without calling configViews.
 */
package com.norvarel.task;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class ConfigViewsTask implements Runnable {
    public static MethodTrampoline sMethodTrampoline;

    private final TaskFragment fragment;

    ConfigViewsTask(TaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12845, this,
                new Object[0], void.class);

            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }


        fragment.configViews();
    }
}
