/*
 * Binds BottomView's three child views and later releases them. The constructor looks up each id
 * in the source view as a required view of the stated type and assigns it straight into the
 * target's package-visible fields. unbind nulls those fields and forgets the target.
 */
package com.norvarel.main.main.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.main.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.norvarel.qukan.ui.view.baseView.QkTextView;

public class BottomView_ViewBinding implements Unbinder {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Non-null until unbind; the null marks the binding as cleared.
     */
    private BottomView target;

    @UiThread
    public BottomView_ViewBinding(BottomView target, View source) {
        this.target = target;
        target.imgTab = Utils.findRequiredViewAsType(source, R.id.img_tab, "field 'imgTab'", NetworkImageView.class);
        target.tvTabName = Utils.findRequiredViewAsType(source, R.id.tv_tab_name, "field 'tvTabName'", TextView.class);
        target.redRedDot = Utils.findRequiredViewAsType(source, R.id.red_red_dot, "field 'redRedDot'", QkTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MethodTrampoline trampoline = BottomView_ViewBinding.sMethodTrampoline;
        if (trampoline != null) {
            final PatchSettings patchSettings = trampoline.invoke(1, 2989, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        BottomView target = this.target;
        if (target == null) {
            // A second unbind fails here, because the first one already set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this, the BottomView's views are null, and its methods that touch them would throw
        // NullPointerException.
        target.imgTab = null;
        target.tvTabName = null;
        target.redRedDot = null;
    }
}
