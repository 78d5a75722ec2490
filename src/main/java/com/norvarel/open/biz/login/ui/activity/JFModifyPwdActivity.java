/*
 * Lets a signed-in user change their password with an SMS code sent to their phone, then signs
 * them in again with the new password. doBeforeInit finds the phone number, and initWidgets shows
 * it masked. doAfterInit resumes any running resend countdown and sets up the inputs. Tapping the
 * code link registers an SMS receiver and requests a code, and confirming validates the input
 * before calling modifyPassword, whose success path runs the password login. The receiver is
 * dropped on onStop, after auto-filling a code, or when the countdown ends.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sylelix.innosdk.pb.InnoMain;
import com.norvarel.framework.core.log.AppLogger;
import com.norvarel.framework.core.utils.KeyboardUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.ValidateUtils;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.LoginManager;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.callback.LoginErrorException;
import com.norvarel.open.biz.login.repository.LoginApiResponse;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.R2;
import com.norvarel.open.biz.login.ui.base.LoginBaseActivity;
import com.norvarel.open.biz.login.ui.config.LoginErrorHandler;
import com.norvarel.open.biz.login.ui.config.LoginTypes;
import com.norvarel.open.biz.login.ui.receiver.LoginSmsReceiver;
import com.norvarel.open.biz.login.ui.report.PageEventReporter;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.LoginUtils;
import com.norvarel.open.biz.login.ui.util.SendCooldownChecker;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;
import com.norvarel.open.biz.login.ui.widget.SmsCountdownTimer;

import java.util.HashMap;

/**
 * Implements the countdown listener so the SMS receiver is removed when the resend countdown runs
 * out.
 */
public class JFModifyPwdActivity extends LoginBaseActivity implements SmsCountdownTimer.OnCaptchaCountdownListener {

    private static final String TAG = JFModifyPwdActivity.class.getSimpleName();


    @BindView(R2.id.tv_tel)
    TextView tvTel;
    @BindView(R2.id.edt_modify_sms_captcha)
    ClearEditText edtModifySmsCaptcha;
    @BindView(R2.id.edt_modify_new_pwd)
    ClearEditText edtModifyNewPwd;
    @BindView(R2.id.btn_confirm)
    Button btnConfirm;
    @BindView(R2.id.tv_get_captcha)
    TextView tvGetCaptcha;
    @BindView(R2.id.container_telephone)
    LinearLayout flContainerTelephone;
    @BindView(R2.id.tv_show_pwd)
    TextView tvShowPwd;
    /**
     * Set once in doBeforeInit; when empty, both the confirm and the get-code clicks show a toast
     * and finish instead of calling the server.
     */
    private String phone;
    /**
     * Stored by modifyPassword so the success callback can sign in with the same password that was
     * just set.
     */
    private String newPassword;
    /**
     * Created lazily by doAfterInit or startCountdown with the same preference key, and cancelled
     * in onDestroy.
     */
    private SmsCountdownTimer countdown;
    /**
     * Non-null exactly while registered: registerSmsReceiver skips work when it is set, and
     * unregisterSmsReceiver clears it.
     */
    private LoginSmsReceiver smsReceiver;
    GraphVerifyDialog graphVerifyDialog;

    /**
     * Sent unchanged with the password change request; it is package-private, so classes in this
     * package can write it.
     */
    int captchaId;

