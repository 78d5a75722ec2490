/*
 * Connects a HistoryLoginViewHolder to its layout: it fills the other-login button, the row
 * container and the warning view, and routes taps on the button through a debouncing listener to
 * toOtherLogin. Only that button gets a listener here; the account rows are built and wired in
 * onShow. unbind clears the fields and the listener, then hands over to the base binding.
 */
package com.norvarel.open.biz.login.ui.holder;


import com.norvarel.qukan.patch.PatchSettings;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.qukan.patch.MethodTrampoline;

public class HistoryLoginViewHolder_ViewBinding extends V2BaseLoginViewHolder_ViewBinding {
    /**
     * Patch hook for unbind; the anonymous listener has a separate hook checked in doClick.
     */
    public static MethodTrampoline sMethodTrampoline;

    private HistoryLoginViewHolder target;
    private View otherLoginView;

    @UiThread
    public HistoryLoginViewHolder_ViewBinding(final HistoryLoginViewHolder target, View view) {
        super(target, view);

        this.target = target;
        // A missing tv_other_login view throws here, naming both the field and the click method
        // that depend on it.
        View otherLoginView = Utils.findRequiredView(view, R.id.tv_other_login, "field 'tvOtherLogin' and method 'toOtherLogin'");
        target.tvOtherLogin = Utils.castView(otherLoginView, R.id.tv_other_login, "field 'tvOtherLogin'", Button.class);
        this.otherLoginView = otherLoginView;
        otherLoginView.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View p0) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings result = trampoline.invoke(1, 4376, this, new Object[]{p0}, void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                // Forwards each debounced tap to the holder, whose own trampoline runs next.
                target.toOtherLogin();
            }
        });

        target.ll_history_login_container = Utils.findRequiredViewAsType(view, R.id.ll_history_login_container, "field 'll_history_login_container'", LinearLayout.class);
        target.tv_history_login_warning = Utils.findRequiredViewAsType(view, R.id.tv_history_login_warning, "field 'tv_history_login_warning'", TextView.class);
    }

    @Override
    public void unbind() {
        MethodTrampoline trampoline = HistoryLoginViewHolder_ViewBinding.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 4375, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        HistoryLoginViewHolder target = this.target;
        // Guards against a second unbind; target is nulled right after so that this check holds on
        // any later call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvOtherLogin = null;
        target.ll_history_login_container = null;
        target.tv_history_login_warning = null;

        // Detach the listener first so the button drops its reference to the holder before the
        // view reference is cleared.
        this.otherLoginView.setOnClickListener(null);
        this.otherLoginView = null;

        super.unbind();
    }
}
