/*
 * Carries a login error and its message into the button callback of a ConfirmResultDialog. On a
 * click, onButtonClick passes the error, the message and the which value to
 * JFLoginActivity.handleLoginErrorCode. create and onButtonClick each let the static
 * sMethodTrampoline respond first.
 */
package com.norvarel.open.biz.login.ui.activity;

import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class LoginResultDialogListener implements ConfirmResultDialog.ResultListener {
    public static MethodTrampoline sMethodTrampoline;

    private final JFLoginActivity activity;
    private final LoginApiException error;
    private final String messgae;

    private LoginResultDialogListener(JFLoginActivity activity, LoginApiException error, String messgae) {
        this.activity = activity;
        this.error = error;
        this.messgae = messgae;
    }

    public static ConfirmResultDialog.ResultListener create(
            JFLoginActivity activity, LoginApiException error, String messgae) {
        // A hotfix patch may take over this method
        if(sMethodTrampoline != null) {
            // All three captured values go to the trampoline in the same order as the constructor
            // parameters.
            PatchSettings payload = sMethodTrampoline.invoke(9, 4099, null, new Object[]{activity, error, messgae}, ConfirmResultDialog.ResultListener.class);
            if(payload.skipCheck && !payload.async) {
                return (ConfirmResultDialog.ResultListener) payload.payload;
            }
        }
        return new LoginResultDialogListener(activity, error, messgae);
    }

    @Override
    public void onButtonClick(int which) {
        if(sMethodTrampoline != null) {
            PatchSettings payload = sMethodTrampoline.invoke(1, 4098, this, new Object[]{which}, Void.TYPE);
            // A synchronous skip result means the activity does not handle the error for this
            // click.
            if(payload.skipCheck && !payload.async) {
                return;
            }
        }
        activity.handleLoginErrorCode(error, messgae, which);
    }
}