    /**
     * No extras are passed, because doBeforeInit reads the phone number from the login service or
     * local storage.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, JFModifyPwdActivity.class));
    }

    @Override
    public void doBeforeInit() {
        super.doBeforeInit();
        String phoneNumber = "";
        UserModel model = LoginUtils.getLoginService().getUser();
        if (model != null) {
            phoneNumber = model.getTelephone();
        }
        // Falls back to the stored number when there is no user or the user has no telephone.
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = HolderUtil.loadTelephone(this);
        }
        // Both an empty and a malformed number end the screen with a toast.
        if (!TextUtils.isEmpty(phoneNumber) && ValidateUtils.isValidPhoneNumber(phoneNumber)) {
            phone = phoneNumber;
        } else {
            AppLogger.debug(TAG, "无法获取当前用户手机号,或获取的手机号格式不正确");
            phone = phoneNumber;
            LoginUtils.showToast(this, "您还未绑定手机");
            finish();
        }
    }

    @OnClick(R2.id.tv_show_pwd)
    public void togglePwdVisibility(View view) {
        // The selection is read before the transformation is swapped and restored afterwards, so
        // the cursor stays where the user left it.
        int start = edtModifyNewPwd.getSelectionStart();
        int end = edtModifyNewPwd.getSelectionEnd();

        // The current state lives only in the label text: the show label means the password is
        // hidden now.
        if ("显示密码".equals(tvShowPwd.getText().toString())) {
            PageEventReporter.onClick("/page/alter_code", "showcode.click");
            edtModifyNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            tvShowPwd.setText("隐藏密码");
        } else {
            PageEventReporter.onClick("/page/alter_code", "hidecode.click");
            edtModifyNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            tvShowPwd.setText("显示密码");
        }

        Editable etEditable = edtModifyNewPwd.getText();
        // getSelectionStart returns -1 when there is no selection, and empty text has nothing to
        // select, so both cases skip setSelection.
        if (etEditable != null && etEditable.length() > 0 && start >= 0 && end >= 0) {
            edtModifyNewPwd.setSelection(start, end);
        }
        if (!edtModifyNewPwd.hasFocusable()) {
            edtModifyNewPwd.requestFocus();
        }
    }

    @Override
    public int getLayoutView() {
        return R.layout.account_activity_modify_pwd;
    }

    @Override
    public void initWidgets() {
        super.initWidgets();
        String hidePhone = "";
        if (!TextUtils.isEmpty(phone)) {
            hidePhone = maskPhone(phone);
        }
        tvTel.setText(!TextUtils.isEmpty(hidePhone) ? String.format("%1$s", hidePhone) : "");
    }

    private String maskPhone(String phone) {
        // The lookbehind needs three digits after a word boundary, and the greedy match runs up to
        // the last four digits, so 13812345678 becomes 138****5678.
        return phone.replaceFirst("(?<=\\b[0-9]{3}).*(?=[0-9]{4})", "****");
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    public void doAfterInit() {
        // One-element out-parameter filled by isInCooldown under the key that startCountdown also
        // uses, so a countdown begun earlier resumes when the screen is reopened.
        long[] timePassed = new long[1];
        boolean isInCoolDown = SendCooldownChecker
                .isInCooldown(this, "key_modify_pwd_countdown_tel", timePassed);
        if (isInCoolDown) {
            if (countdown == null) {
                countdown = new SmsCountdownTimer(this, tvGetCaptcha, "key_modify_pwd_countdown_tel", this);
            }
            countdown.start(timePassed[0], false);
        }

        edtModifySmsCaptcha.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    PageEventReporter.onClick("/page/alter_code", "inputsms.click");
                }
            }
        });

        edtModifyNewPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    PageEventReporter.onClick("/page/alter_code", "changecode.click");
                }
            }
        });

        // Posting defers the keyboard until the view is in the window; the null check covers a
        // callback that runs after the views are gone.
        edtModifySmsCaptcha.post(new Runnable() {
            @Override
            public void run() {
                if (edtModifySmsCaptcha != null) {
                    KeyboardUtils.showKeyboard(edtModifySmsCaptcha);
                }
            }
        });
        // Applies the configured highlight color, button background and button text color.
        reportPageShow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, unlike the one-time styling in doAfterInit.
        PageEventReporter.onShow("/page/alter_code", "alter_code.show");
    }

    private void reportPageShow() {
        tvGetCaptcha.setTextColor(ContextCompat.getColor(tvGetCaptcha.getContext(), LoginUtils.getLoginConfig().getHighlightColor()));
        tvShowPwd.setTextColor(ContextCompat.getColor(tvShowPwd.getContext(), LoginUtils.getLoginConfig().getHighlightColor()));
        btnConfirm.setBackgroundResource(LoginUtils.getLoginConfig().getLoginButtonBg());
        btnConfirm.setTextColor(ContextCompat.getColor(btnConfirm.getContext(), LoginUtils.getLoginConfig().getBackgroundColor()));
    }

    /**
     * Checks run in order: empty code, then the password rule (which returns with no further
     * message here), then the presence of the phone number.
     */
    @OnClick(R2.id.btn_confirm)
    public void clickLogin(View view) {
        PageEventReporter.onClick("/page/alter_code", "confirm.click");
        String captcha = edtModifySmsCaptcha.getText().toString();
        if (TextUtils.isEmpty(captcha)) {
            LoginUtils.showToast(this, "验证码不能为空");
            return;
        }
        String newPwd = edtModifyNewPwd.getText().toString();

        boolean validate = LoginUtils.validatePassword(this, newPwd, true);
        if (!validate) {
            return;
        }
        if (!TextUtils.isEmpty(phone)) {
            modifyPassword(phone, captcha, newPwd);
        } else {
            LoginUtils.showToast(this, "状态异常");
            finish();
        }
    }

