/*
 * Binds a WxDialog's views. The constructor looks up each required view by ID under a root view,
 * stores typed references in the dialog's fields, and gives three of the views debounced click
 * listeners that all forward to the dialog's onClick. unbind reverses this: it nulls the dialog's
 * fields and removes the listeners. It works once per binding, because a second call finds target
 * already null and throws.
 */
package com.norvarel.account.login;


import com.norvarel.qukan.patch.PatchSettings;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.account.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;

/**
 * 微信登录 界面
 *
 */
public class WxDialog_ViewBinding implements Unbinder {
    // Patch hook: a handled, non-pass-through result replaces the method body.
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Set by the constructor and nulled first thing in unbind; a null here is how a repeated
     * unbind is detected.
     */
    private WxDialog target;

    /**
     * Kept only so unbind can detach their click listeners; the close view has no matching field
     * on the dialog.
     */
    private View flWxLoginView;
    private View imgWxBgView;
    private View imgCloseView;

    @UiThread
    public WxDialog_ViewBinding(WxDialog target) {
        // Searches from the dialog window's decor view, so the window must exist and hold the
        // layout when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WxDialog_ViewBinding(final WxDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.fl_wx_login, "field 'flWx' and method 'onClick'");
        // castView checks for the FrameLayout type here, so changing the layout to another view
        // type fails at bind time rather than later.
        target.flWx = Utils.castView(view, R.id.fl_wx_login, "field 'flWx'", FrameLayout.class);
        flWxLoginView = view;
        // Debouncing ignores a click that follows the previous one too quickly, so a double tap
        // reaches onClick once.
        flWxLoginView.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View v) {
                // The static field is read once into a local, so a change to it during the call
                // cannot split the null check from the invoke.
                MethodTrampoline trampoline = sMethodTrampoline;
                if (null != trampoline) {
                    PatchSettings result = trampoline.invoke(1, 29, this, new Object[]{v}, void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }

                // All three listeners call the same onClick and pass the clicked view.
                target.onClick(v);
            }
        });
        // These two views get fields but no listener, so unbind only nulls them.
        target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
        target.wxLoginContent = Utils.findRequiredViewAsType(source, R.id.tv_wx_content, "field 'wxLoginContent'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_wx_bg, "field 'imgWxBg' and method 'onClick'");
        target.imgWxBg = Utils.castView(view, R.id.img_wx_bg, "field 'imgWxBg'", NetworkImageView.class);
        imgWxBgView = view;
        imgWxBgView.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View v) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (null != trampoline) {
                    PatchSettings result = trampoline.invoke(1, 30, this, new Object[]{v}, void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }

                target.onClick(v);
            }
        });
        target.imgBtnBg = Utils.findRequiredViewAsType(source, R.id.img_btn_bg, "field 'imgBtnBg'", NetworkImageView.class);
        // Bound for its click only; the dialog has no field for the close view.
        view = Utils.findRequiredView(source, R.id.img_close, "method 'onClick'");
        imgCloseView = view;
        imgCloseView.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View v) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (null != trampoline) {
                    PatchSettings result = trampoline.invoke(1, 31, this, new Object[]{v}, void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }

                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (null != trampoline) {
            PatchSettings result = trampoline.invoke(1, 28, this, new Object[]{}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        WxDialog target = this.target;
        // A second unbind throws here, so each binding can be unbound only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.flWx = null;
        target.tvAgreement = null;
        target.wxLoginContent = null;
        target.imgWxBg = null;
        target.imgBtnBg = null;

        // Removing each listener drops the reference from the view back to target that the
        // anonymous listener holds.
        flWxLoginView.setOnClickListener(null);
        flWxLoginView = null;
        imgWxBgView.setOnClickListener(null);
        imgWxBgView = null;
        imgCloseView.setOnClickListener(null);
        imgCloseView = null;
    }
}
