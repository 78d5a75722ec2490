/*
 * Binds a JFBindTelActivity to its layout. The constructor finds the phone input, captcha button,
 * customer-service text, tips text and close icon under the source view and stores them on the
 * activity's fields. It also attaches debounced click listeners that forward to the activity's
 * handlers. unbind clears those fields and listeners, and may run only once per binder. Each click
 * handler and unbind first ask an optional static trampoline, which can take over the call instead
 * of the normal body.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class JFBindTelActivity_ViewBinding implements Unbinder {
    /**
     * Stays null unless set from outside; while null, unbind always runs its normal body.
     */
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Doubles as the "still bound" flag, since unbind nulls it and checks it first.
     */
    private JFBindTelActivity targetActivity;
    /**
     * The three clickable views are held only so unbind can later detach their listeners.
     */
    private View captchaButton;
    private View customServiceView;
    private View closeView;

    @UiThread
    public JFBindTelActivity_ViewBinding(final JFBindTelActivity target, View source) {
        this.targetActivity = target;
        // A missing id or wrong view type makes ButterKnife throw, with the quoted description in
        // the message.
        target.mLlPhone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'mLlPhone'", ClearEditText.class);
        // The captcha view backs both a field and a click method, so it is found once and then
        // cast.
        View captchaView = Utils.findRequiredView(source, R.id.tv_get_captcha, "field 'mTvGetCaptcha' and method 'getSmsCaptcha'");
        target.mTvGetCaptcha = Utils.castView(captchaView, R.id.tv_get_captcha, "field 'mTvGetCaptcha'", Button.class);
        captchaButton = captchaView;
        captchaView.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View p0) {
                MethodTrampoline localMethodTrampoline = sMethodTrampoline;
                if (localMethodTrampoline != null) {
                    PatchSettings localPatchSettings = localMethodTrampoline.invoke(1, 3894, this, new Object[]{p0}, Void.TYPE);
                    // The handler returns early only when skipCheck is true and async is false;
                    // any other combination falls through to the activity's handler.
                    if ((localPatchSettings.skipCheck) && (!localPatchSettings.async)) {
                        return;
                    }
                }
                target.getSmsCaptcha(p0);
            }
        });
        View customView = Utils.findRequiredView(source, R.id.tv_custom_service, "field 'mTvCustomService' and method 'jumpCustomService'");
        target.mTvCustomService = Utils.castView(customView, R.id.tv_custom_service, "field 'mTvCustomService'", TextView.class);
        customServiceView = customView;
        customView.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View p0) {
                MethodTrampoline localMethodTrampoline = sMethodTrampoline;
                if (localMethodTrampoline != null) {
                    PatchSettings localPatchSettings = localMethodTrampoline.invoke(1, 3895, this, new Object[]{p0}, Void.TYPE);
                    if ((localPatchSettings.skipCheck) && (!localPatchSettings.async)) {
                        return;
                    }
                }
                target.jumpCustomService();
            }
        });
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips_bind_tel, "field 'tvTips'", TextView.class);
        // The close icon gets no field on the activity, only a click listener.
        View closeBtn = Utils.findRequiredView(source, R.id.iv_close, "method 'closePage'");
        closeView = closeBtn;
        closeBtn.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View v) {
                MethodTrampoline localMethodTrampoline = sMethodTrampoline;
                if (localMethodTrampoline != null) {
                    PatchSettings localPatchSettings = localMethodTrampoline.invoke(1, 3896, this, new Object[]{v}, Void.TYPE);
                    if ((localPatchSettings.skipCheck) && !localPatchSettings.async) {
                        return;
                    }
                }

                target.closePage(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MethodTrampoline localMethodTrampoline = sMethodTrampoline;
        if (localMethodTrampoline != null) {
            PatchSettings localPatchSettings = localMethodTrampoline.invoke(1, 3893, this, new Object[0], Void.TYPE);
            if ((localPatchSettings.skipCheck) && (!localPatchSettings.async)) {
                return;
            }
        }
        JFBindTelActivity localTargetActivity = this.targetActivity;
        // A second unbind reaches this throw, because the first call nulled targetActivity below.
        if (localTargetActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.targetActivity = null;
        localTargetActivity.mLlPhone = null;
        localTargetActivity.mTvGetCaptcha = null;
        localTargetActivity.mTvCustomService = null;
        localTargetActivity.tvTips = null;
        // Each listener captures target, so removing it drops the view's indirect hold on the
        // activity.
        this.captchaButton.setOnClickListener(null);
        this.captchaButton = null;
        this.customServiceView.setOnClickListener(null);
        this.customServiceView = null;
        this.closeView.setOnClickListener(null);
        this.closeView = null;
    }
}
