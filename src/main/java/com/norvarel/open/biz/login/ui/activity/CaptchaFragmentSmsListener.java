/*
 * Connects LoginSmsReceiver to a CaptchaFragment. When the receiver reports a code through
 * onCodeReceived, the code is passed to fragment.fillAutoCaptcha. create builds the listener, and
 * both methods defer to the static sMethodTrampoline first when one is installed.
 */
package com.norvarel.open.biz.login.ui.activity;

import com.norvarel.open.biz.login.ui.receiver.LoginSmsReceiver;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class CaptchaFragmentSmsListener implements LoginSmsReceiver.SmsCodeListener {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Held strongly, so the fragment stays reachable for as long as this listener is reachable.
     */
    private final CaptchaFragment fragment;

    private CaptchaFragmentSmsListener(CaptchaFragment fragment) {
        this.fragment = fragment;
    }

    public static LoginSmsReceiver.SmsCodeListener create(CaptchaFragment fragment) {
        // A hotfix patch may take over this method
                if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 3759, null, new Object[] {
                    fragment
            }, LoginSmsReceiver.SmsCodeListener.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                    return (LoginSmsReceiver.SmsCodeListener) patchSettings.payload;
            }
        }
        return  new CaptchaFragmentSmsListener(fragment);
                }

    @Override
    public void onCodeReceived(String code) {
                if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3758, this, new Object[] {
                    code
            }, void.class);
            // If the result is async, or skipCheck is not set, the code still reaches the
            // fragment.
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        fragment.fillAutoCaptcha(code);
    }
}