    private void modifyPassword(final String phone, String sn, String password) {
        this.phone = phone;
        newPassword = password;
        // The user model may be missing when doBeforeInit took the phone number from the stored
        // fallback, in which case an empty token is sent.
        UserModel user = LoginUtils.getLoginService().getUser();
        // A missing user model sends an empty token.
        String token = user != null ? user.getToken() : "";
        LoginManager.getInstance().modifyPassword(this, phone, newPassword, token, sn, captchaId, new LoginCallback<LoginApiResponse>() {

            @Override
            public void onSuccess(LoginApiResponse response) {
                LoginUtils.showToast(JFModifyPwdActivity.this, "密码修改成功");
                // 密码修改成功后，自动登录
                verifyCaptcha(phone, newPassword);
            }

            @Override
            public void onFailed(Throwable e) {
                // An API error shows the server's message and also logs out on code -126; any
                // other failure shows the generic connection toast. The code field is cleared in
                // both cases, so a fresh code must be entered.
                boolean isBaseError = true;
                if (e instanceof LoginApiException) {
                    isBaseError = false;
                    int code = ((LoginApiException) e).code;
                    if (code == -126) {
                        LoginUtils.getLoginService().logout(JFModifyPwdActivity.this);
                    }
                    LoginUtils.showConnectError(JFModifyPwdActivity.this, e);
                }
                if (isBaseError) {
                    LoginUtils.showToast(JFModifyPwdActivity.this, "连接失败，请稍后重试");
                }
                if (edtModifySmsCaptcha != null) {
                    edtModifySmsCaptcha.setText("");
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void verifyCaptcha(final String telephone, String smsCaptcha) {
        // The automatic login after the change signs in with the new password.
        LoginManager.getInstance().loginByPassword(this, telephone, smsCaptcha,
                new LoginCallback<LoginApiResponse<UserModel>>() {

                    @Override
                    public void onSuccess(LoginApiResponse<UserModel> response) {
                        // Index 1 into LoginTypes.loginTypes is the login type used both for
                        // reporting and for the login call.
                        UserModel user = response.data;
                        onUserLoggedIn(user, 1);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        handleLoginError(e, telephone, 1);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Saves the user before calling login, and pushes the member id and login action into the
     * InnoMain value map, with modify_pwd as the source.
     */
    private void onUserLoggedIn(UserModel user, int loginType) {
        LoginUtils.getLoginService().saveUser(this, user);
        HashMap<String, Object> map = new HashMap<>(16);
        map.put("member_id", user.getMemberId());
        map.put("action", LoginTypes.loginTypes[loginType]);
        InnoMain.changeValueMap(map);
        LoginUtils.getLoginService().login(this, LoginTypes.loginTypes[loginType], "modify_pwd");
    }

    /**
     * Without a network only the toast is shown. Otherwise the error is displayed, and the shared
     * LoginErrorHandler decides whether this screen continues; a true result with an API exception
     * goes on to handleSmsError.
     */
    private void handleLoginError(Throwable e, String phone, int loginType) {
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            LoginUtils.showToast(this, "连接失败，请稍后重试");
            return;
        }
        if (e instanceof LoginApiException || e instanceof LoginErrorException) {
            LoginUtils.showConnectError(this, e);
        } else {
            LoginUtils.showToast(this, "连接失败，请稍后重试");
        }
        boolean needHandleByOther = LoginErrorHandler.handleLoginError(this, e);
        if (!needHandleByOther) {
            return;
        }
        if (e instanceof LoginApiException) {
            handleSmsError(e, phone);
        }
    }

    /**
     * Rechecks the network, then hides the soft keyboard from the content root.
     */
    private void handleSmsError(Throwable e, String phone) {
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            LoginUtils.showToast(this, "网络尚未连接");
            return;
        }
        reportPageHide();
        KeyboardUtils.hideKeyboard(findViewById(android.R.id.content));
    }

    /**
     * The receiver is registered before the request so that a code arriving quickly is still
     * caught.
     */
    @OnClick(R2.id.tv_get_captcha)
    public void getSmSCaptcha(View view) {
        PageEventReporter.onClick("/page/alter_code", "getsms.click");
        if (!TextUtils.isEmpty(phone)) {
            registerSmsReceiver();
            requestSmsCaptcha(phone);
        } else {
            LoginUtils.showToast(this, "状态异常");
            finish();
        }
    }

    /**
     * Unregistering on stop means returning to the screen needs another tap on the code link
     * before auto-fill works again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        unregisterSmsReceiver();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer before teardown so it stops updating tvGetCaptcha.
        if (countdown != null) {
            countdown.cancel();
        }
        super.onDestroy();
    }

    /**
     * The response goes to JFModifyPwdActivityClosure6, which is given this activity and the
     * number.
     */
    private void requestSmsCaptcha(String telephoneNumber) {
        LoginManager.getInstance().getSmsCaptcha(this, telephoneNumber, 3,
                "", 0, new JFModifyPwdActivityClosure6(this, telephoneNumber));
    }

    /**
     * Package-private so other classes in this package can start a full 60000 ms countdown; it
     * reuses the timer if doAfterInit already made one.
     */
    final void startCountdown() {
        if (countdown == null) {
            countdown = new SmsCountdownTimer(JFModifyPwdActivity.this, tvGetCaptcha,
                    "key_modify_pwd_countdown_tel", this);
        }
        countdown.start(60000L, true);
    }

    /**
     * The early return keeps a second tap from registering a second receiver.
     */
    private void registerSmsReceiver() {
        if (smsReceiver != null) {
            return;
        }
        // ModifyPwdSmsListener is built from this activity.
        smsReceiver = new LoginSmsReceiver(ModifyPwdSmsListener.create(this));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsReceiver, intentFilter);
    }

    /**
     * Empty input is ignored; once a code is filled in, the receiver is no longer needed.
     */
    final void fillCaptcha(String smsCaptcha) {
        if (!TextUtils.isEmpty(smsCaptcha)) {
            edtModifySmsCaptcha.setText(smsCaptcha);
            LoginUtils.showToast(this, "已为您自动填写验证码");
            unregisterSmsReceiver();
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * the null guard and reset make repeated calls from onStop, fillCaptcha and countdown finish
     * harmless.
     */
    final void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    private void reportPageHide() {
    }

    @Override
    public void onSmsCaptchaCountdownFinish() {
        unregisterSmsReceiver();
    }
}
