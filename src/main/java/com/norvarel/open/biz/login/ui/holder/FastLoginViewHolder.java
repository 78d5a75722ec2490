/*
 * Drives the one-tap login page: on show it fills in a masked phone number, the app icon, slogan,
 * banner image and button style from the login config, and it routes the two buttons to the shared
 * LoginActionListener. The generated binding fills the view fields and wires the clicks, and
 * unbind nulls them again, so the views are only usable between those two calls. Each method first
 * offers its call to the hot-patch trampoline and runs its own body only when the trampoline does
 * not claim it.
 */
package com.norvarel.open.biz.login.ui.holder;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtils;
import com.norvarel.open.biz.login.fastlogin.FastLoginManager;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.R2;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.LoginTracker;
import com.norvarel.open.biz.login.ui.util.LoginUtils;
import com.norvarel.open.biz.login.ui.widget.click.TouchFeedbackListener;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.utils.FontManager;

/**
 * 一键登录
 */

public class FastLoginViewHolder extends V2BaseLoginViewHolder {
    // Hot-patch hook; when set, a patched method may replace the body below.
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Shows the masked number; left as the layout set it when the manager's number is null or not
     * exactly 11 characters long.
     */
    @BindView(R2.id.tv_phone)
    TextView tvPhone;
    @BindView(R2.id.fast_login_title)
    TextView fastLoginTitle;
    @BindView(R2.id.fast_login_img)
    ImageView fastLoginImg;
    @BindView(R2.id.tv_cmcc_login)
    Button tvCmccLogin;
    @BindView(R2.id.tv_other_login)
    Button tvOtherLogin;
    @BindView(R2.id.img_app_icon)
    ImageView imgAppIcon;

    public FastLoginViewHolder(Context context, View view, LoginActionListener callback, boolean agreeOnBind) {
        // Set right after construction begins so every tracking event from this holder is filed
        // under the fast-login page path.
        pageName = "/login/fast";
        super.bindViewAndAgree(context, view, callback, agreeOnBind);
    }

    @Override
    public void onShow() {
        MethodTrampoline trampoline = FastLoginViewHolder.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 4360, this, new Object[0], void.class);
            // A patch result that skips and is not async replaces this body outright; any other
            // result falls through and the normal code still runs.
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        super.onShow();
        tvOtherLogin.setOnTouchListener(new TouchFeedbackListener());
        updateProtocolIcon();

        String number = FastLoginManager.getInstance().getMobile();

        if (number != null && number.length() == 11) {
            // Keeps the first three and last four digits: 13800001234 becomes 138 **** 1234,
            // thirteen characters in all.
            String numberStr = number.substring(0, 3).concat(" **** ").concat(number.substring(7));
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(numberStr);
            spannableStringBuilder.setSpan(FontManager.getInstance(context).getSecondaryTypefaceSpan(), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The second span starts at 9, just past the three leading digits plus the
            // six-character masking segment, and runs to the end, so only digits get the secondary
            // typeface and the stars keep the default one.
            spannableStringBuilder.setSpan(FontManager.getInstance(context).getSecondaryTypefaceSpan(), 9, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvPhone.setText(spannableStringBuilder);
        }

        HolderUtil.setCarrierProtocolText(tvProtocol, "fast_login");
    }

    /**
     * Sets the header art and button style from the login config; each setting that is zero, null
     * or empty leaves the layout's own default in place.
     */
    private void updateProtocolIcon() {
        MethodTrampoline trampoline = FastLoginViewHolder.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(2, 4361, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        int icon = LoginUtils.getLoginConfig().getLauncherIcon();
        // A zero icon means none is configured, so the module's own logo is used instead.
        icon = icon == 0 ? R.drawable.icon_login_logo : icon;
        imgAppIcon.setImageResource(icon);
        String title = LoginUtils.getLoginConfig().getSlogan();
        if (title != null && !title.equals("")) {
            HolderUtil.setHtmlText(fastLoginTitle, title);
            fastLoginTitle.setVisibility(View.VISIBLE);
        }
        int iconUrl = LoginUtils.getLoginConfig().getFastLoginIcon();
        if (iconUrl != 0) {
            fastLoginImg.setImageResource(iconUrl);
            fastLoginImg.setVisibility(View.VISIBLE);
        }
        if (primaryStyle != 0) {
            tvCmccLogin.setBackgroundResource(primaryStyle);
        }
        // Runs last on purpose: when either flag is set it hides all three header views,
        // overriding any VISIBLE set just above.
        if (hasLoginStyle || agreeOnBind) {
            imgAppIcon.setVisibility(View.GONE);
            fastLoginTitle.setVisibility(View.GONE);
            fastLoginImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHide() {
        MethodTrampoline trampoline = FastLoginViewHolder.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 4362, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        super.onHide();
        // unbind nulls this field, so the check keeps an onHide that comes after the bindings are
        // cleared from failing.
        if (tvCmccLogin != null) {
            KeyboardUtils.hideKeyboard(tvCmccLogin);
        }
    }

    @OnClick(R2.id.tv_cmcc_login)
    public void loginByCmcc(View v) {
        MethodTrampoline trampoline = FastLoginViewHolder.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 4363, this, new Object[]{v}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Repeated taps on the same view id within the click window are dropped, on top of the
        // debouncing listener that delivers this click.
        if (ClickUtil.isDoubleClick(v.getId())) {
            return;
        }

        // Nothing is tracked or reported until the user has agreed to the protocol; otherwise only
        // the toast is shown.
        if (!checkProtocolAgreed()) {
            showProtocolToast();
            return;
        }

        LoginTracker.trackEvent(pageName, "login_click");

        if (callback != null) {
            callback.onLoginCancelled();
        }
    }

    @OnClick(R2.id.tv_other_login)
    public void toOtherLogin() {
        MethodTrampoline trampoline = FastLoginViewHolder.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 4364, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        LoginTracker.trackEvent(pageName, "to_other_click");
        if (callback != null) {
            // Mode 0 is handed to the listener; this holder does not switch pages itself.
            callback.onLoginModeChanged(0);
        }
    }
}
