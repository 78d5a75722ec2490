/*
 * Stateless shared Runnable that calls GuideFragment.logGuideRun when run; the private constructor
 * leaves INSTANCE as the only instance, and a trampoline with skipCheck set and async clear ends
 * run first.
 */
package com.norvarel.main.startPage;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class GuideFinishRunnable implements Runnable {
    public static MethodTrampoline sMethodTrampoline;



    static final Runnable INSTANCE = new GuideFinishRunnable();

    private GuideFinishRunnable() {
    }


    @Override
    public void run() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 3037, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async)
                return;
        }
        GuideFragment.logGuideRun();
    }
}
