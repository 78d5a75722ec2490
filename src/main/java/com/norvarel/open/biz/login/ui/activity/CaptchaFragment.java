/*
 * Runs the SMS code step of phone login or phone binding, with four single-character boxes that
 * together hold the code. Building the view immediately requests an SMS code and registers an SMS
 * receiver. On success a 60-second countdown starts, and on error code 40171 a graph verification
 * dialog opens whose result either starts the countdown or closes the fragment. Once all four
 * boxes are filled, by typing, pasting or SMS auto-fill, the code goes to a set CodeListener or is
 * posted as a LoginEvent on EventBus. StepEvents received later either clear the boxes or remove
 * the fragment. The request callbacks, the dialog listener and onDestroy share the smsReceiver,
 * countDownTimer and smsQueried fields.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.biz.login.LoginManager;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.model.SmsCaptchaModel;
import com.norvarel.open.biz.login.repository.LoginApiResponse;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.R2;
import com.norvarel.open.biz.login.ui.base.LoginBaseFragment;
import com.norvarel.open.biz.login.ui.config.LoginTipConfig;
import com.norvarel.open.biz.login.ui.event.LoginEvent;
import com.norvarel.open.biz.login.ui.event.StepEvent;
import com.norvarel.open.biz.login.ui.receiver.LoginSmsReceiver;
import com.norvarel.open.biz.login.ui.report.PageEventReporter;
import com.norvarel.open.biz.login.ui.util.LoginUtils;
import com.norvarel.open.biz.login.ui.widget.ListenEditText;
import com.norvarel.open.biz.login.ui.widget.span.SpanTextBuilder;
import com.norvarel.qukan.pop.PopManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * {登陆/注册，验证码}
 */

public class CaptchaFragment extends LoginBaseFragment implements GraphVerifyDialog.QueriedSmsCodeListener {

    /**
     * Bundle keys used by newInstance and read back in initView.
     */
    private static String PHONE_TAG_KEY = "phoneTag";
    private static String LOGIN_COM_FROM_KEY = "loginComFrom";
    private static String FROM_KEY = "from";

    @BindView(R2.id.tv_has_send_captcha)
    TextView tvHasSendCaptcha;
    @BindView(R2.id.edt_input_1)
    ListenEditText edtInput1;
    @BindView(R2.id.edt_input_2)
    ListenEditText edtInput2;
    @BindView(R2.id.edt_input_3)
    ListenEditText edtInput3;
    @BindView(R2.id.edt_input_4)
    ListenEditText edtInput4;
    @BindView(R2.id.tv_count_down)
    TextView tvCountDown;

    /**
     * Boxes in left-to-right order, built in initView. The index into this array drives focusing,
     * reading, filling and delete handling, so any method that uses it needs initView to have run
     * first.
     */
    private ListenEditText[] inputs;

    private String phone;
    private String from;
    private String loginFrom;
    private CountDownTimer countDownTimer;

    /**
     * Reset to false on every request and set to true only by onQueriedSmsCode. The graph dialog's
     * dismiss listener reads it to choose between keeping the fragment and removing it.
     */
    private boolean smsQueried = false;
    private ClipboardManager.OnPrimaryClipChangedListener clipListener;
    private ClipboardManager clipboard;
    private LoginSmsReceiver smsReceiver;
    /**
     * When non-null, it receives the completed code instead of the EventBus LoginEvent.
     */
    private CodeListener codeListener;
    private String loginConfig;

    /**
     * 短信验证码类型
     */
    private int smsType = 7;

    /**
     * find() takes the first four consecutive digits, so pasting "code 123456" yields "1234".
     */
    private Pattern codePattern = Pattern.compile("\\d{4}");

