/*
 * Lets the stored user bind or replace the phone number on their account with an SMS code. The
 * request code passed to start picks the title. Requesting a code starts a 60-second countdown on
 * success. Any API error instead opens a graph verify dialog, which can query the code itself.
 * Confirming sends the phone, the code and the user token to LoginManager.changePhone; on success
 * the new number is written into the saved user, RESULT_OK is set and the page closes. The
 * smsCodeSent flag links these paths: dismissing the verify dialog before a code was queried
 * finishes the page.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.ValidateUtils;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.LoginManager;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.model.SmsCaptchaModel;
import com.norvarel.open.biz.login.repository.LoginApiResponse;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.R2;
import com.norvarel.open.biz.login.ui.base.LoginBaseActivity;
import com.norvarel.open.biz.login.ui.report.PageEventReporter;
import com.norvarel.open.biz.login.ui.util.LoginUtils;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;
import com.norvarel.open.biz.login.ui.widget.span.SpanTextBuilder;
import com.norvarel.qukan.pop.PopManager;

/**
 * Implements QueriedSmsCodeListener so the graph verify dialog can report back through
 * onQueriedSmsCode.
 */
public class JFChangeBindPhonenumActivity extends LoginBaseActivity implements GraphVerifyDialog.QueriedSmsCodeListener {
    /**
     * Views are injected by ButterKnife and marked nullable, but only initButtonStyle checks for
     * null; every other handler assumes the layout contains its views.
     */
    @Nullable
    @BindView(R2.id.back_change) ImageView backChange;// 返回按钮
    @Nullable
    @BindView(R2.id.text_view_change) TextView textViewChange;// 更换手机号标题
    @Nullable
    @BindView(R2.id.rl_real_container) LinearLayout rlRealContainer;
    @Nullable
    @BindView(R2.id.contact_kefu_change)TextView contactKefuChange;// 联系客服
    @Nullable
    @BindView(R2.id.edt_login_tel_change) ClearEditText edtLoginTelChange;//输入手机号
    @Nullable
    @BindView(R2.id.tv_getCaptcha_change) TextView tvGetCaptchaChange;// 获取验证码
    @Nullable
    @BindView(R2.id.ll_inout_captcha_change) ClearEditText llInoutCaptchaChange; //输入验证码
    @Nullable
    @BindView(R2.id.ll_login_pwd_change) LinearLayout llLoginPwdChange;
    @Nullable
    @BindView(R2.id.btn_confirm_change)Button btnConfirmChange;// 确认更换

    /**
     * Built on the first send and kept here, so later sends start the same instance; onDestroy
     * cancels it.
     */
    private CountDownTimer countDownTimer;
    //验证码
    private String captchaCode;
    //手机号
    private String phoneNumber;
    /**
     * Token of the stored user, read when confirm is pressed; changePhonenum only sends the
     * request when it is non-empty.
     */
    private String userToken;
    /**
     * Request codes passed to start as requestWay; doAfterInit shows the change title only for
     * REQUEST_CHANGE_PHONENUM and the bind title for every other value.
     */
    public static final int REQUEST_CHANGE_PHONENUM = 10011;
    public static final int REQUEST_CHANGE_PHONENUM_LOGOUT = 10012;
    //微信登录绑定手机号
    public static final int REQUEST_CHANGE_PHONENUM_WECHAT = 10013;
    private int requestWay;
    // set once a code was queried from the graph verify dialog;
    // dismissing the dialog without it closes the page.
    private boolean smsCodeSent = false;

