/*
 * Binds the views of a GraphVerifyDialog layout to the dialog's fields and wires click handlers,
 * then releases them again in unbind. The constructor looks up each required view by id in the
 * source view and stores it in a target field. For the three clickable views, it also keeps the
 * raw view and attaches a debouncing listener that calls a method on the target. unbind is meant
 * to run once after construction: it clears the target's fields and detaches the listeners, and a
 * second call throws. Each click handler and unbind first consult a static trampoline, which can
 * end the call early.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.widget.roundPwdView.RoundPwdView;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class GraphVerifyDialog_ViewBinding implements Unbinder {
    /**
     * Never assigned in this class; while it stays null, unbind runs only its normal body.
     */
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Set by the constructor and nulled by unbind; null means the bindings are already cleared.
     */
    private GraphVerifyDialog target;

    /**
     * Raw references to the three views that get click listeners, kept so unbind can detach those
     * listeners.
     */
    private View ivVerifyCloseView;
    private View ivCodeView;
    private View rlRefreshView;

    @UiThread
    public GraphVerifyDialog_ViewBinding(final GraphVerifyDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails if the id is absent from source, and the description string names
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.iv_verify_close, "field 'ivVerifyClose' and method 'onViewClicked'");
        target.ivVerifyClose = Utils.castView(view, R.id.iv_verify_close, "field 'ivVerifyClose'", ImageView.class);
        ivVerifyCloseView = view;
        // Butter Knife's debouncing listener drops rapid repeat clicks, so onViewClicked is not
        // fired twice by a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            // Each anonymous listener class has its own static hook field, separate from the
            // class-level one.
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View clickedView) {
                // Hot-patch hook: a patched implementation may take over this call
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 3852, this, new Object[]{clickedView}, Void.TYPE);
                    // Only a result with skipCheck set and async clear ends the call; with
                    // skipCheck true and async true, target.onViewClicked still runs after the
                    // hook.
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                target.onViewClicked();
            }
        });
        target.rlViewContainer = Utils.findRequiredViewAsType(source, R.id.rl_view_container, "field 'rlViewContainer'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // Both ivCode and rlRefresh route clicks to the same getImageCode method.
        view = Utils.findRequiredView(source, R.id.iv_code, "field 'ivCode' and method 'getImageCode'");
        target.ivCode = Utils.castView(view, R.id.iv_code, "field 'ivCode'", ImageView.class);
        ivCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View clickedView) {
                // Hot-patch hook: a patched implementation may take over this call
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 3853, this, new Object[]{clickedView}, Void.TYPE);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                target.getImageCode();
            }
        });
        // ivRefresh is bound as a field only; no click listener is attached to it.
        target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.iv_refresh, "field 'ivRefresh'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rl_refresh, "field 'rlRefresh' and method 'getImageCode'");
        target.rlRefresh = Utils.castView(view, R.id.rl_refresh, "field 'rlRefresh'", FrameLayout.class);
        rlRefreshView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View clickedView) {
                // Hot-patch hook: a patched implementation may take over this call
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 3854, this, new Object[]{clickedView}, Void.TYPE);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                target.getImageCode();
            }
        });
        target.llGraphVerification = Utils.findRequiredViewAsType(source, R.id.ll_graph_verification, "field 'llGraphVerification'", LinearLayout.class);
        target.rpvNormal = Utils.findRequiredViewAsType(source, R.id.rpv_normal, "field 'rpvNormal'", RoundPwdView.class);
        target.tvPrompt = Utils.findRequiredViewAsType(source, R.id.tv_prompt, "field 'tvPrompt'", TextView.class);
        target.svRoot = Utils.findRequiredViewAsType(source, R.id.sv_root, "field 'svRoot'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Hot-patch hook: a patched implementation may take over this call
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 3851, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        // A local copy keeps the target reachable so its fields can be cleared after this.target
        // is nulled.
        GraphVerifyDialog target = this.target;
        // Calling unbind a second time lands here, because the first call already nulled target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulls every field that the constructor assigned, so the dialog keeps no references into
        // the bound layout.
        target.ivVerifyClose = null;
        target.rlViewContainer = null;
        target.tvTitle = null;
        target.ivCode = null;
        target.ivRefresh = null;
        target.rlRefresh = null;
        target.llGraphVerification = null;
        target.rpvNormal = null;
        target.tvPrompt = null;
        target.svRoot = null;

        // The listeners capture target, so they are removed before the view references are
        // dropped; otherwise the views would keep the dialog reachable.
        ivVerifyCloseView.setOnClickListener(null);
        ivVerifyCloseView = null;
        ivCodeView.setOnClickListener(null);
        ivCodeView = null;
        rlRefreshView.setOnClickListener(null);
        rlRefreshView = null;
    }
}
