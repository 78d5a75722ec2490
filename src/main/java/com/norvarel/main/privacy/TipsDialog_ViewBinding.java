/*
 * Wires TipsDialog's views by id. It fills tvTipsContent and sends clicks on the disagree and
 * agree views to onViewClicked through debouncing listeners. unbind reverses this once, clearing
 * the field, the listeners and the view references.
 */
package com.norvarel.main.privacy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.main.R;

public class TipsDialog_ViewBinding implements Unbinder {
    private TipsDialog target;
    private View disagreeView;
    private View agreeView;

    @UiThread
    public TipsDialog_ViewBinding(TipsDialog target, View source) {
        this.target = target;

        // The findRequired helpers throw if the id is missing from the layout, and name the field
        // or method in the message.
        target.tvTipsContent = Utils.findRequiredViewAsType(source, R.id.tv_tips_content, "field 'tvTipsContent'", TextView.class);
        disagreeView = Utils.findRequiredView(source, R.id.tv_disagree, "method 'onViewClicked'");
        // Ignores further clicks until the next frame, so a double tap cannot run a button's
        // action twice.
        disagreeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        agreeView = Utils.findRequiredView(source, R.id.tv_agree, "method 'onViewClicked'");
        agreeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TipsDialog target = this.target;
        // target doubles as the bound flag; it is nulled first, so a second unbind call throws
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTipsContent = null;

        disagreeView.setOnClickListener(null);
        disagreeView = null;
        agreeView.setOnClickListener(null);
        agreeView = null;
    }
}