    /**
     * The same loginComFrom value is stored under both FROM_KEY and LOGIN_COM_FROM_KEY, so from
     * and loginFrom always end up equal.
     */
    public static CaptchaFragment newInstance(String phoneNumber, String loginComFrom) {
        CaptchaFragment captchaFragment = new CaptchaFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PHONE_TAG_KEY, phoneNumber);
        bundle.putString(LOGIN_COM_FROM_KEY, loginComFrom);
        bundle.putString(FROM_KEY, loginComFrom);
        captchaFragment.setArguments(bundle);
        return captchaFragment;
    }

    /**
     * Used by the first request in initView, so it must be set before the view is built to affect
     * that request. It is also passed to GraphVerifyDialog.
     */
    public void setSmsType(int smsType) {
        this.smsType = smsType;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registration lets onInputCapchaEvent receive StepEvents; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        registerClipboardListener();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.account_fragment_input_authentication;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this, contentView);
        // Reads back the three strings stored by newInstance.
        phone = getArguments().getString(PHONE_TAG_KEY);
        from = getArguments().getString(FROM_KEY);
        loginFrom = getArguments().getString(LOGIN_COM_FROM_KEY);
        SpanTextBuilder spanString = SpanTextBuilder
                .create()
                .append(activity.getResources().getString(R.string.has_send_captcha_1))
                .setTextColor(activity.getResources().getColor(R.color.gray_999999))
                .append(phone)
                .setTextColor(activity.getResources().getColor(LoginUtils.getLoginConfig().getHighlightColor()))
                .append("\n")
                .append(activity.getResources().getString(R.string.has_send_captcha_2))
                .setTextColor(activity.getResources().getColor(R.color.gray_999999))
                .build();
        tvHasSendCaptcha.setText(spanString);
        // Each time the view is built, a new SMS request is sent for the phone from the arguments.
        requestCaptcha(phone);

        inputs = new ListenEditText[]{edtInput1, edtInput2, edtInput3, edtInput4};

        edtInput1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Reporting paths differ by entry point: "BindTel" reports under the binding
                    // page, and every other value reports under the phone-login page. The same
                    // split is repeated throughout the fragment.
                    if ("BindTel".equals(loginFrom)) {
                        PageEventReporter.onClick("/page/banding_proving", "inputsms.click");
                    } else {
                        PageEventReporter.onClick("/page/tel_login_proving", "inputsms.click");
                    }
                }
            }
        });

        setupInputListeners();
        // 显示键盘
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            edtInput1.requestFocus();
            imm.showSoftInput(edtInput1, 0);
        }
        // Copies the static tip text into loginConfig when the view is built.
        loginConfig = LoginTipConfig.tipText;

        persistExtras();
        if ("BindTel".equals(loginFrom)) {
            PageEventReporter.onShow("/page/banding_proving", "banding_proving.show");
        } else {
            PageEventReporter.onShow("/page/tel_login_proving", "tel_login_proving.show");
        }
    }

    /**
     * Sets the configured captcha input drawable as the bottom compound drawable of each box.
     */
    private void persistExtras() {
        edtInput1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, LoginUtils.getLoginConfig().getCaptchaInputBg());
        edtInput2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, LoginUtils.getLoginConfig().getCaptchaInputBg());
        edtInput3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, LoginUtils.getLoginConfig().getCaptchaInputBg());
        edtInput4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, LoginUtils.getLoginConfig().getCaptchaInputBg());
    }

    /**
     * A blank string and 0 are passed as the two extra arguments of getSmsCaptcha. The receiver is
     * registered before the call so that an SMS arriving during the request can still be caught.
     */
    private void requestCaptcha(String phone) {
        // 重置状态
        smsQueried = false;
        hasExtras();
        LoginManager.getInstance().getSmsCaptcha(activity, phone, smsType, "", 0, new LoginCallback() {
            @Override
            public void onSuccess(Object result) {
                onCaptchaSent((LoginApiResponse<SmsCaptchaModel>) result);
            }

            public void onCaptchaSent(LoginApiResponse<SmsCaptchaModel> apiResponse) {
                // show toast
                int count = (int) PreferenceUtil.getValue(activity, "key_get_code", 0);
                count = count + 1;
                PreferenceUtil.putValue(activity, "key_get_code", count);
                LoginUtils.showToast(activity, "验证码已发送");

                // After a successful send, focus returns to the first box and the countdown
                // starts, which disables resend until it finishes.
                focusInput(0);
                KeyboardUtils.showKeyboard(activity);

                collectExtras();
            }

            @Override
            public void onFailed(Throwable throwable) {
                int count = (int) PreferenceUtil.getValue(activity, "key_get_code", 0);
                count = count + 1;
                PreferenceUtil.putValue(activity, "key_get_code", count);
                // A failed send unregisters the SMS receiver, because no code is expected.
                restoreExtras();
                // API errors branch by code: -126 signs out, 40171 shows the graph dialog when the
                // fragment is still attached and alive, and any other code shows the connect
                // error. A throwable that is not a LoginApiException only gets a generic toast.
                if (throwable instanceof LoginApiException) {
                    LoginApiException apiException = (LoginApiException) throwable;

                    // Code -126 shows the connect error, signs the user out through the login
                    // service, and skips the graph dialog branch.
                    if (apiException.code == -126) {
                        LoginUtils.showConnectError(activity, throwable);
                        LoginUtils.getLoginService().logout(activity);
                        return;
                    }

                    // 图形验证码
                    if (!isRemoving() && !activity.isFinishing() && apiException.code == 40171) {
                        if ("BindTel".equals(loginFrom)) {
                            PageEventReporter.onShow("/page/banding_proving", "picture.show");
                        } else {
                            PageEventReporter.onShow("/page/tel_login_proving", "picture.show");
                        }
                        // Passing this fragment as the listener routes a successful graph check to
                        // onQueriedSmsCode.
                        final GraphVerifyDialog dialog = new GraphVerifyDialog(activity, CaptchaFragment.this.phone, smsType, CaptchaFragment.this);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Closing the dialog without a queried code removes the fragment.
                                // After a successful query, smsQueried is true and the fragment
                                // stays.
                                if (!smsQueried) {
                                    tryLoadData();
                                }
                            }
                        });
                        PopManager.tryShow(activity, dialog);
                    } else {
                        LoginUtils.showConnectError(activity, throwable);
                    }
                } else {
                    LoginUtils.showToast(activity, "连接失败，请稍后重试");
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * The null guard keeps one receiver registered at a time. restoreExtras nulls the field, so
     * the next request registers a fresh one. Maximum priority asks to see SMS_RECEIVED before
     * lower-priority receivers.
     */
    private void hasExtras() {
        if (smsReceiver != null) {
            return;
        }

        // 获取短信验证码
        smsReceiver = new LoginSmsReceiver(CaptchaFragmentSmsListener.create(this));
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(Integer.MAX_VALUE);
        activity.registerReceiver(smsReceiver, filter);
    }

    /**
     * An empty captcha is ignored and the receiver stays registered. A non-empty one fills the
     * boxes and then unregisters the receiver, so only the first delivered code is used.
     */
    final void fillAutoCaptcha(String captcha) {
        if (!TextUtils.isEmpty(captcha)) {
            fillCode(captcha);
            LoginUtils.showToast(activity, "已为您自动填写验证码");
            restoreExtras();
        }
    }

    /**
     * Unregisters the receiver and clears the field. The null check lets this run repeatedly, from
     * failure, auto-fill and onDestroy.
     */
    private void restoreExtras() {
        if (smsReceiver != null) {
            activity.unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }


    /**
     * Hides the keyboard and removes this fragment from the host's fragment manager.
     * commitAllowingStateLoss lets the removal proceed even after the host has saved its state.
     */
    public void tryLoadData() {
        KeyboardUtils.hideKeyboard(edtInput1);
        if (ActivityUtil.isActivityAlive(activity) && getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(CaptchaFragment.this).commitAllowingStateLoss();
        }
    }

    /**
     * The queried code value is not used here. The call only marks success, so the dismiss
     * listener keeps the fragment, and starts the countdown.
     */
    @Override
    public void onQueriedSmsCode(int smsCode) {
        smsQueried = true;
        collectExtras();
    }

    /**
     * The timer is created once and reused, and start() begins a fresh 60-second run on each send.
     * It is canceled and nulled in onDestroy.
     */
    private void collectExtras() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates the seconds: 59,999 ms left shows "59s".
                    SpanTextBuilder spanString = SpanTextBuilder.create()
                            .append(activity.getResources().getString(R.string.captcha_count_down_1))
                            .setTextColor(activity.getResources().getColor(R.color.gray_999999))
                            .append(String.format("%ss", millisUntilFinished / 1000))
                            .setTextColor(activity.getResources().getColor(LoginUtils.getLoginConfig().getHighlightColor()))
                            .append(activity.getResources().getString(R.string.captcha_count_down_2))
                            .setTextColor(activity.getResources().getColor(R.color.gray_999999))
                            .build();
                    tvCountDown.setText(spanString);
                }

                @Override
                public void onFinish() {
                    // Setting send_again text is what enables resending, since onViewClicked
                    // compares the label to this same string.
                    tvCountDown.setText(activity.getResources().getString(R.string.send_again));
                    tvCountDown.setTextColor(activity.getResources().getColor(LoginUtils.getLoginConfig().getHighlightColor()));
                }
            };
        }
        countDownTimer.start();
        KeyboardUtils.showKeyboard(activity);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Canceling the timer stops onTick from writing to views after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        restoreExtras();
        contentView = null;
        EventBus.getDefault().unregister(this);
        // Removes the listener added in onCreate from the same clipboard manager.
        if (clipListener != null) {
            clipboard.removePrimaryClipChangedListener(clipListener);
        }
    }

    @OnClick(value = {2131558580, 2131558557, 2131558622, 2131558614})
    public void onViewClicked(View view) {
        // Repeated taps that ClickUtil reports as a double click are dropped before any handling.
        if (ClickUtil.isDoubleClick()) {
            return;
        }
        int i = view.getId();
        if (i == R.id.tv_last_step) {
            if ("BindTel".equals(loginFrom)) {
                PageEventReporter.onClick("/page/banding_proving", "back.click");
            } else {
                PageEventReporter.onClick("/page/tel_login_proving", "back.click");
            }
            tryLoadData();

        } else if (i == R.id.tv_custom_service) {
            PageEventReporter.onClick("/page/captcha_get", "help.click");
            LoginUtils.getLoginService().showCustomerService(this.activity);

        } else if (i == R.id.tv_count_down) {
            if ("BindTel".equals(loginFrom)) {
                PageEventReporter.onClick("/page/banding_proving", "resend.click");
            } else {
                PageEventReporter.onClick("/page/tel_login_proving", "resend.click");
            }
            // While the countdown runs, the label differs from send_again, so a tap only reports
            // the click and sends nothing.
            if (tvCountDown.getText().toString().trim().equals(activity.getResources().getString(R.string.send_again))) {
                requestCaptcha(phone);
            }

        }
    }


    /**
     * Focuses the box at index, places its cursor after its trimmed text, and clears focus from
     * the other three.
     */
    private void focusInput(int index) {
        for (int i = 0; i < 4; i++) {
            final ListenEditText input = inputs[i];
            if (i == index) {
                input.setFocusable(true);
                input.requestFocus();
                input.setFocusableInTouchMode(true);
                input.setSelection(input.getText().toString().trim().length());
            } else {
                input.clearFocus();
            }
        }
    }

    /**
     * Concatenates the first character of each box and stops at the first empty one. Boxes
     * "1","2","","4" give "12", so only a length of 4 means the code is complete.
     */
    private String getCaptchaCode() {
        String code = "";
        for (int i = 0; i < 4; i++) {
            if (TextUtils.isEmpty(readText(inputs[i]))) {
                return code;
            }
            code += readText(inputs[i]).substring(0, 1);
        }
        return code;
    }

    /**
     * Writes one character per box from the left, capped at the number of boxes. "123456" fills 1,
     * 2, 3, 4, and "12" leaves boxes three and four unchanged. Each setText fires the text
     * watchers, which move focus forward and submit the code once all boxes are full.
     */
    private void fillCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (code.length() < 1) {
            return;
        }

        int length = Math.min(code.length(), inputs.length);

        for (int i = 0; i < length; i++) {
            final ListenEditText input = inputs[i];
            input.setText(code.substring(i, i + 1));
            input.setSelection(input.getText().toString().trim().length());
        }
    }

    /**
     * Empties every box, then returns focus and the keyboard to the first box for a new attempt.
     */
    private void clearInputs() {
        for (int i = 0; i < 4; i++) {
            final ListenEditText input = inputs[i];
            input.setText("");
        }
        focusInput(0);
        KeyboardUtils.showKeyboard(activity);
    }

    /**
     * Returns the trimmed box text, or "" when it is blank.
     */
    private String readText(EditText editText) {
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            return "";
        } else {
            return editText.getText().toString().trim();
        }
    }

    /**
     * Called from onCreate, before super.onCreate. It stores both the manager and the listener so
     * the paste handler can use the clipboard and onDestroy can remove the listener.
     */
    private void registerClipboardListener() {
        clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {

            @Override
            public void onPrimaryClipChanged() {
                if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
                    clipboard.getPrimaryClip().getItemAt(0).getText();
                }
            }
        };
        clipboard.addPrimaryClipChangedListener(clipListener);
    }

    /**
     * Each box gets three hooks: paste extracts a code, typing advances focus and submits when
     * complete, and delete steps backward.
     */
    private void setupInputListeners() {
        for (int i = 0; i < inputs.length; i++) {
            final int index = i;
            final ListenEditText input = inputs[i];
            input.setOnTextMenuListener(new ListenEditText.OnTextMenuListener() {
                @Override
                public void onPaste(Object target) {

                    // Falls back to "" when the clipboard, its clip, the first item or its text is
                    // missing.
                    CharSequence copyText = clipboard != null && clipboard.getPrimaryClip() != null
                            && clipboard.getPrimaryClip().getItemAt(0) != null
                            && clipboard.getPrimaryClip().getItemAt(0).getText() != null
                            ? clipboard.getPrimaryClip().getItemAt(0).getText() : "";
                    // Overwrites the clipboard with empty plain text after reading it.
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, ""));
                    String code = "";
                    Matcher matcher = codePattern.matcher(copyText);
                    // With no four-digit run, code stays "" and fillCode leaves the boxes
                    // unchanged.
                    if (matcher.find()) {
                        code = matcher.group();
                    }
                    fillCode(code);
                }

                @Override
                public void onCut(Object target) {

                }

                @Override
                public void onCopy(Object target) {

                }
            });

            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A single character in any box except the last moves focus to the next box.
                    if (s.length() == 1 && index < inputs.length - 1) {
                        focusInput(index + 1);
                    }

                    // Fires on every change while all boxes are non-empty, so editing a full set
                    // submits again. A cleared box gives empty s and submits nothing.
                    if (!TextUtils.isEmpty(s) && getCaptchaCode().length() == inputs.length) {
                        if (codeListener != null) {
                            codeListener.onCodeEntered(getCaptchaCode());
                        } else {
                            LoginEvent loginEvent = new LoginEvent();
                            loginEvent.password = getCaptchaCode();
                            loginEvent.account = phone;
                            EventBus.getDefault().post(loginEvent);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            input.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // 按下删除键且当前框为空时，清空并回到上一个输入框
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // A delete press on the first box just keeps focus there. On boxes two to
                        // four, if the current box is already empty, the previous box is cleared
                        // and focused.
                        if (index > 3 || index < 1) {
                            focusInput(0);
                        } else {
                            if (TextUtils.isEmpty(input.getText().toString())) {
                                inputs[index - 1].setText("");
                                focusInput(index - 1);
                            }
                        }
                    }
                    // Returning false leaves the key event unconsumed, so normal delete handling
                    // still runs in the focused box.
                    return false;
                }
            });
        }

    }

    /**
     * Step codes -125, 40502 and 40503 remove the fragment, 0 changes nothing, and any other code
     * clears the boxes for another attempt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInputCapchaEvent(StepEvent step) {
        int code = step.step;
        if (code != -125 && code != 40502 && code != 40503) {
            if (code != 0) {
                clearInputs();
            }
        } else {
            tryLoadData();
        }
    }

    /**
     * Setting a listener sends completed codes here and stops the LoginEvent post.
     */
    public void setCodeListener(CodeListener codeListener) {
        this.codeListener = codeListener;
    }

    public interface CodeListener {
        void onCodeEntered(String code);
    }
}
