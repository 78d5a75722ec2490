/*
 * Runnable that performs one profile sign call on a ThreadPool thread for
 * AnalyticsHelper.postProfileSignTask.
 */
package com.norvarel.open.common.utils;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.patch.MethodTrampoline;

public final class ProfileSignTask implements Runnable {
    public static MethodTrampoline sMethodTrampoline;
    private final int signType;

    /**
     * Package-private, so it can only be created from this package, as AnalyticsHelper does.
     */
    ProfileSignTask(int signType) {
        this.signType = signType;
    }

    @Override public void run() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 5606, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // The signType is fixed at construction, and values other than 1 and 2 do nothing in
        // reportProfileSign.
        AnalyticsHelper.reportProfileSign(signType);
    }
}
