/*
 * Forwards the dismiss event to TipsDialog.onDismissed on the dialog given at construction, which
 * then reports that the page was left.
 */
package com.norvarel.main.privacy;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    private final TipsDialog dialog;

    DismissListener(TipsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.dialog.onDismissed(dialog);
    }
}
