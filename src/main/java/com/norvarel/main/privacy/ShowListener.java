/*
 * Forwards the show event to TipsDialog.onShown on the stored dialog, so each time it appears a
 * page-show event is reported.
 */
package com.norvarel.main.privacy;

import android.content.DialogInterface;

public final class ShowListener implements DialogInterface.OnShowListener {
    private final TipsDialog dialog;

    ShowListener(TipsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        this.dialog.onShown(dialog);
    }
}
