/*
 * Runs a phone-number and SMS-captcha login screen. Every edit to either field goes through
 * updateButtonState, which recomputes phoneValid and enables the confirm button. Tapping
 * get-captcha checks phoneValid and a cooldown stored under one preference key. It then registers
 * an SMS receiver and requests a captcha; a success starts a 60-second countdown. Confirm posts a
 * LoginEvent on EventBus with the stripped phone and the captcha. The countdown timer and SMS
 * receiver are created lazily, shared by several paths, and released in onDestroy.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ValidateUtils;
import com.norvarel.open.biz.login.LoginManager;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.model.SmsCaptchaModel;
import com.norvarel.open.biz.login.repository.LoginApiResponse;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.activity.GraphVerifyDialog;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.open.biz.login.ui.activity.NotGetCaptchaDialog;
import com.norvarel.open.biz.login.ui.event.LoginEvent;
import com.norvarel.open.biz.login.ui.receiver.LoginSmsReceiver;
import com.norvarel.open.biz.login.ui.report.PageEventReporter;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.LoginTracker;
import com.norvarel.open.biz.login.ui.util.LoginUtils;
import com.norvarel.open.biz.login.ui.util.SendCooldownChecker;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;
import com.norvarel.open.biz.login.ui.widget.SmsCountdownTimer;
import com.norvarel.qukan.pop.PopManager;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the countdown listener so the timer can report its end, which drops the SMS receiver
 * and refreshes the get-captcha state.
 */
