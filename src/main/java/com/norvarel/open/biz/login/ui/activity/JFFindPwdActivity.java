/*
 * Drives a reset-password screen. The user enters a phone number and requests an SMS code, then
 * types the code and a new password. The activity asks LoginManager to change the password and
 * then logs in with it. Text and focus callbacks keep the get-code link and the confirm button in
 * step with the input lengths. Requesting a code registers an SMS broadcast receiver that can fill
 * in the code; the receiver is removed when a code is filled, the send fails, the countdown ends
 * or the screen stops. A countdown stored under a fixed key can resume when the screen is
 * reopened.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.sylelix.innosdk.pb.InnoMain;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.framework.core.utils.KeyboardUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.ValidateUtils;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.LoginManager;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.callback.LoginErrorException;
import com.norvarel.open.biz.login.model.SmsCaptchaModel;
import com.norvarel.open.biz.login.repository.LoginApiResponse;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.base.LoginBaseActivity;
import com.norvarel.open.biz.login.ui.config.LoginErrorHandler;
import com.norvarel.open.biz.login.ui.config.LoginTypes;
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
import java.util.HashMap;

/**
 * Implements the countdown listener so the SMS receiver can be dropped when the resend timer runs
 * out.
 */
public class JFFindPwdActivity extends LoginBaseActivity implements SmsCountdownTimer.OnCaptchaCountdownListener {

    private static final String TAG = "JFFindPwdActivity";

    @BindView(R.id.edt_login_phone)
    ClearEditText edtFindPhone;

    @BindView(R.id.edt_find_captcha)
    ClearEditText edtFindCaptcha;

    @BindView(R.id.edt_find_new_pwd)
    ClearEditText edtFindNewPwd;

    @BindView(R.id.tv_get_captcha)
    TextView tvGetCaptcha;

    @BindView(R.id.tv_temp_show_pwd)
    TextView tvShowPwd;

    @BindView(R.id.btn_login)
    Button btnConfirm;

    @BindView(R.id.view_line0)
    View viewLine0;

    @BindView(R.id.view_line1)
    View viewLine1;

    @BindView(R.id.view_line2)
    View viewLine2;

    /**
     * Color resource for focused underlines and the enabled get-code link; doBeforeInit fills it
     * from the login config.
     */
    protected int tintColor;
    private LoginSmsReceiver smsReceiver;
    private GraphVerifyDialog graphVerifyDialog;//图形验证码弹窗
    private SmsCountdownTimer countdown;
    /**
     * Starts as the number from the launching intent; later holds the space-stripped number used
     * for sending a code or resetting the password.
     */
    private String telNumber;
    /**
     * Id of the last SMS code sent, set either by a direct send or by the picture-verify dialog;
     * resetPassword passes it along with the typed code. It stays 0 if no send has succeeded on
     * this instance.
     */
    private int captchaId;
    private String password;

    /**
     * Launches the screen with a number to prefill; initWidgets fills the field only when this
     * extra is non-empty.
     */
    public static void start(Context context, String tel) {
        Intent intent = new Intent(context, JFFindPwdActivity.class);
        intent.putExtra("_tel_key", tel);
        context.startActivity(intent);
    }

    @Override
    public void doBeforeInit() {
        super.doBeforeInit();
        tintColor = LoginUtils.getLoginConfig().getHighlightColor();
        // Zero from the config means no highlight is configured, so the module's default light
        // color resource is used instead.
        if(tintColor == 0) tintColor = R.color.login_light_color;
    }

    @Override
    public int getLayoutView() {
        return R.layout.activity_find_pwd;
    }

    @Override
    public void initWidgets() {
        super.initWidgets();
        // Both numeric fields load the same bundled asset font; the password field keeps its
        // default typeface.
        edtFindPhone.setTypeface(Typeface.createFromAsset(App.get().getAssets(), "fonts/qtt_num_typeface.ttf"));
        edtFindCaptcha.setTypeface(Typeface.createFromAsset(App.get().getAssets(), "fonts/qtt_num_typeface.ttf"));
        Intent intent = this.getIntent();
        if(intent!= null){
            telNumber = intent.getStringExtra("_tel_key");
            if (!TextUtils.isEmpty(telNumber)) {
                edtFindPhone.setText(telNumber);
                // Puts the cursor after the prefilled number so typing continues at the end.
                edtFindPhone.setSelection(edtFindPhone.length());
            }
        }
    }

