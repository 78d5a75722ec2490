/*
 * Turns a dialog dismissal into a call to JFChangeBindPhonenumActivity.onVerifyDialogDismiss and
 * passes along the dismissed dialog. create returns this listener unless the static
 * sMethodTrampoline supplies a synchronous replacement. onDismiss likewise lets the trampoline
 * handle the event before forwarding it.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.content.DialogInterface;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class ChangeBindPhonenumDismissListener implements DialogInterface.OnDismissListener {
    public static MethodTrampoline sMethodTrampoline;

    private final JFChangeBindPhonenumActivity activity;

    private ChangeBindPhonenumDismissListener(JFChangeBindPhonenumActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnDismissListener create(JFChangeBindPhonenumActivity activity) {
        // A hotfix patch may take over this method
        if(sMethodTrampoline != null) {
            PatchSettings payload = sMethodTrampoline.invoke(9, 3939, null, new Object[]{activity}, DialogInterface.OnDismissListener.class);
            if(payload.skipCheck && !payload.async) {
                return (DialogInterface.OnDismissListener) payload.payload;
            }
        }
        return new ChangeBindPhonenumDismissListener(activity);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(sMethodTrampoline != null) {
            // Void.TYPE is the same class object as void.class and tells the trampoline that the
            // method returns nothing.
            PatchSettings payload = sMethodTrampoline.invoke(1, 3938, this, new Object[]{dialog}, Void.TYPE);
            // A synchronous skip result ends here, so the activity is never told about this
            // dismissal.
            if(payload.skipCheck && !payload.async) {
                return;
            }
        }
        activity.onVerifyDialogDismiss(dialog);
    }
}
