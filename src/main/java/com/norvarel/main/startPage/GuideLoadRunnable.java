/*
 * Runnable bound to one GuideFragment that starts its ripple animation when run, unless the static
 * trampoline returns settings with skipCheck true and async false, which end run before the call.
 */
package com.norvarel.main.startPage;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class GuideLoadRunnable implements Runnable {
    public static MethodTrampoline sMethodTrampoline;



    private final GuideFragment fragment;

    GuideLoadRunnable(GuideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 3039, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async)
                return;
        }
        fragment.playRippleAnimation();
    }
}