public class PhoneLoginViewHolder extends V2BaseLoginViewHolder
        implements SmsCountdownTimer.OnCaptchaCountdownListener {

    @BindView(R.id.edt_login_phone)
    public ClearEditText edtLoginPhone;
    @BindView(R.id.edt_login_captcha)
    ClearEditText edtLoginCaptcha;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.tv_not_get_captcha)
    TextView tvNotGetCaptcha;
    @BindView(R.id.tv_get_captcha)
    TextView tvGetCaptcha;
    @BindView(R.id.tv_to_pwd_login)
    TextView tvToPwdLogin;
    @BindView(R.id.view_line1)
    View viewLine1;
    @BindView(R.id.view_line2)
    View viewLine2;
    @BindView(R.id.btn_other_login)
    Button btnOtherLogin;
    @BindView(R.id.login_title)
    TextView loginTitle;
    /**
     * Cached result of the last updateButtonState run; getCaptcha trusts it instead of re-checking
     * the field.
     */
    private boolean phoneValid = false;
    private NotGetCaptchaDialog noCaptchaDialog;
    /**
     * Replaced with a new dialog on every 40171 failure rather than reused.
     */
    private GraphVerifyDialog graphVerifyDialog;
    /**
     * Non-null exactly while registered; registerSmsReceiver and unregisterSmsReceiver keep this
     * in step.
     */
    private LoginSmsReceiver smsReceiver;
    /**
     * Created on first need by onHide or startCountdown and reused after that.
     */
    private SmsCountdownTimer countdownTimer;

    public PhoneLoginViewHolder(Context context, View rootView,
                                LoginActionListener callback, boolean autoFillPhone) {
        // Set before bindViewAndAgree so it is in place during binding; all tracking calls in this
        // class use it.
        this.pageName = "/login/phone";
        super.bindViewAndAgree(context, rootView, callback, autoFillPhone);
    }

    @Override
    public void onShow() {
        super.onShow();
        updateProtocolIcon();
        // The password-login link is shown only when the config lists "account_login"; otherwise
        // it keeps its layout visibility.
        if (LoginUtils.getLoginConfig().getLoginTypes().contains("account_login")) {
            tvToPwdLogin.setVisibility(View.VISIBLE);
        }
        // When this preference is true, the other login ways are collapsed behind btnOtherLogin,
        // and showOtherLogin reveals them again.
        if (PreferenceUtil.getBoolean(context, "is_hide_other", false)) {
            btnOtherLogin.setVisibility(View.VISIBLE);
            hideOtherWay();
        }
        HolderUtil.setLoginProtocolText(tvProtocol, "tel_login");
        HolderUtil.bindTextSizeWatcher(edtLoginPhone, 16, 20);
        HolderUtil.bindTextSizeWatcher(edtLoginCaptcha, 16, 20);
        HolderUtil.bindPhoneFormatWatcher(edtLoginPhone);
        // Both inputs use the bundled numeric font so the phone and captcha digits render alike.
        edtLoginPhone.setTypeface(Typeface.createFromAsset(App.get().getAssets(),
                "fonts/qtt_num_typeface.ttf"));
        edtLoginCaptcha.setTypeface(Typeface.createFromAsset(App.get().getAssets(),
                "fonts/qtt_num_typeface.ttf"));
    }

    private void updateProtocolIcon() {
        // Zero means no resource was supplied, so only non-zero style ids are applied.
        if (primaryStyle != 0) {
            btnConfirm.setBackgroundResource(primaryStyle);
        }
        if (secondaryStyle != 0) {
            // the cursor drawable is only reachable through the hidden TextView field
            try {
                // Any failure here, such as the field not existing, is swallowed and the default
                // cursor stays.
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(edtLoginPhone, secondaryStyle);
                mCursorDrawableRes.set(edtLoginCaptcha, secondaryStyle);
            } catch (Exception e) {
            }
        }
        if (hasLoginStyle) {
            loginTitle.setVisibility(View.GONE);
        }
        if (loginStyle != 0) {
            btnConfirm.setText(loginStyle);
        }
    }

    /**
     * Fires after every edit to either field, so the button states always match the current text.
     */
    @OnTextChanged(value = {R.id.edt_login_captcha, R.id.edt_login_phone},
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED) public void afterTextChanged(
            Editable editable) {
        updateButtonState();
    }

    @OnClick(R.id.btn_other_login) public void showOtherLogin() {
        btnOtherLogin.setVisibility(View.GONE);
        showOtherWay();
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onHide() {
        super.onHide();
        // A value above 1 is passed to fillSavedPhone as true; for 1 or less the phone field also
        // drops focus.
        int selectNum = PreferenceUtil.getInt(context, "key_select_num");
        HolderUtil.fillSavedPhone(context, edtLoginPhone, selectNum > 1);
        if (selectNum <= 1) {
            edtLoginPhone.clearFocus();
        }

        // Single-slot out-parameter: isInCooldown writes the remaining time into leftTime[0],
        // which is then passed to start as is.
        long leftTime[] = new long[1];
        if (SendCooldownChecker.isInCooldown(context, "key_find_pwd_countdown_tel",
                leftTime)) {
            if (countdownTimer == null) {
                // Assumes the context is a JFLoginActivity; any other context throws
                // ClassCastException.
                JFLoginActivity activity = (JFLoginActivity) context;
                countdownTimer =
                        new SmsCountdownTimer(activity, tvGetCaptcha,
                                "key_find_pwd_countdown_tel", this);
            }
            // Resumes a countdown left from an earlier send so the cooldown survives hiding and
            // showing, with false where startCountdown passes true.
            countdownTimer.start(leftTime[0], false);
        }
    }

    private void startCountdown() {
        // Skips work once detached, since a late network or dialog callback can arrive after the
        // views are gone.
        if (!attached) {
            return;
        }
        if (countdownTimer == null) {
            JFLoginActivity activity = (JFLoginActivity) context;
            countdownTimer =
                    new SmsCountdownTimer(activity, tvGetCaptcha,
                            "key_find_pwd_countdown_tel", this);
        }
        // A fresh 60000 ms (60 s) countdown, keyed with the same preference key that getCaptcha
        // and updateButtonState check.
        countdownTimer.start(60000L, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelled so it cannot tick into destroyed views, and the receiver is unregistered
        // because a receiver an activity registered must not outlive it.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        unregisterSmsReceiver();
    }

    @OnClick(R.id.tv_not_get_captcha) public void showDialog() {
        LoginTracker.trackEvent(pageName, "no_captcha_click");
        // Built once and reused for later taps.
        if (noCaptchaDialog == null) {
            noCaptchaDialog = new NotGetCaptchaDialog(context);
        }

        PopManager.tryShow((JFLoginActivity) context, noCaptchaDialog);
    }

    @OnClick(R.id.tv_to_pwd_login) public void toPwdLogin() {
        LoginTracker.trackEvent(pageName, "to_account_login");
        if (callback != null) {
            // Only notifies the listener; with a null callback the tap does nothing but track.
            callback.onLoginModeChanged(1);
        }
    }

    @OnClick(R.id.btn_confirm) public void LoginByPhone() {
        // The double-click check runs before the protocol check, so fast repeats are tracked and
        // dropped without a toast.
        if (ClickUtil.isDoubleClick()) {
            LoginTracker.trackEvent(pageName, "double_click");
            return;
        }
        if (!checkProtocolAgreed()) {
            showProtocolToast();
            return;
        }
        LoginTracker.trackEvent(pageName, "login_click");
        // Spaces from the phone format watcher are removed, e.g. "123 4567 8901" becomes
        // "12345678901".
        String phone = edtLoginPhone.getText().toString().replace(" ", "");
        if (!ValidateUtils.isValidPhoneNumber(phone)) {
            LoginUtils.showToast(context, "您输入的手机号不正确");
            return;
        }
        // Saved before any login result is known, so it is kept even if the login fails.
        HolderUtil.saveTelephone(context, phone);
        String captcha = edtLoginCaptcha.getText().toString();
        LoginEvent loginEvent = new LoginEvent();
        // The captcha travels in the password field; its length is not checked here because the
        // button is enabled only with at least 4 characters.
        loginEvent.password = captcha;
        loginEvent.account = phone;
        EventBus.getDefault().post(loginEvent);
    }

    @OnClick(R.id.tv_get_captcha) public void getCaptcha() {
        LoginTracker.trackEvent(pageName, "get_captcha_click");
        // Read before the double-click check, so a rejected tap reads it for nothing.
        String userPhone = edtLoginPhone.getText().toString().replace(" ", "");
        if (ClickUtil.isDoubleClick()) {
            return;
        }
        // Reflects the last updateButtonState run, which every text change triggers.
        if (!phoneValid) {
            return;
        }
        long leftTime[] = new long[1];
        // Guards against a resend while the countdown key is still active, since tvGetCaptcha
        // stays enabled during cooldown.
        if (SendCooldownChecker.isInCooldown(context, "key_find_pwd_countdown_tel",
                leftTime)) {
            LoginUtils.showToast(context, "请稍后再试");
            return;
        }

        // Focus, keyboard and receiver are set up before the request so an SMS that arrives
        // quickly can still be caught and filled.
        edtLoginCaptcha.requestFocus();
        KeyboardUtils.showKeyboard(edtLoginCaptcha);
        registerSmsReceiver();
        sendCaptcha(userPhone);
    }

    private void sendCaptcha(final String phone) {
        // The same 7 is passed to GraphVerifyDialog below.
        LoginManager.getInstance().getSmsCaptcha(context, phone, 7, "",
                0, new LoginCallback<LoginApiResponse<SmsCaptchaModel>>() {
                    @Override
                    public void onSuccess(LoginApiResponse<SmsCaptchaModel> model) {
                        handleSendSuccess(model);
                    }

                    public void handleSendSuccess(LoginApiResponse<SmsCaptchaModel> model) {
                        SmsCaptchaModel captchaModel = model.data;
                        LoginUtils.showToast(context, "验证码已发送");
                        // The countdown starts before the state refresh, so the refresh already
                        // sees the cooldown and greys the get-captcha text.
                        startCountdown();
                        updateButtonState();
                    }

                    @Override
                    public void onFailed(final Throwable e) {
                        // No SMS is expected after a failed send, so the receiver is dropped on
                        // every failure path.
                        unregisterSmsReceiver();

                        JFLoginActivity activity = (JFLoginActivity) context;
                        if (e instanceof LoginApiException) {
                            LoginApiException exception = (LoginApiException) e;
                            if (exception.code == 40171) {
                                // need verify code
                                if (activity.getActivityShow()) {
                                    PageEventReporter.onShow("/page/change_code", "picture.show");
                                    graphVerifyDialog = new GraphVerifyDialog(activity, phone,
                                            7,
                                            new GraphVerifyDialog.QueriedSmsCodeListener() {
                                                @Override public void onQueriedSmsCode(int ret) {
                                                    startCountdown();
                                                }
                                            });
                                    PopManager.tryShow(activity, graphVerifyDialog);
                                }
                            } else {
                                // Other API error codes go through showConnectError; any other
                                // Throwable gets the generic toast below.
                                LoginUtils.showConnectError(context, exception);
                            }
                        } else {
                            LoginUtils.showToast(context, "连接失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @OnFocusChange({R.id.edt_login_phone, R.id.edt_login_captcha}) public void focusChange(View view,
                                                                                           boolean hasFocus) {
        // Each event is forwarded to the field's own onFocusChange so its handling still runs. The
        // matching underline takes loginColor while focused and returns to the line color on blur.
        if (view.getId() == R.id.edt_login_captcha) {
            edtLoginCaptcha.onFocusChange(view, hasFocus);
            if (hasFocus) {
                LoginTracker.trackInputClick(pageName, "captcha");
                viewLine2.setBackgroundColor(context.getResources().getColor(loginColor));
            } else {
                viewLine2.setBackgroundColor(
                        context.getResources().getColor(R.color.login_line_color));
            }
        } else if (view.getId() == R.id.edt_login_phone) {
            edtLoginPhone.onFocusChange(view, hasFocus);
            if (hasFocus) {
                LoginTracker.trackInputClick(pageName, "phone");
                viewLine1.setBackgroundColor(context.getResources().getColor(loginColor));
            } else {
                viewLine1.setBackgroundColor(
                        context.getResources().getColor(R.color.login_line_color));
            }
        }
    }

    private void registerSmsReceiver() {
        // Returns early if already registered, so repeated taps never register twice.
        if (smsReceiver != null) {
            return;
        }

        JFLoginActivity activity = (JFLoginActivity) context;
        // If the activity is not alive, smsReceiver stays null and the next getCaptcha tries
        // again.
        if (ActivityUtil.isActivityAlive(activity) && edtLoginCaptcha != null) {
            smsReceiver = new LoginSmsReceiver(this::fillCaptcha);
            IntentFilter filter = new IntentFilter();
            // Listens for the system SMS broadcast; LoginSmsReceiver passes the captcha it
            // extracts to fillCaptcha.
            filter.addAction("android.provider.Telephony.SMS_RECEIVED");
            activity.registerReceiver(smsReceiver, filter);
        }
    }

    final void fillCaptcha(String captcha) {
        // Null or empty text is ignored and the receiver stays registered for a later SMS.
        if (!TextUtils.isEmpty(captcha)) {
            edtLoginCaptcha.setText(captcha);
            LoginUtils.showToast(context, "已为您自动填写验证码");
            // Unregistered after the first fill so later messages cannot overwrite the captcha.
            unregisterSmsReceiver();
        }
    }

    private void unregisterSmsReceiver() {
        JFLoginActivity activity = (JFLoginActivity) context;
        if (smsReceiver != null) {
            // Exceptions such as a receiver that is not registered are swallowed. The field is
            // cleared either way, so repeated calls from the failure, fill, finish and destroy
            // paths do no harm.
            try {
                activity.unregisterReceiver(smsReceiver);
            } catch (Exception e) {
            }
            smsReceiver = null;
        }
    }

    private void updateButtonState() {
        if (!attached) {
            return;
        }
        // Only the length is checked, e.g. "123 4567 8901" gives 11 and counts as valid; the full
        // format check happens in LoginByPhone.
        phoneValid = edtLoginPhone.getText().toString().replace(" ", "").length()
                == 11;
        // Confirm needs a valid phone and a captcha of at least 4 characters.
        if (phoneValid && edtLoginCaptcha.getText().toString().length()
                >= 4) {
            btnConfirm.setEnabled(true);
        } else {
            btnConfirm.setEnabled(false);
        }
        tvGetCaptcha.setEnabled(phoneValid);
        long leftTime[] = new long[1];
        // The enabled state depends only on phoneValid, but the highlight color also needs no
        // active cooldown, so the color alone shows whether a send is possible now.
        if (phoneValid && !SendCooldownChecker.isInCooldown(context,
                "key_find_pwd_countdown_tel", leftTime)) {
            tvGetCaptcha.setTextColor(context.getResources().getColor(loginColor));
        } else {
            tvGetCaptcha.setTextColor(context.getResources().getColor(R.color.login_input_hint_color));
        }
    }

    /**
     * When the countdown ends, no SMS wait is left, so the receiver is dropped and the get-captcha
     * color is restored.
     */
    @Override public void onSmsCaptchaCountdownFinish() {
        unregisterSmsReceiver();
        updateButtonState();
    }
}