    /**
     * Stores requestWay under the key requestway, which doAfterInit reads back with the same key.
     */
    public static void start(Context context, int requestWay) {
        Intent intent = new Intent(context, JFChangeBindPhonenumActivity.class);
        intent.putExtra("requestway", requestWay);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutView() {
        return R.layout.account_view_change_phonenumber;
    }

    @Override
    protected void setLayout() {
        super.setLayout();
    }

    @Override
    public void doBeforeInit() {
        super.doBeforeInit();
    }

    @Override
    public void doAfterInit()
    {
        super.doAfterInit();
        // Requires the page to be opened with extras, as start does, since getExtras() returns
        // null otherwise.
        requestWay = getIntent().getExtras().getInt("requestway");
        if (requestWay == JFChangeBindPhonenumActivity.REQUEST_CHANGE_PHONENUM) {
            textViewChange.setText("更换手机号");
        } else if (requestWay == JFChangeBindPhonenumActivity.REQUEST_CHANGE_PHONENUM_WECHAT) {
            textViewChange.setText("绑定手机号");
        } else {
            textViewChange.setText("绑定手机号");
        }
        // Clearing or focusing the phone field is only reported as a page event and changes no
        // state here.
        edtLoginTelChange.setOnClearListener(new ClearEditText.OnClearListener() {

            @Override
            public void onTextCleared(String dialog) {
                PageEventReporter.onClick("/page/change_banding", "clear.click");

            }
            @Override
            public void onFocusStateChanged(boolean hasFocus) {
                if (hasFocus) {
                    PageEventReporter.onClick("/page/change_banding", "inputtel.click");
                }
            }
        });
        llInoutCaptchaChange.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    PageEventReporter.onClick("/page/change_banding_proving", "inputsms.click");
                }
            }
        });
        initButtonStyle();
    }

    private void initButtonStyle() {
        // Both colours come from the shared login config, so restyling the button is done there,
        // not in the layout.
        if (btnConfirmChange != null) {
            btnConfirmChange.setBackgroundResource(LoginUtils.getLoginConfig().getLoginButtonBg());
            btnConfirmChange.setTextColor(ContextCompat.getColor(btnConfirmChange.getContext(),
                    LoginUtils.getLoginConfig().getBackgroundColor()));
        }
        //修改按钮样式
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageEventReporter.onShow("/page/change_banding", "change_banding.show");
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer keeps onTick and onFinish from writing to the captcha view after the
        // page is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @OnClick(R2.id.back_change)
    @Optional
    public void back() {
        finish();
    }

    //获取验证码
    @OnClick(R2.id.tv_getCaptcha_change)
    @Optional
    public void getCaptchaCode() {
        PageEventReporter.onClick("/page/change_banding", "getsms.click");
        String phone = edtLoginTelChange.getText().toString();
        if (ClickUtil.isDoubleClick()) {
            return;
        }
        //网络检测
        if (!NetworkUtil.isNetworkAvailable(this)) {
            LoginUtils.showToast(this, "网络尚未连接");
        }
        // An empty or malformed number shows a toast and stops here; a valid one goes on to
        // sendCaptcha.
        if (!validatePhone(phone , true)) return;
        if (!TextUtils.isEmpty(phone)) {
            sendCaptcha(phone);
        }
    }

    // 联系客服
    @OnClick(R2.id.contact_kefu_change)
    @Optional
    public void contactKefu() {
        if (ClickUtil.isDoubleClick()) return;
        LoginUtils.getLoginService().showCustomerService(this);
    }

    @OnClick(R2.id.btn_confirm_change) @Optional
    public void changePhonenum() {
        // All three values are read at press time. The request goes out only when the phone is
        // valid and the code and token are both non-empty, and no toast is shown for a missing
        // code.
        phoneNumber = edtLoginTelChange.getText().toString();
        captchaCode = llInoutCaptchaChange.getText().toString();
        userToken = LoginUtils.getLoginService().getUser().getToken();
        if (!NetworkUtil.isNetworkAvailable(this)) {
            LoginUtils.showToast(this, "网络尚未连接");
        }
        if (!validatePhone(phoneNumber, true)) {
            return;
        }
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(captchaCode) && !TextUtils.isEmpty(userToken)) {
                bindPhoneNumber(phoneNumber, captchaCode, userToken);
        }
    }

    private void startCountDown() {
        if (countDownTimer == null) {
            // Runs for 60 000 ms and ticks every 1 000 ms; the division truncates, so 42 500 ms
            // left shows 42s可发送.
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    SpanTextBuilder spanText = SpanTextBuilder.create()
                            .append(String.format("%ss可发送", millisUntilFinished / 1000))
                            .setTextColor(getResources().getColor(R.color.gray_999999))
                            .build();
                    tvGetCaptchaChange.setText(spanText);
                }

                @Override
                public void onFinish() {
                    // Restores the default label and the green colour once the 60 seconds run out.
                    tvGetCaptchaChange.setText(getResources().getString(R.string.get_captcha));
                    tvGetCaptchaChange.setTextColor(getResources().getColor(R.color.green_main_35AF5D));
                }
            };
        }
        countDownTimer.start();
    }


    /**
     * Called by the graph verify dialog once it has queried a code; setting smsCodeSent keeps
     * onVerifyDialogDismiss from closing the page when the dialog goes away.
     */
    @Override
    public void onQueriedSmsCode(int type) {
        smsCodeSent = true;
        startCountDown();
    }

    /**
     * Returns false for an empty string or one ValidateUtils rejects; isShowToast only chooses
     * whether the user sees why, and both callers pass true.
     */
    private boolean validatePhone(String phone, boolean isShowToast) {
        if (TextUtils.isEmpty(phone)) {
            if (isShowToast) {
                LoginUtils.showToast(this, "手机号不能为空");
            }
            return false;
        }
        if (!ValidateUtils.isValidPhoneNumber(phone)) {
            if (isShowToast) {
                LoginUtils.showToast(this, "您输入的手机号不正确");
            }
            return false;
        }
        return true;
    }

    private void bindPhoneNumber(String phoneNumber, String captchaCode, String userToken) {
        // The token sent here is read again from the login service. The phoneNumber argument is
        // what gets written into the saved user on success.
        LoginManager.getInstance().changePhone(this, LoginUtils.getLoginService().getUser().getToken(), phoneNumber, captchaCode, 0, new LoginCallback() {
            public void onBindSucceeded(LoginApiResponse response) {
                LoginUtils.showToast(getApplicationContext(), "绑定成功");
                // Marks the stored user as phone-bound with the new number and saves it, so later
                // getUser calls return the updated record.
                UserModel newUserModel = LoginUtils.getLoginService().getUser();
                newUserModel.setIsbindTel(1);
                newUserModel.setTelephone(phoneNumber);
                LoginUtils.getLoginService().saveUser(JFChangeBindPhonenumActivity.this, newUserModel);
                // RESULT_OK tells a caller that started this page for a result that the binding
                // succeeded.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onSuccess(Object o) {
                // The success object is cast to LoginApiResponse, so the callback must deliver that
                // type.
                onBindSucceeded((LoginApiResponse) o);
            }

            @Override
            public void onFailed(Throwable error) {
                if (error instanceof LoginApiException) {
                    // Error code -126 logs the user out before the error is shown; every other API
                    // error is only shown.
                    if (((LoginApiException) error).code == -126) {
                        LoginUtils.getLoginService().logout(JFChangeBindPhonenumActivity.this);
                    }
                    LoginUtils.showConnectError(JFChangeBindPhonenumActivity.this, error);
                } else {
                    //网络异常
                    LoginUtils.showToast(JFChangeBindPhonenumActivity.this, "连接失败，请稍后重试");
                }

            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void sendCaptcha(String phoneNum) {
        // Cleared before each request, so only a code queried after this send keeps the page open
        // when the verify dialog is dismissed.
        smsCodeSent = false;

        LoginManager.getInstance().getSmsCaptcha(this, phoneNum, 2, "", 0, new LoginCallback() {
            public void onCaptchaSent(LoginApiResponse<SmsCaptchaModel> response) {
                LoginUtils.showToast(JFChangeBindPhonenumActivity.this, "验证码已发送");
                startCountDown();
            }

            @Override
            public void onSuccess(Object o) {
                onCaptchaSent((LoginApiResponse<SmsCaptchaModel>) o);
            }

            @Override
            public void onFailed(Throwable error) {
                // Any API error, whatever its code, falls back to the graph verify dialog while
                // the page is still alive; only a finishing page shows the error itself. Errors of
                // any other type are shown as a connection failure.
                if (error instanceof LoginApiException) {
                    if (!isFinishing()) {
                        showGraphVerifyDialog();
                    }else{
                        LoginUtils.showConnectError(JFChangeBindPhonenumActivity.this, error);
                    }
                } else {
                    //网络异常
                    LoginUtils.showToast(JFChangeBindPhonenumActivity.this, "连接失败，请稍后重试");
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void showGraphVerifyDialog() {
        PageEventReporter.onShow("/page/change_banding_proving", "picture.show");
        // The dialog gets the phone field's current text, the fixed value 9, and this activity as
        // the listener for onQueriedSmsCode.
        GraphVerifyDialog dialog = new GraphVerifyDialog(this, edtLoginTelChange.getText().toString(), 9, this);
        dialog.setOnDismissListener(dialogInterface -> onVerifyDialogDismiss(dialogInterface));
        PopManager.tryShow(this, dialog);
    }

    void onVerifyDialogDismiss(DialogInterface dialog) {
        // For example, sendCaptcha fails, the dialog shows and the user dismisses it without
        // querying a code: smsCodeSent is still false from sendCaptcha, so the whole page
        // finishes.
        if (!smsCodeSent) {
            finish();
        }
    }
}
