/*
 * Binds the shared login views of a V2BaseLoginViewHolder from an inflated layout and releases
 * them again. The constructor looks up each id in source and assigns the cast view to the holder's
 * field. For the WeChat alternative entry it also installs a debounced click handler that calls
 * the holder's LoginByWechat. unbind reverses this once: it clears the stored target, nulls every
 * bound field and detaches that click handler. WechatLoginViewHolder_ViewBinding calls this
 * constructor first and this unbind last.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class V2BaseLoginViewHolder_ViewBinding implements Unbinder {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Kept only so unbind can remove the click listener installed on it; the other views get no
     * listener, so nulling their holder fields is enough.
     */
    private View otherWayWechatView;
    /**
     * Non-null from construction until the first unbind; null afterwards marks the binding as
     * already released.
     */
    private V2BaseLoginViewHolder target;

    @UiThread
    public V2BaseLoginViewHolder_ViewBinding(final V2BaseLoginViewHolder target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout has no such id, using the quoted description in
        // its error, so a missing view fails at binding time rather than later.
        view = Utils.findRequiredView(source, R.id.tv_other_way_wechat, "field 'tvOtherWayWechat' and method 'LoginByWechat'");
        target.tvOtherWayWechat = Utils.castView(view, R.id.tv_other_way_wechat, "field 'tvOtherWayWechat'", TextView.class);
        otherWayWechatView = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks before calling doClick; this
        // inner class also checks its own static hook before forwarding.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View v) {
                if (sMethodTrampoline != null) {
                    MethodTrampoline methodTrampoline = sMethodTrampoline;
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 4429, this, new Object[]{v}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }

                target.LoginByWechat(v);
            }
        });
        target.tvOtherWayAlipay = Utils.findRequiredViewAsType(source, R.id.tv_other_way_alipay, "field 'tvOtherWayAlipay'", TextView.class);
        target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
        target.rlAlipay = Utils.findRequiredViewAsType(source, R.id.rl_other_way_alipay, "field 'rlAlipay'", RelativeLayout.class);
        target.rlWechat = Utils.findRequiredViewAsType(source, R.id.rl_other_way_wechat, "field 'rlWechat'", RelativeLayout.class);
        target.tvLastLoginWechat = Utils.findRequiredViewAsType(source, R.id.tv_lastlogin_wechat, "field 'tvLastLoginWechat'", TextView.class);
        target.tvLastLoginAlipay = Utils.findRequiredViewAsType(source, R.id.tv_lastlogin_alipay, "field 'tvLastLoginAlipay'", TextView.class);
        target.llOtherWay = Utils.findRequiredViewAsType(source, R.id.ll_other_way, "field 'llOtherWay'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        if (sMethodTrampoline != null) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            PatchSettings patchSettings = methodTrampoline.invoke(1, 4428, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Copying into a local and nulling this.target first means a second call hits the
        // IllegalStateException instead of running the cleanup twice; @CallSuper makes overriding
        // bindings run this after their own cleanup.
        V2BaseLoginViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvOtherWayWechat = null;
        target.tvOtherWayAlipay = null;
        target.tvProtocol = null;
        target.rlAlipay = null;
        target.rlWechat = null;
        target.tvLastLoginWechat = null;
        target.tvLastLoginAlipay = null;
        target.llOtherWay = null;

        otherWayWechatView.setOnClickListener(null);

        otherWayWechatView = null;
    }
}
