/*
 * Report-dialog callback that forwards onReport to the held UserInfoActivity's onReportMenuClick.
 * If the optional static hook returns with skipCheck set and async clear, nothing reaches the
 * activity.
 */
package com.norvarel.person.biz.user;

import com.norvarel.person.dialog.UserReportDialog;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class ConfirmDialogCallback implements UserReportDialog.ReportCallback {
    public static MethodTrampoline sMethodTrampoline;
    private final UserInfoActivity activity;

    ConfirmDialogCallback(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReport() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 7441, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        activity.onReportMenuClick();
    }
}
