/*
 * Dismiss listener that BaseDialog's constructor adds to its own list; when run, it calls
 * cleanupOnDismiss to clear the dialog's Rx subscriptions.
 */
package com.norvarel.open.common.dialog;

import android.content.DialogInterface;

public final class DialogDismissHandler implements DialogInterface.OnDismissListener{

    private final BaseDialog dialog;

    DialogDismissHandler(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.dialog.cleanupOnDismiss(dialogInterface);
    }
}
