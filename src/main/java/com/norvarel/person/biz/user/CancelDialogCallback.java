/*
 * Report-dialog callback that calls showReportSuccess on the UserInfoActivity it holds. An
 * installed static hook whose result has skipCheck set and async clear stops that call before it
 * reaches the activity.
 */
package com.norvarel.person.biz.user;

import com.norvarel.person.dialog.UserReportDialog;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class CancelDialogCallback implements UserReportDialog.ReportCallback {
    public static MethodTrampoline sMethodTrampoline;
    private final UserInfoActivity activity;

    CancelDialogCallback(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReport() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 7442, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        activity.showReportSuccess();
    }
}
