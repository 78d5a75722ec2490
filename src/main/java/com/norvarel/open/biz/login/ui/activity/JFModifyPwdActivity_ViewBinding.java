/*
 * Binds the views of a JFModifyPwdActivity layout to the activity's fields and routes three clicks
 * to activity methods. The constructor looks up each view by id in source and stores it on the
 * target. For the captcha, confirm and show-password views it also keeps a private reference and
 * attaches a debouncing click listener. unbind reverses this by clearing the target's fields and
 * removing the three listeners, and it works only once per binding.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class JFModifyPwdActivity_ViewBinding implements Unbinder {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Non-null from construction until unbind. unbind uses the null to detect a second call.
     */
    private JFModifyPwdActivity target;

    /**
     * Kept so that unbind can remove the listeners after the target's own fields are cleared.
     */
    private View tvGetCaptchaView;
    private View btnConfirmView;
    private View tvShowPwdView;

    @UiThread
    public JFModifyPwdActivity_ViewBinding(final JFModifyPwdActivity target, View source) {
        this.target = target;
        View view;

        // The required lookups throw if the id is missing or the view is not of the named type.
        // The quoted string names the field in that error.
        target.tvTel = Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'tvTel'", TextView.class);
        target.edtModifySmsCaptcha = Utils.findRequiredViewAsType(source, R.id.edt_modify_sms_captcha, "field 'edtModifySmsCaptcha'", ClearEditText.class);
        // This view has both a field and a click handler. It is found once as a plain View, cast
        // for the field, and kept for unbind.
        view = Utils.findRequiredView(source, R.id.tv_get_captcha, "field 'tvGetCaptcha' and method 'getSmSCaptcha'");
        target.tvGetCaptcha = Utils.castView(view, R.id.tv_get_captcha, "field 'tvGetCaptcha'", TextView.class);
        tvGetCaptchaView = view;
        // DebouncingOnClickListener delivers clicks to doClick and drops rapid repeated clicks.
        // The trampoline check sits inside doClick so that the handler itself can be replaced.
        view.setOnClickListener(new DebouncingOnClickListener() {
            // Each anonymous listener declares its own static trampoline, separate from the
            // binding class's field, so each handler can be taken over on its own.
            public static MethodTrampoline sMethodTrampoline;
            @Override
            public void doClick(View p0) {
                // A hotfix patch may take over this method
                if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4181, this, new Object[] {
                        p0
                }, void.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return;
                }
                }
                target.getSmSCaptcha(p0);
            }
        });
        target.flContainerTelephone = Utils.findRequiredViewAsType(source, R.id.fl_container_telephone, "field 'flContainerTelephone'", LinearLayout.class);
        target.edtModifyNewPwd = Utils.findRequiredViewAsType(source, R.id.edt_modify_sms_new_pwd, "field 'edtModifyNewPwd'", ClearEditText.class);
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'clickLogin'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        btnConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;
            @Override
            public void doClick(View p0) {
                if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4182, this, new Object[] {
                        p0
                }, void.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return;
                }
                }
                target.clickLogin(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_show_pwd, "field 'tvShowPwd' and method 'togglePwdVisibility'");
        target.tvShowPwd = Utils.castView(view, R.id.tv_show_pwd, "field 'tvShowPwd'", TextView.class);
        tvShowPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;
            @Override
            public void doClick(View p0) {
                if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4183, this, new Object[] {
                        p0
                }, void.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return;
                }
                }
                target.togglePwdVisibility(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4180, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        JFModifyPwdActivity target = this.target;
        // A second unbind fails here because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later call sees the bindings as already gone.
        this.target = null;

        target.tvTel = null;
        target.edtModifySmsCaptcha = null;
        target.tvGetCaptcha = null;
        target.flContainerTelephone = null;
        target.edtModifyNewPwd = null;
        target.btnConfirm = null;
        target.tvShowPwd = null;

        // Each listener captures target, so detaching them stops clicks from reaching the activity
        // after unbind.
        tvGetCaptchaView.setOnClickListener(null);
        tvGetCaptchaView = null;
        btnConfirmView.setOnClickListener(null);
        btnConfirmView = null;
        tvShowPwdView.setOnClickListener(null);
        tvShowPwdView = null;
    }
}
