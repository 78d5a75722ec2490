/*
 * Forwards a click to UserReportDialog.onCancelClick, which only dismisses the dialog;
 * UserReportDialog.initViews attaches it to the ll_cancel row. A non-null static sMethodTrampoline
 * is invoked first, and a result with skipCheck true and async false ends the click before the
 * dialog is reached.
 */
package com.norvarel.person.dialog;

import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class CancelClickListener implements View.OnClickListener {
    public static MethodTrampoline sMethodTrampoline;

    private final UserReportDialog userReportDialog;

    CancelClickListener(UserReportDialog userReportDialog) {
        this.userReportDialog = userReportDialog;
    }

    @Override
    public void onClick(View view) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7517, this, new Object[]{view}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        userReportDialog.onCancelClick(view);
    }
}
