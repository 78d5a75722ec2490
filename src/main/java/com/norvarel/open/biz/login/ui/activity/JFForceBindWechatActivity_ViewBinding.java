/*
 * Connects JFForceBindWechatActivity to its layout. The constructor looks up the close, last-step
 * and bind views in the source view and casts them into the activity's fields. It also attaches
 * debouncing click listeners that forward to closePage, back and bindWechat. unbind undoes all of
 * this once and throws if called a second time. The binder, and each anonymous listener, has its
 * own static sMethodTrampoline that can skip the body in the same way the activity's methods can.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class JFForceBindWechatActivity_ViewBinding implements Unbinder {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * After unbind this is null, and that null is how a second unbind is detected.
     */
    private JFForceBindWechatActivity activity;

    /**
     * The raw views are kept so unbind can detach their listeners after the activity's typed
     * fields have been cleared.
     */
    private View closeView;
    private View lastStepView;
    private View bindWechatView;

    @UiThread
    public JFForceBindWechatActivity_ViewBinding(final JFForceBindWechatActivity activity, View source) {
        this.activity = activity;

        View view;
        // findRequiredView fails with the description text when the id is missing, and castView
        // does the same for a wrong type, so a layout change breaks here rather than later.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'closePage'");
        activity.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        closeView = view;
        // Butter Knife's debouncing listener ignores a repeat click that arrives before the
        // previous one is released, so a quick double tap cannot finish the page twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            // This static field belongs to this anonymous class only, apart from the binder's and
            // the activity's fields of the same name.
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View p0) {
                MethodTrampoline mMethodTrampoline_1 = sMethodTrampoline;
                if (mMethodTrampoline_1 != null) {
                    PatchSettings patchSettings =
                            mMethodTrampoline_1.invoke(1, 4034, this, new Object[]{p0}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                // The activity's method then runs its own hook check before doing anything.
                activity.closePage(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_last_step, "field 'laststep' and method 'back'");
        activity.laststep = Utils.castView(view, R.id.tv_last_step, "field 'laststep'", TextView.class);
        lastStepView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View p0) {
                MethodTrampoline mMethodTrampoline_1 = sMethodTrampoline;
                if (mMethodTrampoline_1 != null) {
                    PatchSettings patchSettings =
                            mMethodTrampoline_1.invoke(1, 4035, this, new Object[]{p0}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return ;
                    }
                }
                activity.back(p0);
            }
        });
        // The button field and the click method share the name bindWechat, which is why the
        // description text names both.
        view = Utils.findRequiredView(source, R.id.btn_bind_wechat, "field 'bindWechat' and method 'bindWechat'");
        activity.bindWechat = Utils.castView(view, R.id.btn_bind_wechat, "field 'bindWechat'", Button.class);
        bindWechatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View p0) {
                MethodTrampoline mMethodTrampoline_1 = sMethodTrampoline;
                if (mMethodTrampoline_1 != null) {
                    PatchSettings patchSettings =
                            mMethodTrampoline_1.invoke(1, 4036, this, new Object[]{p0}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                activity.bindWechat(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        MethodTrampoline mMethodTrampoline_1 = sMethodTrampoline;
        if (mMethodTrampoline_1 != null) {
            PatchSettings patchSettings =
                    mMethodTrampoline_1.invoke(1, 4033, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // The reference is cleared before anything else, so even a partly run unbind leaves a
        // later call to throw.
        JFForceBindWechatActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        activity.ivClose = null;
        activity.laststep = null;
        activity.bindWechat = null;

        // Removing the listeners drops the anonymous objects that capture the activity, so the
        // views no longer reach it.
        closeView.setOnClickListener(null);
        closeView = null;
        lastStepView.setOnClickListener(null);
        lastStepView = null;
        bindWechatView.setOnClickListener(null);
        bindWechatView = null;
    }
}
