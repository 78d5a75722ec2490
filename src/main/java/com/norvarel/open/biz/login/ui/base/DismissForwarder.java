/*
 * Forwards dismiss events from a LoadingDialog's inner ProgressDialog back to that LoadingDialog.
 * It implements DialogInterface.OnDismissListener by passing each event to the owner's
 * handleDismiss. The constructor is private, so instances come only from forDialog. When the
 * trampoline is set and its result has skipCheck true and async false, forDialog returns the
 * result's payload as the listener, and onDismiss returns without notifying the owner.
 */
package com.norvarel.open.biz.login.ui.base;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.DialogInterface;

import com.norvarel.qukan.patch.MethodTrampoline;

public final class DismissForwarder implements DialogInterface.OnDismissListener {
    // Hot-patch hook; when set, a patched implementation may replace a method body.
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Final, and set once by forDialog, so one forwarder always reports to the same dialog.
     */
    private final LoadingDialog owner;

    private DismissForwarder(LoadingDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 4334, this, new Object[]{dialog}, void.class);
            if (ret.skipCheck && !ret.async) return;
        }
        owner.handleDismiss(dialog);
    }

    public static DialogInterface.OnDismissListener forDialog(LoadingDialog dialog) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(9, 4335, null, new Object[]{dialog},
                    DialogInterface.OnDismissListener.class);
            if (ret.skipCheck && !ret.async) return (DialogInterface.OnDismissListener) ret.payload;
        }
        return new DismissForwarder(dialog);
    }
}
