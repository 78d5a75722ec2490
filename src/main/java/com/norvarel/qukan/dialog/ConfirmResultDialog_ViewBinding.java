/*
 * Wires a ConfirmResultDialog to the views under a given layout root and later undoes that wiring.
 * The constructor looks up each required view by id, casts it to its field type and stores it on
 * the target. The close icon and the confirm and cancel buttons also get debounced click listeners
 * that forward to target.onClick(). Those three views are kept here so unbind() can detach their
 * listeners. unbind() may run only once per binding, because it clears target and throws on a
 * second call.
 */
package com.norvarel.qukan.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.common.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class ConfirmResultDialog_ViewBinding implements Unbinder {
    /**
     * When set, unbind() first hands it its receiver; a result with skipCheck set and async clear
     * returns before the normal body. Each anonymous listener below has its own field that works
     * the same way for doClick().
     */
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Non-null from construction until unbind(); a null value is how unbind() detects a repeat
     * call.
     */
    private ConfirmResultDialog target;
    /**
     * These three hold the views that got click listeners, so that unbind() can remove them.
     */
    private View closeView;
    private View confirmView;
    private View cancelView;

    @UiThread
    public ConfirmResultDialog_ViewBinding(ConfirmResultDialog target, View source) {
        this.target = target;
        // The findRequiredView helpers throw if the id is missing from source or the view has the
        // wrong type; the quoted description names the field and method in that error.
        target.mDcrImgTitle = Utils.findRequiredViewAsType(source, R.id.dcr_img_title, "field 'mDcrImgTitle'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.dcr_img_close, "field 'mDcrImgClose' and method 'onClick'");
        target.mDcrImgClose = Utils.castView(view, R.id.dcr_img_close, "field 'mDcrImgClose'", ImageView.class);
        closeView = view;
        // ButterKnife's DebouncingOnClickListener drops further clicks on any debounced view until
        // a reset it posts to the view has run, so a quick double tap reaches onClick() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;
            @Override
            public void doClick(View view) {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1,10643,this,new Object[]{view},Void.TYPE);
                    if (result.skipCheck) {
                        if (!result.async) return;
                    }
                }
                target.onClick(view);
            }
        });
        target.mDcrTextTitle = Utils.findRequiredViewAsType(source, R.id.dcr_text_title, "field 'mDcrTextTitle'", TextView.class);
        target.mDcrTextDesc = Utils.findRequiredViewAsType(source, R.id.dcr_text_desc, "field 'mDcrTextDesc'", TextView.class);
        // One local is reused for the confirm button and then the cancel button; each is saved to
        // its own field before it is reassigned.
        View buttonView = Utils.findRequiredView(source, R.id.du_btn_confirm, "field 'mDuBtnConfirm' and method 'onClick'");
        target.mDuBtnConfirm = Utils.castView(buttonView, R.id.du_btn_confirm, "field 'mDuBtnConfirm'", Button.class);
        confirmView = buttonView;
        buttonView.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;
            @Override
            public void doClick(View view) {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1,10644,this,new Object[]{view},Void.TYPE);
                    if (result.skipCheck) {
                        if (!result.async) return;
                    }
                }
                target.onClick(view);
            }
        });
        buttonView = Utils.findRequiredView(source, R.id.du_btn_cancel, "field 'mDuBtnCancel' and method 'onClick'");
        target.mDuBtnCancel = Utils.castView(buttonView, R.id.du_btn_cancel, "field 'mDuBtnCancel'", Button.class);
        cancelView = buttonView;
        buttonView.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;
            @Override
            public void doClick(View view) {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1,10645,this,new Object[]{view},Void.TYPE);
                    if (result.skipCheck) {
                        if (!result.async) return;
                    }
                }
                target.onClick(view);
            }
        });
        // The two divider views are bound as plain View and get no listener, so unbind() only
        // nulls them.
        target.mDuViewBtnDiving = Utils.findRequiredView(source, R.id.du_view_btn_diving, "field 'mDuViewBtnDiving'");
        target.mDuViewBtnTopDiving = Utils.findRequiredView(source, R.id.dcr_view_btn_top_diving, "field 'mDuViewBtnTopDiving'");
    }

    @Override
    @CallSuper
    public void unbind() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1,10642,this,new Object[0],Void.TYPE);
            if (result.skipCheck) {
                if (!result.async) return;
            }
        }
        ConfirmResultDialog target = this.target;
        // A second call finds target already null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Nulling target first marks the binding as spent before the fields and listeners are
            // released.
            this.target = null;
            target.mDcrImgTitle = null;
            target.mDcrImgClose = null;
            target.mDcrTextTitle = null;
            target.mDcrTextDesc = null;
            target.mDuBtnConfirm = null;
            target.mDuBtnCancel = null;
            target.mDuViewBtnDiving = null;
            target.mDuViewBtnTopDiving = null;
            // Removing the listeners stops these views from calling back into a dialog whose
            // fields are now null.
            this.closeView.setOnClickListener(null);
            this.closeView = null;
            this.confirmView.setOnClickListener(null);
            this.confirmView = null;
            this.cancelView.setOnClickListener(null);
            this.cancelView = null;
        }
    }
}
