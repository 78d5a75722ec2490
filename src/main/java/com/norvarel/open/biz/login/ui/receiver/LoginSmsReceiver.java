/*
 * Listens for incoming SMS broadcasts, turns the intent's PDU extras into SmsMessage objects, and
 * hands the first four-digit run in each message body to a caller-supplied listener. onReceive
 * checks for the SMS_RECEIVED action, calls extractSmsMessages, then scans each non-empty body.
 * Both methods first consult the static trampoline and can return early when it reports skipCheck
 * without async.
 */
package com.norvarel.open.biz.login.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录验证码监控 receiver
 */
public class LoginSmsReceiver extends BroadcastReceiver {
    /**
     * When non-null, each method passes its call through this hook with its own id, and a result
     * with skipCheck set and async clear ends the method there.
     */
    public static com.norvarel.qukan.patch.MethodTrampoline sMethodTrampoline;

    /**
     * May be null, in which case extracted codes are dropped.
     */
    private SmsCodeListener listener;

    public LoginSmsReceiver(SmsCodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings __patchSettings = methodTrampoline.invoke(1, 4442, this, new Object[]{context, intent}, Void.TYPE);
            if (__patchSettings.skipCheck && !__patchSettings.async) {
                return;
            }
        }
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            SmsMessage[] smsMessages = extractSmsMessages(intent);
            for (SmsMessage smsMessage : smsMessages) {
                String message = smsMessage.getDisplayMessageBody();
                // Messages with empty bodies are skipped, so the listener is not called for them.
                if (!TextUtils.isEmpty(message)) {
                    // regex for 4 digits
                    Pattern pattern = Pattern.compile("\\d{4}");
                    Matcher matcher = pattern.matcher(message);
                    String code = null;
                    // Only the first match is taken: for the body "Code 123456" the group is
                    // "1234". With no four-digit run, the listener still receives a null code.
                    if (matcher.find()) {
                        code = matcher.group();
                    }
                    if (listener != null) {
                        listener.onCodeReceived(code);
                    }
                }
            }
        }
    }

    public final SmsMessage[] extractSmsMessages(Intent intent) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings __patchSettings = methodTrampoline.invoke(17, 4443, this, new Object[]{intent}, SmsMessage[].class);
            if (__patchSettings.skipCheck && !__patchSettings.async) {
                return (SmsMessage[]) __patchSettings.payload;
            }
        }
        // A missing or empty pdus extra yields an empty array, so onReceive loops zero times.
        Object[] messages = (Object[]) intent.getSerializableExtra("pdus");
        if (messages == null || messages.length == 0) {
            return new SmsMessage[0];
        }
        byte[][] pduObjs = new byte[messages.length][];
        for (int i = 0; i < messages.length; i++) {
            pduObjs[i] = (byte[]) messages[i];
        }
        byte[][] pdus = new byte[pduObjs.length][];
        SmsMessage[] msgs = new SmsMessage[pdus.length];
        // Each raw PDU becomes one SmsMessage, in the broadcast's order.
        for (int i = 0; i < msgs.length; i++) {
            pdus[i] = pduObjs[i];
            msgs[i] = SmsMessage.createFromPdu(pdus[i]);
        }
        return msgs;
    }

    /**
     * receive the code
     */
    public interface SmsCodeListener {
        void onCodeReceived(String code);
    }
}
