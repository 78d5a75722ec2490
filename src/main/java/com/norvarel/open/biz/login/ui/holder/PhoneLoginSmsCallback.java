/*
 * Bridges SMS code delivery to the phone login screen: LoginSmsReceiver calls onCodeReceived with
 * the captcha text, and this callback passes it unchanged to fillCaptcha on the holder given to
 * of. Both the factory and the callback first ask the static sMethodTrampoline hook, whose result
 * replaces the body when skipCheck is true and async false.
 */
package com.norvarel.open.biz.login.ui.holder;

import com.norvarel.open.biz.login.ui.receiver.LoginSmsReceiver;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class PhoneLoginSmsCallback implements LoginSmsReceiver.SmsCodeListener {
    public static MethodTrampoline sMethodTrampoline;
    private final PhoneLoginViewHolder holder;

    private PhoneLoginSmsCallback(PhoneLoginViewHolder holder) {
        this.holder = holder;
    }

    /**
     * The constructor is private, so instances come only from here; each call creates a fresh
     * callback bound to the given holder unless the hook returns one.
     */
    public static LoginSmsReceiver.SmsCodeListener of(PhoneLoginViewHolder holder) {
        if (sMethodTrampoline != null) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            PatchSettings patchSettings = methodTrampoline.invoke(9, 4397, null, new Object[]{holder}, LoginSmsReceiver.SmsCodeListener.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (LoginSmsReceiver.SmsCodeListener) patchSettings.payload;
            }
        }

        return new PhoneLoginSmsCallback(
                holder
        );
    }

    @Override
    public void onCodeReceived(String captcha) {
        if (sMethodTrampoline != null) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            PatchSettings patchSettings = methodTrampoline.invoke(1, 4396, this, new Object[]{captcha}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        holder.fillCaptcha(captcha);
    }
}
