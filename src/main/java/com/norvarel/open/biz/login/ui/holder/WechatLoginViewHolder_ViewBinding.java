/*
 * Extends the base binding to wire the WeChat login panel's two buttons. The constructor runs the
 * base binding first, then finds and casts the login and other-login buttons into the holder. It
 * attaches debounced click handlers that call loginByWechat and toOtherLogin. unbind clears these
 * two fields and listeners, then calls the base unbind to release the shared views.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class WechatLoginViewHolder_ViewBinding extends V2BaseLoginViewHolder_ViewBinding {
    public static MethodTrampoline sMethodTrampoline;
    private View wechatLoginView;
    private View otherLoginView;
    /**
     * Separate from the base class's private target, so each level tracks its own released state.
     */
    private WechatLoginViewHolder target;

    @UiThread
    public WechatLoginViewHolder_ViewBinding(final WechatLoginViewHolder target, View source) {
        // The base constructor binds the shared views and the WeChat alternative click before the
        // subclass buttons are bound.
        super(target, source);
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_wechat_login, "field 'tvWechatLogin' and method 'loginByWechat'");
        target.tvWechatLogin = Utils.castView(view, R.id.tv_wechat_login, "field 'tvWechatLogin'", Button.class);
        wechatLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View v) {
                if (sMethodTrampoline != null) {
                    MethodTrampoline methodTrampoline = sMethodTrampoline;
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 4440, this, new Object[]{v}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }

                target.loginByWechat(v);
            }
        });
        // The local view variable is reused; otherLoginView keeps this second button so unbind can
        // detach its listener.
        view = Utils.findRequiredView(source, R.id.tv_other_login, "field 'tvOtherLogin' and method 'toOtherLogin'");
        target.tvOtherLogin = Utils.castView(view, R.id.tv_other_login, "field 'tvOtherLogin'", Button.class);
        otherLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View v) {
                if (sMethodTrampoline != null) {
                    MethodTrampoline methodTrampoline = sMethodTrampoline;
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 4441, this, new Object[]{v}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }

                target.toOtherLogin();
            }
        });
    }

    @Override
    public void unbind() {
        if (sMethodTrampoline != null) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            PatchSettings patchSettings = methodTrampoline.invoke(1, 4439, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // A second call throws here before super.unbind runs, so the base bindings are not
        // released twice through this path.
        WechatLoginViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvWechatLogin = null;
        target.tvOtherLogin = null;

        wechatLoginView.setOnClickListener(null);

        wechatLoginView = null;
        otherLoginView.setOnClickListener(null);

        otherLoginView = null;

        // Called last, as the base @CallSuper requires; it clears the shared views and throws if
        // the base target was already cleared.
        super.unbind();
    }
}
