/*
 * Connects AccountActivity to its inflated views. The constructor looks up three text views and
 * two clickable rows in source, stores the text views into the activity's fields and routes clicks
 * on both rows to onViewClicked. unbind undoes all of it and may run only once per binding,
 * throwing on a second call. The row views are kept in fields solely so unbind can detach their
 * listeners.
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

public class AccountActivity_ViewBinding implements Unbinder {
    private AccountActivity target;

    private View bindPhoneView;

    private View bindWxView;

    @UiThread
    public AccountActivity_ViewBinding(final AccountActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing from source or the view is not a TextView, so a
        // layout change that drops one of these ids breaks the screen at bind time rather than
        // later.
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        target.tvPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_phone_num, "field 'tvPhoneNum'", TextView.class);
        target.tvWxName = Utils.findRequiredViewAsType(source, R.id.tv_wx_name, "field 'tvWxName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fl_bind_phone, "method 'onViewClicked'");
        bindPhoneView = view;
        // The debouncing base class drops a repeat click that arrives before its reset, so a fast
        // double tap reaches onViewClicked once; both rows share that single handler, which tells
        // them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View clickedView) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patchResult = trampoline.invoke(1, 7617, this, new Object[]{clickedView}, void.class);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_bind_wx, "method 'onViewClicked'");
        bindWxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View clickedView) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patchResult = trampoline.invoke(1, 7618, this, new Object[]{clickedView}, void.class);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MethodTrampoline sMethodTrampoline = AccountActivity_ViewBinding.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 7616, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        AccountActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the rest makes any later unbind hit the exception above;
        // detaching the listeners drops the references these views hold to the activity through
        // the anonymous listeners.
        this.target = null;

        target.textTitle = null;
        target.tvPhoneNum = null;
        target.tvWxName = null;

        bindPhoneView.setOnClickListener(null);
        bindPhoneView = null;
        bindWxView.setOnClickListener(null);
        bindWxView = null;
    }

    // Hot-patch hook; when set, a patch may replace the body of unbind()
    public static MethodTrampoline sMethodTrampoline;
}
