/*
 * Wraps a JFBindWechatActivity in a Runnable whose run calls
 * JFBindWechatActivity.DelayedPostThread.finishWithResult on it. This lets the finish step be
 * handed to anything that accepts a Runnable. create and run each consult the static
 * sMethodTrampoline first.
 */
package com.norvarel.open.biz.login.ui.activity;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class BindWechatRunnable implements Runnable {
    public static MethodTrampoline sMethodTrampoline;

    private final JFBindWechatActivity activity;

    private BindWechatRunnable(JFBindWechatActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(JFBindWechatActivity activity) {
        // A hotfix patch may take over this method
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 3916, null, new Object[] {
                    activity
            }, Runnable.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Runnable) patchSettings.payload;
            }
        }
        return  new BindWechatRunnable(activity);
    }

    @Override
    public void run() {
        if (sMethodTrampoline != null) {
            // run takes no arguments, so an empty array is passed. A result with skipCheck set and
            // async cleared skips the finish call entirely.
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3915, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        JFBindWechatActivity.DelayedPostThread.finishWithResult(activity);
    }
}
