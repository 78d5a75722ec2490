/*
 * Receives SMS codes from LoginSmsReceiver and writes them into JFFindPwdActivity through
 * fillCaptcha. The static create factory builds one listener per activity. Both create and
 * onCodeReceived check the shared sMethodTrampoline before running their own body.
 */
package com.norvarel.open.biz.login.ui.activity;

import com.norvarel.open.biz.login.ui.receiver.LoginSmsReceiver;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class FindPwdSmsListener implements LoginSmsReceiver.SmsCodeListener {
    public static MethodTrampoline sMethodTrampoline;

    private final JFFindPwdActivity activity;

    private FindPwdSmsListener(JFFindPwdActivity activity) {
        this.activity = activity;
    }

    public static LoginSmsReceiver.SmsCodeListener create(JFFindPwdActivity loginActivity) {
        // A hotfix patch may take over this method
        if(sMethodTrampoline != null) {
            PatchSettings payload = sMethodTrampoline.invoke(9, 3992, null, new Object[]{loginActivity}, LoginSmsReceiver.SmsCodeListener.class);
            // The payload stands in for a new listener only when skipCheck is true and async is
            // false. Any other result falls through to the constructor.
            if(payload.skipCheck && !payload.async) {
                return (LoginSmsReceiver.SmsCodeListener) payload.payload;
            }
        }
        return new FindPwdSmsListener(loginActivity);
    }

    @Override
    public void onCodeReceived(String code) {
        if(sMethodTrampoline != null) {
            PatchSettings payload = sMethodTrampoline.invoke(1, 3991, this, new Object[]{code}, Void.TYPE);
            if(payload.skipCheck && !payload.async) {
                return;
            }
        }
        activity.fillCaptcha(code);
    }
}
