/*
 * Drives the phone-number-and-password login form. It styles the form from inherited style fields
 * and enables the confirm button only for an 11-digit number (spaces removed) with a password of
 * at least 6 characters. On confirm it hands those credentials to the listener's
 * onCredentialsSubmitted. afterTextChanged keeps confirmEnabled current even while the holder is
 * detached, and onShow copies it to the button. Other taps switch to phone login, open password
 * recovery or toggle password visibility. Every method except the constructor first asks
 * sMethodTrampoline, which can end the call early.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ValidateUtils;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.activity.JFFindPwdActivity;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.LoginTracker;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.lang.reflect.Field;
import java.net.URLEncoder;

public class AccountLoginViewHolder extends V2BaseLoginViewHolder {
    /**
     * When set, each method below hands its call to this trampoline first and returns at once if
     * it reports skipCheck without async.
     */
    public static MethodTrampoline sMethodTrampoline;

    @BindView(R.id.login_title) TextView loginTitle;
    @BindView(R.id.edt_login_phone) ClearEditText edtLoginPhone;//手机号码
    @BindView(R.id.edt_login_pwd) ClearEditText edtLoginPwd;//密码

    @BindView(R.id.tv_to_phone_login) TextView tvToPhoneLogin;// 到手机登录
    @BindView(R.id.btn_confirm) Button btnConfirm;// 登录按钮
    @BindView(R.id.tv_show_pwd) TextView tvShowPwd;// 密码是否可见
    @BindView(R.id.view_line_1) View viewLine1;// 分割线1
    @BindView(R.id.view_line_2) View viewLine2;// 分割线2

    /**
     * Last computed enabled state for btnConfirm, kept even while detached so onShow can restore
     * it.
     */
    private boolean confirmEnabled = false;// 登录按钮的状态

    /**
     * pageName is set first; every LoginTracker call in this class reports under it.
     */
    public AccountLoginViewHolder(Context context, View view, LoginActionListener listener, boolean agree) {
        pageName = "/login/account";
        bindViewAndAgree(context, view, listener, agree);
    }

    @Override
    public void onShow() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4337, this, new Object[0], void.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // The base show runs first, then styling, protocol text and input watchers are applied
        // again on every show.
        super.onShow();
        updateProtocolIcon();
        HolderUtil.setLoginProtocolText(tvProtocol, "account_login");
        HolderUtil.bindTextSizeWatcher(edtLoginPhone, 16, 20);
        HolderUtil.bindTextSizeWatcher(edtLoginPwd, 16, 20);
        HolderUtil.bindPhoneFormatWatcher(edtLoginPhone);
        // The number font is read from assets on each show and set only on the phone field.
        Typeface telTypeface = Typeface.createFromAsset(App.get().getAssets(),"fonts/qtt_num_typeface.ttf");
        edtLoginPhone.setTypeface(telTypeface);
        // Restores the button state kept in confirmEnabled, which afterTextChanged keeps current.
        btnConfirm.setEnabled(confirmEnabled);
    }

    /**
     * Bound to both fields, so an edit in either one re-evaluates the confirm button.
     */
    @OnTextChanged(value = {R.id.edt_login_pwd, R.id.edt_login_phone},
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4338, this, new Object[]{s}, void.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        updateConfirmState();
    }

    private void updateProtocolIcon() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 4339, this, new Object[0], void.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // Each override is optional; a zero id keeps the layout's default for that item.
        if (primaryStyle != 0) {
            btnConfirm.setBackgroundResource(primaryStyle);
        }
        if (secondaryStyle != 0) {
            // 通过反射设置输入框的光标样式
            try {
                // If the private field cannot be found or written, the exception is swallowed and
                // both fields keep their default cursor.
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(edtLoginPhone, secondaryStyle);
                f.set(edtLoginPwd, secondaryStyle);
            } catch (Exception e) {
                /*ignored*/
            }
        }

        // hasLoginStyle hides the page title regardless of loginStyle.
        if (hasLoginStyle) {
            loginTitle.setVisibility(View.GONE);
        }

        if (loginStyle != 0) {
            // loginStyle is used as a string resource id for the button label.
            btnConfirm.setText(loginStyle);
        }
    }

    private void updateConfirmState() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 4340, this, new Object[0], void.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // Spaces are stripped before counting, so "123 4567 8901" (13 characters) counts as 11.
        String s = edtLoginPhone.getText().toString().replace(" ", "");
        String p = edtLoginPwd.getText().toString();
        // Only lengths are checked: 11 digits with "abc123" (6 characters) enables confirm, while
        // 10 digits or a 5-character password disables it.
        confirmEnabled = s.length() == 11 && p.length() >= 6;
        // While detached only the stored state changes; onShow applies it to the button later.
        if (!attached) return;
        btnConfirm.setEnabled(confirmEnabled);
    }

    @Override
    public void onHide() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4341, this, new Object[0], void.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        super.onHide();
        // The stored int is compared with 1: above 1 passes true to fillSavedPhone, while 1 or
        // less passes false and also drops focus from the phone field.
        int numList = PreferenceUtil.getInt(context, "key_select_num");
        HolderUtil.fillSavedPhone(context, edtLoginPhone, numList > 1);
        if (numList <= 1) {
            edtLoginPhone.clearFocus();
        }
    }

    // 账号密码登录
    @OnClick(R.id.btn_confirm)
    public void loginByAccount(View view) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4342, this, new Object[]{view}, void.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // The click is tracked before the double-click filter, so repeated taps are still counted.
        LoginTracker.trackEvent(pageName, "login_click");
        int vId = view.getId();
        if (ClickUtil.isDoubleClick(vId)) {
            return;
        }
        // Agreement is checked before the number; without it only a toast is shown.
        if (!checkProtocolAgreed()) {
            showProtocolToast();
            return;
        }
        String phone = edtLoginPhone.getText().toString().replace(" ", "");
        // A number that fails validation returns with no feedback; the length check that enabled
        // the button does not validate it.
        if (!ValidateUtils.isValidPhoneNumber(phone)) {
            return;
        }
        String pwd = edtLoginPwd.getText().toString();
        // The phone is saved only after it passes validation and before the callback runs.
        HolderUtil.saveTelephone(context, phone);
        if (callback != null) {
            callback.onCredentialsSubmitted(phone, pwd);
        }
    }

    // 焦点变化
    @OnFocusChange(value = {R.id.edt_login_phone, R.id.edt_login_pwd})
    public void focusChange(View v, boolean hasFocus) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4343, this, new Object[]{v, new Boolean(hasFocus)}, void.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // Each field forwards the event to its ClearEditText and recolors its own underline:
        // viewLine2 for the password, viewLine1 for the phone.
        if (v.getId() == R.id.edt_login_pwd) {
            edtLoginPwd.onFocusChange(v, hasFocus);
            if (hasFocus) {
                // Focused lines use loginColor and unfocused lines use R.color.login_line_color;
                // loginColor must be a color resource id.
                viewLine2.setBackgroundColor(context.getResources().getColor(loginColor));
            } else {
                // The password input is tracked on losing focus, while the phone input is tracked
                // on gaining it.
                LoginTracker.trackInputClick(pageName, "pwd");
                viewLine2.setBackgroundColor(context.getResources().getColor(R.color.login_line_color));
            }
        } else if (v.getId() == R.id.edt_login_phone) {
            edtLoginPhone.onFocusChange(v, hasFocus);
            if (hasFocus) {
                LoginTracker.trackInputClick(pageName, "phone");
                viewLine1.setBackgroundColor(context.getResources().getColor(loginColor));
            } else {
                viewLine1.setBackgroundColor(context.getResources().getColor(R.color.login_line_color));
            }
        }
    }

    // 到手机验证登录页
    @OnClick(R.id.tv_to_phone_login)
    public void toPhoneLogin() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4344, this, new Object[0], void.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        LoginTracker.trackEvent(pageName, "to_phone_login");
        // The switch itself is left to the listener; with a null callback only the event is
        // tracked.
        if (callback != null) {
            callback.onLoginModeChanged(0);
        }
    }

    // 忘记密码
    @OnClick(R.id.find_pwd)
    public void toFindPwd() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4345, this, new Object[0], void.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        LoginTracker.trackEvent(pageName, "find_pwd_click");
        String phone = edtLoginPhone.getText().toString().replace(" ", "");
        // Anything failing validation, including empty input, becomes an empty string, so the
        // recovery screen only gets a checked number, URL-encoded.
        if (!ValidateUtils.isValidPhoneNumber(phone)) {
            phone = "";
        }
        JFFindPwdActivity.start(context, URLEncoder.encode(phone));
    }

    // 展示密码
    @OnClick(R.id.tv_show_pwd)
    public void trigger() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4346, this, new Object[0], void.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        LoginTracker.trackEvent(pageName, "show_pwd_click");
        // Selection is saved before the transformation method changes and is restored afterwards,
        // so the caret stays where it was.
        int startS = edtLoginPwd.getSelectionStart();
        int endS = edtLoginPwd.getSelectionEnd();

        // The label text doubles as state: while it reads the show label, the password is revealed
        // and the label flips to the hide label; otherwise the reverse.
        if ("显示密码".equals(tvShowPwd.getText().toString())) {
            edtLoginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // In either mode an empty field uses 14sp and a filled one 18sp.
            if (TextUtils.isEmpty(edtLoginPwd.getText().toString())) {
                edtLoginPwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                edtLoginPwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            tvShowPwd.setText("隐藏密码");
        } else {
            edtLoginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            if (TextUtils.isEmpty(edtLoginPwd.getText().toString())) {
                edtLoginPwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                edtLoginPwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            tvShowPwd.setText("显示密码");
        }
        CharSequence charSequence = edtLoginPwd.getText();
        // Selection is restored only for non-empty text and non-negative indices.
        if (charSequence != null && charSequence.length() > 0 && startS >= 0 && endS >= 0) {
            edtLoginPwd.setSelection(startS, endS);
        }
        if (!edtLoginPwd.hasFocusable()) {
            edtLoginPwd.requestFocus();
        }
    }

}
