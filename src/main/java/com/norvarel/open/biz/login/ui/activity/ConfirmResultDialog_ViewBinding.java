/*
 * Wires ConfirmResultDialog's views and clicks by resource id and later releases them. The
 * constructor looks up each required view in the source view and stores it in the dialog's fields.
 * It gives the close icon, the confirm button and the cancel button each a debouncing click
 * listener that forwards to the dialog's onClick, and it keeps those three views so unbind() can
 * detach their listeners. unbind() can run only once; it clears the dialog's fields and this
 * object's view references.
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

public class ConfirmResultDialog_ViewBinding implements Unbinder {
    /**
     * Each anonymous listener below declares its own static sMethodTrampoline, separate from this
     * one, so each must be set on its own.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Set from construction until unbind(); its null value marks the binding as already cleared.
     */
    private ConfirmResultDialog target;
    private View closeView;
    private View confirmView;
    private View cancelView;

    @UiThread
    public ConfirmResultDialog_ViewBinding(final ConfirmResultDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type, and the quoted text names the field in that error.
        target.mDcrImgTitle = Utils.findRequiredViewAsType(source, R.id.dcr_img_title, "field 'mDcrImgTitle'", ImageView.class);
        View view;
        // The close icon is looked up as a plain View first because it is both a field and a click
        // source; that View is kept in closeView for unbind.
        view = Utils.findRequiredView(source, R.id.dcr_img_close, "field 'mDcrImgClose' and method 'onClick'");
        target.mDcrImgClose = Utils.castView(view, R.id.dcr_img_close, "field 'mDcrImgClose'", ImageView.class);
        closeView = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
        // thread, so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View clickedView) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3820, this, new Object[]{clickedView}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                // All three listeners call the same onClick, which tells the views apart by id.
                target.onClick(clickedView);
            }
        });

        target.mDcrTextTitle = Utils.findRequiredViewAsType(source, R.id.dcr_text_title, "field 'mDcrTextTitle'", TextView.class);
        target.mDcrTextDesc = Utils.findRequiredViewAsType(source, R.id.dcr_text_desc, "field 'mDcrTextDesc'", TextView.class);
        view = Utils.findRequiredView(source, R.id.du_btn_confirm, "field 'mDuBtnConfirm' and method 'onClick'");
        target.mDuBtnConfirm = Utils.castView(view, R.id.du_btn_confirm, "field 'mDuBtnConfirm'", Button.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View clickedView) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3821, this, new Object[]{clickedView}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                target.onClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.du_btn_cancel, "field 'mDuBtnCancel' and method 'onClick'");
        target.mDuBtnCancel = Utils.castView(view, R.id.du_btn_cancel, "field 'mDuBtnCancel'", Button.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View clickedView) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3822, this, new Object[]{clickedView}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                target.onClick(clickedView);
            }
        });

        // The dividers are stored as plain Views, so no type cast is needed.
        target.mDuViewBtnDiving = Utils.findRequiredView(source, R.id.du_view_btn_diving, "field 'mDuViewBtnDiving'");
        target.mDuViewBtnTopDiving = Utils.findRequiredView(source, R.id.dcr_view_btn_top_diving, "field 'mDuViewBtnTopDiving'");
    }

    @Override
    @CallSuper
    public void unbind() {
        // On an early return nothing is cleared and this.target stays set, so a later unbind()
        // call still does the full cleanup.
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3819, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        ConfirmResultDialog target = this.target;
        // A second call fails here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDcrImgTitle = null;
        target.mDcrImgClose = null;
        target.mDcrTextTitle = null;
        target.mDcrTextDesc = null;
        target.mDuBtnConfirm = null;
        target.mDuBtnCancel = null;
        target.mDuViewBtnDiving = null;
        target.mDuViewBtnTopDiving = null;

        // Detaching the listeners drops the views' references to the anonymous listeners, which
        // hold the dialog through target.
        closeView.setOnClickListener(null);
        closeView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
