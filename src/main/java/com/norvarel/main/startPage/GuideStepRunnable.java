/*
 * Runnable tied to one GuideFragment that opens its tips dialog through showTipsDialog when run,
 * unless a set static trampoline returns skipCheck true and async false, which ends run before the
 * dialog call.
 */
package com.norvarel.main.startPage;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class GuideStepRunnable implements Runnable {
    public static MethodTrampoline sMethodTrampoline;



    private final GuideFragment fragment;

    GuideStepRunnable(GuideFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void run() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 3036, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async)
                return;
        }
        fragment.showTipsDialog();
    }
}
