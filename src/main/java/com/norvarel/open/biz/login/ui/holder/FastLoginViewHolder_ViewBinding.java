/*
 * Connects a FastLoginViewHolder to its inflated layout: the constructor looks up each required
 * view, casts it into the holder's fields and attaches debounced click listeners to the two
 * buttons, and unbind reverses all of it. The two button views are kept here because unbind must
 * remove their listeners. Base-class bindings are set up before this class's and torn down after
 * it.
 */
package com.norvarel.open.biz.login.ui.holder;


import com.norvarel.qukan.patch.PatchSettings;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.qukan.patch.MethodTrampoline;

/**
 * Binding for FastLoginViewHolder.
 */
public class FastLoginViewHolder_ViewBinding extends V2BaseLoginViewHolder_ViewBinding {
    /**
     * Patch hook for unbind; each anonymous listener below carries its own hook with its own id.
     */
    public static MethodTrampoline sMethodTrampoline;

    private FastLoginViewHolder target;
    private View cmccLoginView;
    private View otherLoginView;

    @UiThread
    public FastLoginViewHolder_ViewBinding(final FastLoginViewHolder target, View view) {
        super(target, view);

        this.target = target;

        // The required-view lookups throw if an id is absent or of the wrong type, so a layout
        // missing any of these views fails here at bind time rather than later in onShow.
        target.imgAppIcon = Utils.findRequiredViewAsType(view, R.id.img_app_icon, "field 'imgAppIcon'", ImageView.class);
        target.tvPhone = Utils.findRequiredViewAsType(view, R.id.tv_phone, "field 'tvPhone'", TextView.class);

        View cmccLoginView = Utils.findRequiredView(view, R.id.tv_cmcc_login, "field 'tvCmccLogin' and method 'loginByCmcc'");
        target.tvCmccLogin = Utils.castView(cmccLoginView, R.id.tv_cmcc_login, "field 'tvCmccLogin'", Button.class);
        this.cmccLoginView = cmccLoginView;
        // The debouncing listener drops rapid repeat taps before they reach loginByCmcc, which
        // adds its own double-click check.
        cmccLoginView.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View p0) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings result = trampoline.invoke(1, 4366, this, new Object[]{p0}, void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                // Forwards to the holder; the holder's own trampoline is checked again inside
                // loginByCmcc.
                target.loginByCmcc(p0);
            }
        });

        View otherLoginView = Utils.findRequiredView(view, R.id.tv_other_login, "field 'tvOtherLogin' and method 'toOtherLogin'");
        target.tvOtherLogin = Utils.castView(otherLoginView, R.id.tv_other_login, "field 'tvOtherLogin'", Button.class);
        this.otherLoginView = otherLoginView;
        otherLoginView.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View p0) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings result = trampoline.invoke(1, 4367, this, new Object[]{p0}, void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                target.toOtherLogin();
            }
        });
        target.fastLoginTitle = Utils.findRequiredViewAsType(view, R.id.fast_login_title, "field 'fastLoginTitle'", TextView.class);
        target.fastLoginImg = Utils.findRequiredViewAsType(view, R.id.fast_login_img, "field 'fastLoginImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        MethodTrampoline trampoline = FastLoginViewHolder_ViewBinding.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 4365, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        FastLoginViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.imgAppIcon = null;
        target.tvPhone = null;
        target.tvCmccLogin = null;
        target.tvOtherLogin = null;
        target.fastLoginTitle = null;
        target.fastLoginImg = null;

        // Listeners are removed before the references are dropped so the buttons no longer hold
        // the anonymous classes that reference the holder.
        this.cmccLoginView.setOnClickListener(null);
        this.cmccLoginView = null;
        this.otherLoginView.setOnClickListener(null);
        this.otherLoginView = null;

        // Base unbind runs after this class's fields are cleared, the reverse of the constructor
        // order.
        super.unbind();
    }
}
