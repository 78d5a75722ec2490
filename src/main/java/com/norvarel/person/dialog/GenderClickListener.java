/*
 * Forwards a click to ReportingDialog.onGenderClick, which submits the report;
 * ReportingDialog.initViews attaches it to the ll_report_gender row. A non-null static
 * sMethodTrampoline is invoked first, and a result with skipCheck true and async false ends the
 * click before the dialog is reached.
 */
package com.norvarel.person.dialog;

import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class GenderClickListener implements View.OnClickListener {
    public static MethodTrampoline sMethodTrampoline;

    private final ReportingDialog reportingDialog;

    GenderClickListener(ReportingDialog reportingDialog) {
        this.reportingDialog = reportingDialog;
    }

    @Override
    public void onClick(View view) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7504, this, new Object[]{view}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        reportingDialog.onGenderClick(view);
    }
}
