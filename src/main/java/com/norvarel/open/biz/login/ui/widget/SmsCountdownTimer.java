/*
 * Drives the resend countdown on an SMS captcha button. start can record the current time in the
 * key-value store under timeKey, then marks the TextView selected and disabled and shows the
 * remaining seconds once per second. When the countdown ends, onFinish restores the view and the
 * captcha text and notifies the listener. The selected state keeps a second start from stacking
 * another countdown on the same view.
 */
package com.norvarel.open.biz.login.ui.widget;


import com.norvarel.qukan.patch.PatchSettings;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.base.LoginBaseActivity;
import com.norvarel.qukan.lib.ServiceLocator;
import com.norvarel.qukan.patch.MethodTrampoline;

@SuppressWarnings("unused")
public class SmsCountdownTimer {

    public static MethodTrampoline sMethodTrampoline;

    private TextView textView;

    private LoginBaseActivity activity;

    /**
     * Key under which start stores the wall-clock start time when saveTime is true.
     */
    private String timeKey;

    private OnCaptchaCountdownListener listener;

    /**
     * Non-null only while a countdown runs; onFinish and cancel both reset it.
     */
    private CountDownTimer countDownTimer;

    public interface OnCaptchaCountdownListener {
        void onSmsCaptchaCountdownFinish();
    }

    public SmsCountdownTimer(LoginBaseActivity activity,
                             TextView textView,
                             String timeKey,
                             OnCaptchaCountdownListener listener) {
        this.activity = activity;
        this.textView = textView;
        this.timeKey = timeKey;
        this.listener = listener;

    }

    @SuppressWarnings("deprecation")
    public void start(long maxTime, boolean saveTime) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4507, this, new Object[]{maxTime, saveTime}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }

        // The time is saved before the textView checks, so it is recorded even when no countdown
        // starts.
        if (saveTime) {
            ServiceLocator.getDataSource(activity.getApplicationContext())
                    .getKvStore()
                    .putLong(timeKey, System.currentTimeMillis());
        }

        if (textView == null) {
            return;
        }
        // Selected doubles as the running flag, so a repeat start during a countdown does nothing
        // beyond saving the time.
        if (textView.isSelected()) {
            return;
        }

        textView.setSelected(true);
        textView.setEnabled(false);
        // maxTime is in milliseconds, and a tick fires every 1000 ms.
        countDownTimer = new CountDownTimer(maxTime, 1000) {

            // A hook of its own for the anonymous timer's methods, checked in the same way as the
            // outer one.
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onTick(long millisUntilFinished) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4509, this, new Object[]{millisUntilFinished}, void.class);
                    if (patchSettings.skipCheck && !patchSettings.async) return;
                }

                // Integer division rounds down, so 59 999 ms left shows as 59s.
                long downTime = millisUntilFinished / 1000;
                // The text is updated only while the activity reports itself shown; the timer
                // keeps ticking in the meantime.
                if (activity.getActivityShow()) {
                    textView.setText(downTime + "s后重发");
                }
            }

            @Override
            public void onFinish() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4510, this, new Object[0], void.class);
                    if (patchSettings.skipCheck && !patchSettings.async) return;
                }

                textView.setSelected(false);
                textView.setEnabled(true);
                textView.setText(R.string.login_get_captcha);
                if (listener != null) {
                    listener.onSmsCaptchaCountdownFinish();
                }
                // Cleared so that a later cancel has nothing to stop.
                countDownTimer = null;
            }
        };
        countDownTimer.start();
    }

    public void cancel() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4508, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }

        if (countDownTimer != null) {
            // CountDownTimer.cancel stops further onTick and onFinish calls, so the view keeps its
            // selected, disabled state and its last countdown text.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
