/*
 * Connects JFLoginActivity to its layout. Two close icons and the title are clickable: the icons
 * forward to onClick with the tapped view, and the title calls onQlab with no argument. The view
 * pager and two header layouts are only looked up and assigned. unbind clears all six activity
 * fields and removes the three listeners, and a second call throws. The binder and each listener
 * carry separate static sMethodTrampoline hooks that can skip their bodies.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.widget.LoginViewPager;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class JFLoginActivity_ViewBinding implements Unbinder {
    public static MethodTrampoline sMethodTrampoline;
    private JFLoginActivity activity;

    /**
     * Only the three clickable views are kept, since only they have listeners that unbind must
     * remove.
     */
    private View ivCloseView;
    private View ivCloseLeftView;
    private View tvTitleView;

    @UiThread
    public JFLoginActivity_ViewBinding(final JFLoginActivity activity, View source) {
        this.activity = activity;

        View view;
        // A missing id or a view of the wrong class fails here with the description text, naming
        // the field and method it was meant for.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
        activity.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        ivCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View p0) {
                MethodTrampoline mMethodTrampoline_1 = sMethodTrampoline;
                if (mMethodTrampoline_1 != null) {
                    PatchSettings patchSettings =
                            mMethodTrampoline_1.invoke(1, 4132, this, new Object[]{p0}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                // Both close icons call the same onClick, which receives the tapped view, so the
                // activity can tell left from right by that view.
                activity.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close_left, "field 'ivCloseLeft' and method 'onClick'");
        activity.ivCloseLeft = Utils.castView(view, R.id.iv_close_left, "field 'ivCloseLeft'", ImageView.class);
        ivCloseLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View p0) {
                MethodTrampoline mMethodTrampoline_1 = sMethodTrampoline;
                if (mMethodTrampoline_1 != null) {
                    PatchSettings patchSettings =
                            mMethodTrampoline_1.invoke(1, 4133, this, new Object[]{p0}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                activity.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onQlab'");
        activity.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        tvTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View p0) {
                MethodTrampoline mMethodTrampoline_1 = sMethodTrampoline;
                if (mMethodTrampoline_1 != null) {
                    PatchSettings patchSettings =
                            mMethodTrampoline_1.invoke(1, 4134, this, new Object[]{p0}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return ;
                    }
                }
                // The tapped view is dropped, because onQlab takes no argument.
                activity.onQlab();
            }
        });
        // findRequiredViewAsType combines lookup and cast. These views get no listener, so no raw
        // reference is kept for them.
        activity.vpLogin = Utils.findRequiredViewAsType(source, R.id.vp_login, "field 'vpLogin'", LoginViewPager.class);
        activity.newPersonHeader = Utils.findRequiredViewAsType(source, R.id.rl_new_person_header, "field 'newPersonHeader'",
                RelativeLayout.class);
        activity.mdHeader = Utils.findRequiredViewAsType(source, R.id.rl_md_header, "field 'mdHeader'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MethodTrampoline mMethodTrampoline_1 = sMethodTrampoline;
        if (mMethodTrampoline_1 != null) {
            PatchSettings patchSettings =
                    mMethodTrampoline_1.invoke(1, 4131, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ;
            }
        }
        // Clearing the activity reference first makes any later unbind throw "Bindings already
        // cleared.".
        JFLoginActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        // All six fields are nulled, but only the three clickable views have listeners to detach.
        activity.ivClose = null;
        activity.ivCloseLeft = null;
        activity.tvTitle = null;
        activity.vpLogin = null;
        activity.newPersonHeader = null;
        activity.mdHeader = null;

        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
        ivCloseLeftView.setOnClickListener(null);
        ivCloseLeftView = null;
        tvTitleView.setOnClickListener(null);
        tvTitleView = null;
    }
}
