/*
 * Connects AboutUsActivity to its inflated layout. The constructor looks up the three TextViews,
 * assigns them into the activity's fields, and wires the user agreement and privacy policy rows to
 * call onViewClicked. It keeps the target and both row views so that unbind can later clear the
 * fields and detach the listeners. unbind may run once; a second call throws.
 */
package com.norvarel.person.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.person.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class AboutUsActivity_ViewBinding implements Unbinder {

    private AboutUsActivity target;

    private View userAgreementView;
    private View privacyPolicyView;


    @UiThread
    public AboutUsActivity_ViewBinding(AboutUsActivity target, View source) {
        this.target = target;
        // Each lookup throws if the layout lacks the id or the view is not a TextView, and the
        // description string names the field in that error.
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        target.tvIcDescribe = Utils.findRequiredViewAsType(source, R.id.tv_ic_describe, "field 'tvIcDescribe'", TextView.class);
        target.tvUserInfo = Utils.findRequiredViewAsType(source, R.id.tv_user_info, "field 'tvUserInfo'", TextView.class);
        // The row views are kept in fields so that unbind can remove their listeners.
        View view = Utils.findRequiredView(source, R.id.fl_user_agreement, "method 'onViewClicked'");
        userAgreementView = view;
        // ButterKnife's debouncing listener suppresses rapid repeated clicks, so a quick double
        // tap leads to a single onViewClicked call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View v) {
                MethodTrampoline mt = sMethodTrampoline;
                if (mt != null) {
                    PatchSettings ps = mt.invoke(1, 7604, this, new Object[]{v}, void.class);
                    if (ps.skipCheck && !ps.async) {
                        return;
                    }
                }
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_privacy_policy, "method 'onViewClicked'");
        privacyPolicyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View v) {
                MethodTrampoline mt = sMethodTrampoline;
                if (mt != null) {
                    PatchSettings ps = mt.invoke(1, 7605, this, new Object[]{v}, void.class);
                    if (ps.skipCheck && !ps.async) {
                        return;
                    }
                }
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings ps = mt.invoke(1, 7603, this, new Object[0], void.class);
            if (ps.skipCheck && !ps.async) {
                return;
            }
        }
        AboutUsActivity target = this.target;
        // A null target means unbind already ran; clearing the target right after this check is
        // what makes a second call fail.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the activity's view fields so it no longer refers to views from the old layout.
        target.textTitle = null;
        target.tvIcDescribe = null;
        target.tvUserInfo = null;

        // Removes both click listeners, which refer to this binding and its target, before
        // dropping the row views.
        userAgreementView.setOnClickListener(null);
        userAgreementView = null;
        privacyPolicyView.setOnClickListener(null);
        privacyPolicyView = null;
    }

    public static MethodTrampoline sMethodTrampoline;
}