    @OnTextChanged(callback = OnTextChanged.Callback.TEXT_CHANGED, value = {R.id.edt_login_phone})
    public void onPhoneTextChanged(CharSequence s) {
        // Reformats the phone text while the user types; every place that reads this field strips
        // spaces before using the number.
        HolderUtil.formatPhoneText(edtFindPhone, s);
        // The same 16 and 20 size bounds are passed for all three inputs.
        HolderUtil.applyTextSizeForInput(edtFindPhone, s, 16, 20);
    }

    @OnTextChanged(callback = OnTextChanged.Callback.TEXT_CHANGED, value = {R.id.edt_find_captcha})
    public void onCaptchaTextChanged(CharSequence s) {
        HolderUtil.applyTextSizeForInput(edtFindCaptcha, s, 16, 20);
    }

    @OnTextChanged(callback = OnTextChanged.Callback.TEXT_CHANGED, value = {R.id.edt_find_new_pwd})
    public void onPwdTextChanged(CharSequence s) {
        HolderUtil.applyTextSizeForInput(edtFindNewPwd, s, 16, 20);
    }

    /**
     * One after-change hook is shared by the three inputs, so the enabled states are recomputed
     * whenever any of them changes.
     */
    @OnTextChanged(callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED, value = {R.id.edt_login_phone, R.id.edt_find_captcha, R.id.edt_find_new_pwd})
    public void afterTextChanged(Editable s) {
        updateButtonState();
    }

