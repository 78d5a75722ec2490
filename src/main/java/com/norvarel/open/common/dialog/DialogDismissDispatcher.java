/*
 * Platform dismiss listener that BaseDialog installs once; each dismissal is forwarded to
 * notifyDismissListeners, which runs the dialog's registered list.
 */
package com.norvarel.open.common.dialog;

import android.content.DialogInterface;

public final class DialogDismissDispatcher implements DialogInterface.OnDismissListener{

    private final BaseDialog dialog;

    DialogDismissDispatcher(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.dialog.notifyDismissListeners(dialogInterface);
    }
}
