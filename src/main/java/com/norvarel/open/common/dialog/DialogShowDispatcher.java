/*
 * Platform show listener that BaseDialog installs once; each show event is forwarded to
 * notifyShowListeners, which runs every listener in the dialog's list.
 */
package com.norvarel.open.common.dialog;

import android.content.DialogInterface;

public final class DialogShowDispatcher implements DialogInterface.OnShowListener {

    private final BaseDialog dialog;

    DialogShowDispatcher(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        this.dialog.notifyShowListeners(dialogInterface);
    }
}
