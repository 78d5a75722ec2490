/*
 * Screen where a user enters a phone number, requests an SMS code and binds that number to the
 * logged-in account. Launch extras are read in doBeforeInit and the layout is prepared in
 * doAfterInit, which prefills a stored or SIM number and shows a forced-bind tip. Tapping the
 * captcha button validates the number and pushes a fresh CaptchaFragment. Once a code is verified,
 * bindPhone sends it with the current user's token. On success it updates and saves the user,
 * returns RESULT_OK, finishes and may notify a waiting caller through LoginResultNotifier.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ValidateUtils;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.LoginManager;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.LoginApiResponse;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.LoginResultNotifier;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.R2;
import com.norvarel.open.biz.login.ui.base.LoginBaseActivity;
import com.norvarel.open.biz.login.ui.event.RefreshEvent;
import com.norvarel.open.biz.login.ui.report.PageEventReporter;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.LoginUtils;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;
import com.norvarel.open.biz.login.ui.widget.click.TouchHitTester;

import org.greenrobot.eventbus.EventBus;

public class JFBindTelActivity extends LoginBaseActivity {

    public static final int REQUEST_FORCE_BIND_PHONENUM = 10014;

    @BindView(R2.id.ll_phone)
    ClearEditText mLlPhone;
    @BindView(R2.id.tv_get_captcha)
    Button mTvGetCaptcha;
    @BindView(R2.id.tv_tips)
    TextView tvTips;
    @BindView(R2.id.tv_custom_service)
    TextView mTvCustomService;

    /**
     * Set only after validatePhone passes in getSmsCaptcha, so bindPhone and the success handler
     * use the number that was requested, not whatever is in the field later.
     */
    private String phoneNumber;
    /**
     * Fetched lazily on the first captcha request and reused after that.
     */
    private FragmentManager fragmentManager;
    /**
     * At most one instance is kept. Each new captcha request removes the previous fragment before
     * adding a new one.
     */
    private CaptchaFragment captchaFragment;
    // 微信登录
    private String wechatCode;
    /**
     * Stays -1 when the launch intent has no callback_code, as with start(Context). In that case
     * no result is sent to LoginResultNotifier after a successful bind.
     */
    private int callbackCode;
    private String loginJudge;
    //缓存的手机号码
    private String cachedPhone;

    //本地保存的跳转到客服的文案
    private String loginWarning;

    private String needTokenCallback;
    /**
     * Read from the intent but not used in the code shown.
     */
    private boolean fromWeb;
    /**
     * Defaults to 0. Only the value 40519 makes the tip text visible in doAfterInit.
     */
    private int forceBindCode;
    private String forceBindMessage;

    public static void start(Context context) {
        context.startActivity(new Intent(context, JFBindTelActivity.class));
    }

    /**
     * The code is read back as callbackCode and later passed to LoginResultNotifier.dispatchResult
     * when binding succeeds.
     */
    public static void start(Context context, int code) {
        Intent intent = new Intent(context, JFBindTelActivity.class);
        intent.putExtra("callback_code", code);
        context.startActivity(intent);
    }

    @OnClick(R2.id.iv_left)
    public void closePage(View view) {
        finish();
    }

    @Override
    public void doBeforeInit() {
        super.doBeforeInit();
        Intent intent = getIntent();
        callbackCode = intent.getIntExtra("callback_code", -1);
        wechatCode = intent.getStringExtra("wechat_code");
        loginJudge = intent.getStringExtra("key_login_judge");
        needTokenCallback = intent.getStringExtra("KEY_WEB_NEED_TOKEN_CALLBACK");
        fromWeb = intent.getBooleanExtra("key_is_from_web", false);
        // Falls back to an empty string, which hides the customer-service link in doAfterInit.
        loginWarning = (String) PreferenceUtil.getValue(this, "key_login_warning", (Object) "");
        forceBindCode = intent.getIntExtra("key_force_bind_tel_code", 0);
        forceBindMessage = intent.getStringExtra("key_force_bind_tel_msg");
    }

    @Override
    public int getLayoutView() {
        return R.layout.account_activity_bind_phone;
    }

    @Override
    public void setListener() {

        mLlPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A length check only: the button enables at 11 or more characters. Real format
                // checking happens in validatePhone when the button is tapped.
                mTvGetCaptcha.setEnabled(s.length() >= 11);
                // Uses equality, so the event fires each time the text passes through exactly 11
                // characters, for example on typing the 11th digit, not once per session.
                if (s.length() == 11) {
                    PageEventReporter.onEvent("/page/banding_page", "inputtel.done", "done");
                }
            }
        });

        mLlPhone.setOnClearListener(new ClearEditText.OnClearListener() {
            @Override
            public void onTextCleared(String key) {
                PageEventReporter.onClick("/page/banding_page", "clear.click");
            }

            @Override
            public void onFocusStateChanged(boolean focused) {
                if (focused) {
                    PageEventReporter.onClick("/page/banding_page", "inputtel.click");
                }
            }
        });
    }

    @Override
    public void doAfterInit() {
        String simPhone = DeviceUtil.getPhoneNumber(this);
        cachedPhone = HolderUtil.loadTelephone(this);
        // A stored number takes priority. The SIM number is used only when nothing was stored and
        // the device reports one.
        if (TextUtils.isEmpty(cachedPhone) && !TextUtils.isEmpty(simPhone)) {
            cachedPhone = simPhone;
        }
        // Registered before restoreCachedPhone runs, so the prefilled text already gets the larger
        // filled size.
        adjustTextSizeOnInput(mLlPhone, 16, 24);
        if (!TextUtils.isEmpty(loginWarning)) {
            mTvCustomService.setText(loginWarning);
            // The same string is passed as both normal and highlight text, so touching the link
            // only switches its color.
            setTouchHighlight(mTvCustomService, loginWarning, loginWarning);
        } else {
            mTvCustomService.setVisibility(View.INVISIBLE);
        }
        // Setting the text fires the watchers added in setListener, if they are already
        // registered. A stored 11-digit number would then enable the captcha button right away.
        restoreCachedPhone(mLlPhone);
        if (40519 == forceBindCode) {
            tvTips.setText(TextUtils.isEmpty(forceBindMessage) ? getString(R.string.tips_bind_tel) : forceBindMessage);
            tvTips.setVisibility(View.VISIBLE);
        } else {
            tvTips.setVisibility(View.GONE);
        }
        reportPageShow();
    }


    @Override
    protected void onResume() {
        super.onResume();
        PageEventReporter.onShow("/page/banding_page", "banding_page.show");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void reportPageShow() {
        // Despite the name, this method styles the captcha button from the shared login config. It
        // sets the background drawable and the text color.
        mTvGetCaptcha.setBackgroundResource(LoginUtils.getLoginConfig().getLoginButtonBg());
        mTvGetCaptcha.setTextColor(ContextCompat.getColor(mTvGetCaptcha.getContext(), LoginUtils.getLoginConfig().getBackgroundColor()));
    }

    @OnClick(R2.id.tv_custom_service)
    public void jumpCustomService() {
        LoginUtils.getLoginService().showCustomerService(this);
    }

    @OnClick(R2.id.tv_get_captcha)
    public void getSmsCaptcha(View v) {
        // Returns early on a rapid second tap, so two captcha fragments are not stacked.
        if (ClickUtil.isDoubleClick()) return;
        // Shows a toast only. Execution goes on to validation and the fragment either way.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            LoginUtils.showToast(this, "网络尚未连接");
        }
        PageEventReporter.onClick("/page/banding_page", "getsms.click");
        String phone = mLlPhone.getText().toString();
        if (!validatePhone(phone, true)) {
            return;
        }
        phoneNumber = phone;
        if (fragmentManager == null)
            fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Removing the old fragment in the same transaction that adds the new one keeps a single
        // captcha view in lc_activity_frame.
        if (captchaFragment != null) {
            transaction.remove(captchaFragment);
            captchaFragment = null;
        }
        captchaFragment = CaptchaFragment.newInstance(phoneNumber, "BindTel");
        captchaFragment.setSmsType(6);
        captchaFragment.setCodeListener(BindTelCaptchaListener.create(this));
        // Added to the back stack, so the back button closes the captcha view before the activity.
        // The state-loss variant lets the commit go through even if the activity state was already
        // saved.
        transaction.add(R.id.lc_activity_frame, captchaFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Package-visible and final. It refreshes the captcha fragment's data and then starts the bind
     * with the entered code.
     */
    final void onCaptchaVerified(String smsCode) {
        captchaFragment.tryLoadData();
        bindPhone(smsCode);
    }

    private void bindPhone(String smsCode) {
        // The token comes from the currently stored user, so this screen needs a logged-in user
        // before the bind request.
        String accessToken = LoginUtils.getLoginService().getUser().getToken();
        LoginManager.getInstance().bindPhone(this, accessToken, phoneNumber, 0, smsCode, new LoginCallback<LoginApiResponse>() {
            @Override
            public void onSuccess(LoginApiResponse result) {
                LoginUtils.showToast(getApplicationContext(), "绑定成功");
                // The stored user is reloaded, marked as bound with the new number and saved, so
                // later reads of the user see the binding.
                UserModel userModel = LoginUtils.getLoginService().getUser();
                userModel.setIsbindTel(1);
                userModel.setTelephone(phoneNumber);
                LoginUtils.getLoginService().saveUser(JFBindTelActivity.this, userModel);
                setResult(Activity.RESULT_OK);
                finish();
                // The notification runs after finish() is called. Callers launched without a
                // callback code (-1) are skipped.
                if (callbackCode != -1) {
                    LoginResultNotifier.getInstance().dispatchResult(callbackCode, "");
                }

            }

            @Override
            public void onFailed(Throwable t) {
                if (t instanceof LoginApiException) {
                    // For this error code the user is logged out first, and the connection error
                    // is still shown afterwards.
                    if (((LoginApiException) t).code == -126) {
                        LoginUtils.getLoginService().logout(JFBindTelActivity.this);
                    }
                    LoginUtils.showConnectError(JFBindTelActivity.this, t);
                } else {
                    LoginUtils.showToast(JFBindTelActivity.this, "连接失败，请稍后重试");
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Empty input is checked before format, so a blank field gives the empty-number toast rather
     * than the invalid-number one. Passing needToast as false makes it a silent check.
     */
    private boolean validatePhone(String phone, boolean needToast) {
        if (TextUtils.isEmpty(phone)) {
            if (needToast) {
                LoginUtils.showToast(this, "手机号不能为空");
            }
            return false;
        }
        if (!ValidateUtils.isValidPhoneNumber(phone)) {
            if (needToast) {
                LoginUtils.showToast(this, "您输入的手机号不正确");
            }
            return false;
        }
        return true;
    }


    /**
     * Returns true when no login judge was passed, or when it lacks the key_login_judge marker.
     * For example, null gives true and a value containing that marker gives false.
     */
    public boolean checkJump() {
        return TextUtils.isEmpty(loginJudge) || !loginJudge.contains("key_login_judge");
    }

    /**
     * 关闭当前页面
     */
    public void finishCurrent() {
        // The RefreshEvent is posted before finishing so subscribers learn of the close while this
        // activity is still alive.
        EventBus.getDefault().post(new RefreshEvent());
        finish();
    }


    private void adjustTextSizeOnInput(EditText editText, final int emptySize, final int filledSize) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Resets to the empty size before every edit. onTextChanged then picks the final
                // size, 16 for empty text and 24 for any text with the sizes used in doAfterInit.
                editText.setTextSize(emptySize);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    editText.setTextSize(emptySize);
                } else {
                    editText.setTextSize(filledSize);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setTouchHighlight(TextView textView, String normalText, String highlightText) {
        // The system touch slop lets a finger drift slightly past the edge before the highlight is
        // cancelled.
        final int touchSlice = ViewConfiguration.get(textView.getContext()).getScaledTouchSlop();
        textView.setOnTouchListener(BindTelTouchListener.create(this, textView, highlightText, touchSlice, normalText));
    }

    /**
     * Always returns false, so the touch is not consumed and the view's own click handling, such
     * as jumpCustomService, still runs.
     */
    final boolean onHighlightTouch(TextView textView, String highlightText, int slice, String normalText, View view, MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                textView.setText(highlightText);
                textView.setTextColor(getResources().getColor(R.color.grey_login_clicked));
                break;

            case MotionEvent.ACTION_MOVE:
                // The bounds are built from the view's position inside its parent. They are then
                // tested together with the event coordinates and the slop.
                Rect bound = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                // reset the text once the finger leaves the view's bounds
                if (!TouchHitTester.isInside(event.getX(), event.getY(), slice, bound)) {
                    textView.setText(normalText);
                    textView.setTextColor(getResources().getColor(R.color.gray_999999));
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger always restores the normal text and grey color, whether or
                // not a move had already reset them.
                textView.setText(normalText);
                textView.setTextColor(getResources().getColor(R.color.gray_999999));
                break;
        }

        return false;
    }

    private void restoreCachedPhone(ClearEditText clearEditText) {
        if (!TextUtils.isEmpty(cachedPhone)) {
            clearEditText.setText(cachedPhone);
            Editable editable = clearEditText.getText();
            // Puts the cursor after the last character so the user can keep typing or delete from
            // the end of the prefilled number.
            if (editable != null && editable.length() > 0) {
                clearEditText.setSelection(editable.length());
            }
        }
    }
}
