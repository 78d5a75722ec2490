/*
 * Bridges a CaptchaFragment code callback to JFBindTelActivity. create builds a listener that
 * holds the activity, and onCodeEntered passes the entered code to activity.onCaptchaVerified.
 * Both methods first offer the call to the shared static sMethodTrampoline.
 */
package com.norvarel.open.biz.login.ui.activity;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class BindTelCaptchaListener implements CaptchaFragment.CodeListener {
    /**
     * Shared by all instances. While it is null, both methods run their own bodies directly.
     */
    public static MethodTrampoline sMethodTrampoline;

    private final JFBindTelActivity activity;

    private BindTelCaptchaListener(JFBindTelActivity activity) {
        this.activity = activity;
    }

    public static CaptchaFragment.CodeListener create(JFBindTelActivity activity) {
        // A hotfix patch may take over this method
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 3878, null, new Object[] {
                    activity
            }, CaptchaFragment.CodeListener.class);
            // Only a result with skipCheck set and async cleared replaces the normal path. Its
            // payload must be a CodeListener, or the cast throws.
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (CaptchaFragment.CodeListener) patchSettings.payload;
            }
        }
        return  new BindTelCaptchaListener(activity);
    }

    @Override
    public void onCodeEntered(String code) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3877, this, new Object[] {
                    code
            }, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        activity.onCaptchaVerified(code);
    }
}
