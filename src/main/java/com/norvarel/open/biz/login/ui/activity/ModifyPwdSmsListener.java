/*
 * Forwards SMS codes reported by LoginSmsReceiver to JFModifyPwdActivity.fillCaptcha, in the same
 * form as the other SMS listeners here. create makes one listener per activity, and both methods
 * defer to the static sMethodTrampoline first.
 */
package com.norvarel.open.biz.login.ui.activity;

import com.norvarel.open.biz.login.ui.receiver.LoginSmsReceiver;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class ModifyPwdSmsListener implements LoginSmsReceiver.SmsCodeListener {
    public static MethodTrampoline sMethodTrampoline;

    private final JFModifyPwdActivity activity;

    private ModifyPwdSmsListener(JFModifyPwdActivity modifyPwdActivity) {
        this.activity = modifyPwdActivity;
    }

    public static LoginSmsReceiver.SmsCodeListener create(JFModifyPwdActivity modifyPwdActivity) {
        // A hotfix patch may take over this method
        if(sMethodTrampoline != null) {
            PatchSettings payload = sMethodTrampoline.invoke(9, 4163, null, new Object[]{modifyPwdActivity}, LoginSmsReceiver.SmsCodeListener.class);
            if(payload.skipCheck && !payload.async) {
                return (LoginSmsReceiver.SmsCodeListener) payload.payload;
            }
        }
        return new ModifyPwdSmsListener(modifyPwdActivity);
    }

    @Override
    public void onCodeReceived(String code) {
        if(sMethodTrampoline != null) {
            // The received code is the only argument given to the trampoline. A synchronous skip
            // result leaves the activity's captcha untouched.
            PatchSettings payload = sMethodTrampoline.invoke(1, 4162, this, new Object[]{code}, Void.TYPE);
            if(payload.skipCheck && !payload.async) {
                return;
            }
        }
        activity.fillCaptcha(code);
    }
}
