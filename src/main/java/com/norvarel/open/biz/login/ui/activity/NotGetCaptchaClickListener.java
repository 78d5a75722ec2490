/*
 * Routes clicks on a view to NotGetCaptchaDialog.dismissDialog. That method is package-private, so
 * this listener must stay in the dialog's package. create builds one listener per dialog, and both
 * methods check the static sMethodTrampoline before running their own body.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class NotGetCaptchaClickListener implements View.OnClickListener {
    public static MethodTrampoline sMethodTrampoline;

    private final NotGetCaptchaDialog dialog;

    private NotGetCaptchaClickListener(NotGetCaptchaDialog notGetCaptchaDialog) {
        this.dialog = notGetCaptchaDialog;
    }

    public static View.OnClickListener create(NotGetCaptchaDialog notGetCaptchaDialog) {
        // A hotfix patch may take over this method
        if(sMethodTrampoline != null) {
            PatchSettings payload = sMethodTrampoline.invoke(9, 4187, null, new Object[]{notGetCaptchaDialog}, View.OnClickListener.class);
            if(payload.skipCheck && !payload.async) {
                return (View.OnClickListener) payload.payload;
            }
        }
        return new NotGetCaptchaClickListener(notGetCaptchaDialog);
    }

    @Override
    public void onClick(View v) {
        if(sMethodTrampoline != null) {
            // The clicked view is passed both to the trampoline and to dismissDialog, which runs
            // its own trampoline check before it dismisses.
            PatchSettings payload = sMethodTrampoline.invoke(1, 4186, this, new Object[]{v}, Void.TYPE);
            if(payload.skipCheck && !payload.async) {
                return;
            }
        }
        dialog.dismissDialog(v);
    }
}
