/*
 * Keeps the GuideFragment given at construction and forwards run to it, after the static
 * trampoline gets the first chance; settings with skipCheck set and async clear stop the
 * forwarding.
 */
package com.norvarel.main.startPage;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * Posted task that calls the guide fragment's startWithdrawPulse when run.
 */
public final class GuideResumeRunnable implements Runnable {
    public static MethodTrampoline sMethodTrampoline;



    private final GuideFragment fragment;

    GuideResumeRunnable(GuideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 3041, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async)
                return;
        }
        fragment.startWithdrawPulse();
    }
}