    @OnFocusChange({R.id.edt_login_phone, R.id.edt_find_captcha, R.id.edt_find_new_pwd})
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.edt_find_phone) {
            edtFindPhone.onFocusChange(v, hasFocus);
            if (hasFocus) {
                LoginTracker.trackInputClick("/login/findPwd", "phone");
                viewLine0.setBackgroundColor(getResources().getColor(tintColor));
            }
            else viewLine0.setBackgroundColor(getResources().getColor(R.color.login_line_color));
        }
        else if (v.getId() == R.id.edt_find_new_pwd) {
            edtFindNewPwd.onFocusChange(v, hasFocus);
            if (hasFocus) {
                LoginTracker.trackInputClick("/login/findPwd", "captcha");
                viewLine2.setBackgroundColor(getResources().getColor(tintColor));
            }
            else viewLine2.setBackgroundColor(getResources().getColor(R.color.login_line_color));
        }
        else if (v.getId() == R.id.edt_find_captcha) {
            edtFindCaptcha.onFocusChange(v, hasFocus);
            if (hasFocus) {
                LoginTracker.trackInputClick("/login/findPwd", "newPWD");
                viewLine1.setBackgroundColor(getResources().getColor(tintColor));
            }
            else viewLine1.setBackgroundColor(getResources().getColor(R.color.login_line_color));
        }
    }

    /**
     * Recomputes enabled states from raw lengths. For example, "138 0013 8000" strips to
     * 13800138000, which is 11 digits, so the get-code link turns on. Confirm also needs exactly 4
     * code characters and at least 6 password characters, so a 5-character password keeps it
     * disabled.
     */
    private void updateButtonState() {
        String phone = edtFindPhone.getText().toString().replace(" ", "");
        if (phone.length() == 11) {
            tvGetCaptcha.setEnabled(true);
            tvGetCaptcha.setTextColor(getResources().getColor(tintColor));
        }
        else {
            tvGetCaptcha.setEnabled(false);
            tvGetCaptcha.setTextColor(getResources().getColor(R.color.login_input_hint_color));
        }

        if (phone.length() != 11 || edtFindCaptcha.getText().length() != 4 || edtFindNewPwd.getText().length() < 6) {
            btnConfirm.setEnabled(false);
        }
        else {
            btnConfirm.setEnabled(true);
        }
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    public void doAfterInit() {
        // One-element array used as an out-parameter so the cooldown check can return the
        // remaining time alongside its boolean.
        long[] mensistTime = new long[1];
        // If an earlier send under this key is still cooling down, the countdown resumes for the
        // remaining time. False is passed here, where a fresh send passes true.
        if (SendCooldownChecker.isInCooldown(JFFindPwdActivity.this, "key_find_pwd_countdown_tel", mensistTime)) {
            if(countdown == null) {
                countdown = new SmsCountdownTimer(JFFindPwdActivity.this, tvGetCaptcha, "key_find_pwd_countdown_tel", JFFindPwdActivity.this);
            }
            countdown.start(mensistTime[0], false);
        }

        // Posted so the keyboard opens after the view is attached. The null check guards against
        // the bound field being cleared before the runnable runs.
        edtFindPhone.post(new Runnable() {
            @Override
            public void run() {
                if (edtFindPhone != null) {
                    KeyboardUtils.showKeyboard(edtFindPhone);
                }
            }
        });
        applyLoginStyle();
        LoginTracker.trackEvent("/login/findPwd", "view_page");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, not just the first show.
        PageEventReporter.onShow("/page/change_code", "change_code.show");
    }

    /**
     * 应用统一登录样式
     */
    private void applyLoginStyle() {
        // A zero cursor value means none is configured, and the platform cursor is left as is.
        int cursorColor = LoginUtils.getLoginConfig().getEditCursor();
        if (cursorColor != 0) {
            // 通过反射设置光标样式
            try {
                // Writes the cursor drawable resource into a private TextView field through
                // reflection. If the field cannot be found or set on the running platform, the
                // exception is swallowed and the default cursor stays.
                Field editorField = TextView.class.getDeclaredField("mCursorDrawableRes");
                editorField.setAccessible(true);
                editorField.set(edtFindPhone, cursorColor);
                editorField.set(edtFindCaptcha, cursorColor);
                editorField.set(edtFindNewPwd, cursorColor);
            } catch (Exception ignored) {
            }
        }

        // 设置按钮背景
        int buttonRes = LoginUtils.getLoginConfig().getLoginButtonBg();
        // Zero means no custom button background is configured.
        if (buttonRes != 0) {
            btnConfirm.setBackgroundResource(buttonRes);
        }
    }

    /**
     * Expects the space-stripped number. It shows a toast and returns false for empty input or a
     * number ValidateUtils rejects, so callers simply return on false.
     */
    private boolean validatePhone(String phoneNumStr) {
        if (TextUtils.isEmpty(phoneNumStr)) {
            LoginUtils.showToast(this, "手机号不能为空");
            return false;
        } else if (!ValidateUtils.isValidPhoneNumber(phoneNumStr)) {
            LoginUtils.showToast(this, "您输入的手机号不正确");
            return false;
        }
        return true;
    }

    @OnClick(R.id.tv_get_captcha)
    public void getCaptcha(View view) {
        //点击获取验证码
        PageEventReporter.onClick("/page/change_code", "getsms.click");
        LoginTracker.trackEvent("/login/findPwd", "get_captcha_click");
        String phoneNumStr = edtFindPhone.getText().toString().replace(" ", "");
        if (!validatePhone(phoneNumStr))
            return;

        //注册短信验证码接收广播
        registerSmsReceiver();

        // The receiver is registered before the request goes out so an early SMS is still caught;
        // the send's failure path removes it again.
        sendCaptcha(phoneNumStr);
    }

    /**
     * Starts a 60,000 ms countdown under the same key doAfterInit checks, so reopening the screen
     * within that minute resumes it. An existing timer instance is reused.
     */
    private void startCountdown() {
        if(countdown == null) countdown = new SmsCountdownTimer(JFFindPwdActivity.this, tvGetCaptcha, "key_find_pwd_countdown_tel", JFFindPwdActivity.this);
        countdown.start(60*1000, true);
    }

    @OnClick(R.id.tv_temp_show_pwd)
    public void togglePwdVisibility(View view) {
        LoginTracker.trackEvent("/login/findPwd", "show_pwd_click");
        // The selection is saved so it can be put back after the transformation method is swapped.
        int start = edtFindNewPwd.getSelectionStart();
        int end = edtFindNewPwd.getSelectionEnd();
        // The link's label doubles as the visibility state. While it shows the "show" text, the
        // password is currently masked.
        if ("显示密码".equals(tvShowPwd.getText().toString())) {
            //点击显示密码
            PageEventReporter.onClick("/page/change_code", "showcode.click");
            edtFindNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            tvShowPwd.setText("隐藏密码");
        } else {
            //点击隐藏密码
            PageEventReporter.onClick("/page/change_code", "hidecode.click");
            edtFindNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            tvShowPwd.setText("显示密码");
        }
        Editable editable = edtFindNewPwd.getText();
        // The selection is restored only when there is text and both offsets are non-negative.
        if(editable != null && editable.length() > 0 && start >= 0 && end >= 0){
            edtFindNewPwd.setSelection(start, end);
        }
        // 确保输入框保持焦点
        if (!edtFindNewPwd.hasFocusable()) {
            edtFindNewPwd.requestFocus();
        }
    }

    @OnClick(R.id.btn_login)
    public void confirm(View view) {
        LoginTracker.trackEvent("/login/findPwd", "login_click");
        PageEventReporter.onClick("/page/change_code", "confirm.click");
        String phoneNumStr = edtFindPhone.getText().toString().replace(" ", "");
        if (!validatePhone(phoneNumStr))
            return;

        // Only emptiness is checked here; the 4-character length is enforced through the confirm
        // button's enabled state.
        String captcha = edtFindCaptcha.getText().toString();
        if (TextUtils.isEmpty(captcha)) {
            LoginUtils.showToast(this, "验证码不能为空");
            return;
        }

        String newPwd = edtFindNewPwd.getText().toString();
        // validatePassword shows its own message when it rejects the input.
        if (!LoginUtils.validatePassword(this, newPwd, true))
            return;

        resetPassword(phoneNumStr, captcha, newPwd);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Autofill works only while the screen is visible; a later tap on get-code registers the
        // receiver again.
        unregisterSmsReceiver();
    }

    public void onLoginError() {
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before teardown so it stops updating tvGetCaptcha.
        if(countdown != null) countdown.cancel();
        super.onDestroy();
    }

    private void sendCaptcha(String phone) {
        telNumber = phone;
        // On success, the returned id is kept in captchaId for resetPassword, the countdown starts
        // and focus moves to the code field.
        LoginManager.getInstance().getSmsCaptcha(this, phone, 2, "",0, new LoginCallback<LoginApiResponse<SmsCaptchaModel>>() {
            @Override
            public void onSuccess(LoginApiResponse<SmsCaptchaModel> dataResp) {
                SmsCaptchaModel csModel = dataResp.data;
                captchaId = csModel.id;

                LoginUtils.showToast(JFFindPwdActivity.this, "验证码已发送");
                startCountdown();
                focusCaptchaField();
            }

            @Override
            public void onFailed(Throwable error) {
                // A failed send means no code is coming, so the receiver that getCaptcha
                // registered is removed first.
                unregisterSmsReceiver();

                if (error instanceof LoginApiException) {
                    LoginApiException apiError = (LoginApiException) error;
                    // API error code 40171 opens the picture-verification dialog, which reports
                    // the new code id through onQueriedSmsCode. Other API errors go to
                    // showConnectError, and non-API failures get the generic toast.
                    if (apiError.code == 40171) {
                        // activityShow comes from the base class; when the screen is not showing,
                        // no dialog is created.
                        if (!activityShow) {
                            return;
                        }
                        PageEventReporter.onShow("/page/change_code", "picture.show");
                        //需要图形验证码时弹框
                        graphVerifyDialog = new GraphVerifyDialog(JFFindPwdActivity.this, phone, 2, new GraphVerifyDialog.QueriedSmsCodeListener() {
                            @Override
                            public void onQueriedSmsCode(int scsid) {
                                captchaId = scsid;
                                startCountdown();
                                focusCaptchaField();
                            }
                        });
                        // PopManager decides whether the dialog is actually displayed.
                        PopManager.tryShow(JFFindPwdActivity.this, graphVerifyDialog);
                    } else {
                        LoginUtils.showConnectError(JFFindPwdActivity.this, apiError);
                    }
                } else {
                    LoginUtils.showToast(JFFindPwdActivity.this, "连接失败，请稍后重试");
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }


    private void resetPassword(final String telNumber,
                               String captcha,
                               final String newPwd) {
        // The parameter shadows the field, so both are written explicitly. The success callback
        // reads the field through JFFindPwdActivity.this.telNumber.
        this.telNumber = telNumber;
        password = newPwd;
        LoginManager.getInstance().modifyPassword(this, telNumber, newPwd, null, captcha, captchaId,  new LoginCallback<LoginApiResponse>() {
            @Override
            public void onSuccess(LoginApiResponse dataResp) {
                LoginUtils.showToast(JFFindPwdActivity.this, "密码修改成功");
                // Once the change succeeds, the screen logs in right away with the same number and
                // the new password.
                loginWithNewPassword(JFFindPwdActivity.this.telNumber, newPwd);
            }

            @Override
            public void onFailed(Throwable error) {
                LoginTracker.trackLoginFail("/login/findPwd", "修改密码失败");
                if (error instanceof LoginApiException) {
                    LoginUtils.showConnectError(JFFindPwdActivity.this, error);
                } else {
                    LoginUtils.showToast(JFFindPwdActivity.this, "连接失败，请稍后重试");
                }
                // The typed code is cleared after any failure. The null check covers the view
                // having been unbound by the time the callback runs.
                if(edtFindCaptcha != null)
                    edtFindCaptcha.setText("");
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void registerSmsReceiver() {
        // At most one receiver is kept: a repeated tap while one is registered does nothing.
        if(smsReceiver != null) {
            return;
        }

        // Also skipped when ActivityUtil does not report the activity alive or the code field is
        // unbound.
        if(!ActivityUtil.isActivityAlive(this) || edtFindCaptcha == null) {
            return;
        }

        // The receiver hands the code it extracts to fillCaptcha.
        smsReceiver = new LoginSmsReceiver(this::fillCaptcha);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsReceiver, filter);
    }

    final void fillCaptcha(String captcha) {
        // Empty results are ignored and the receiver stays registered. Once a code is filled, the
        // receiver is removed because only one code is needed.
        if (!TextUtils.isEmpty(captcha)) {
            edtFindCaptcha.setText(captcha);
            LoginUtils.showToast(this, "已为您自动填写验证码");
            unregisterSmsReceiver();
        }
    }

    private void loginWithNewPassword(String phone, String newPwd){
        // Both outcomes use login type 1, which indexes LoginTypes.loginTypes.
        LoginManager.getInstance().loginByPassword(this, phone, newPwd, new LoginCallback<LoginApiResponse<UserModel>>() {
            @Override
            public void onSuccess(LoginApiResponse<UserModel> dataResp) {
                final UserModel userMsg = dataResp.data;
                LoginTracker.trackEvent("/login/findPwd", "login_success");
                onLoginSuccess(userMsg, 1);
            }

            @Override
            public void onFailed(Throwable error) {
                LoginTracker.trackLoginFail("/login/findPwd", "用新密码登录失败");
                handleLoginFailure(error, phone, 1);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void onLoginSuccess(UserModel userMsg, int loginType) {
        // The user is saved before the login call below.
        LoginUtils.getLoginService().saveUser(this, userMsg);

        //登录埋点
        HashMap<String, Object> pointMap = new HashMap<>(16);
        pointMap.put("member_id", userMsg.getMemberId());
        // The same LoginTypes entry is used for the tracking map and for the login call.
        pointMap.put("action", LoginTypes.loginTypes[loginType]);
        InnoMain.changeValueMap(pointMap);
        LoginUtils.getLoginService().login(this, LoginTypes.loginTypes[loginType], "find_pwd");
    }

    private void handleLoginFailure(Throwable error, String phone, int loginType) {
        // With no network, only the generic toast is shown. Otherwise API and server errors go to
        // showConnectError and anything else gets the generic toast. Then LoginErrorHandler sees
        // the error, and handleNetworkError runs only when the handler returns true and the error
        // is a LoginApiException.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            LoginUtils.showToast(this, "连接失败，请稍后重试");
        } else {
            boolean isApiException = (error instanceof LoginApiException);
            boolean isServerException = (error instanceof LoginErrorException);
            if (isApiException || isServerException) {
                LoginUtils.showConnectError(this, error);
            } else {
                LoginUtils.showToast(this, "连接失败，请稍后重试");
            }
            if(LoginErrorHandler.handleLoginError(this, error)) {
                if (isApiException) {
                    handleNetworkError(error, phone);
                }
            }
        }
    }

    private void handleNetworkError(Throwable error, String phone) {
        // Network state is checked again here. If it is down, only a toast is shown and the
        // keyboard stays open.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            LoginUtils.showToast(this, "网络尚未连接");
            return;
        }
        // onLoginError has an empty body in this class.
        onLoginError();
        KeyboardUtils.hideKeyboard(findViewById(android.R.id.content));
    }

    private void focusCaptchaField() {
        // Does nothing when the field is unbound or already focused, so repeated success callbacks
        // do not re-request focus.
        if(edtFindCaptcha != null && !edtFindCaptcha.hasFocus()) {
            edtFindCaptcha.requestFocus();
        }
    }

    public void finishCurrent() {
        this.finish();
    }

    /**
     * SmsCountdownTimer calls this through the listener passed at construction.
     */
    @Override
    public void onSmsCaptchaCountdownFinish() {
        //倒计时完毕，停止接收短信
        unregisterSmsReceiver();
    }

    private void unregisterSmsReceiver() {
        // The null check and reset make repeated calls from onStop, fillCaptcha, a failed send and
        // countdown end harmless.
        if (null != smsReceiver) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

}
