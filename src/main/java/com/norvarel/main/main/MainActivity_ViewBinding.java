/*
 * Binds four views from MainActivity's layout to its fields when constructed, and sets those
 * fields back to null on unbind. One binding object serves one bind–unbind cycle.
 */
package com.norvarel.main.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.main.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class MainActivity_ViewBinding implements Unbinder {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Non-null from construction until unbind. Null here marks the bindings as cleared.
     */
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // findRequiredView and findRequiredViewAsType throw when an id is missing from source or
        // has another type, so a layout lacking any of these four views fails here.
        target.flHomeContent = (FrameLayout) Utils.findRequiredViewAsType(source, R.id.fl_home_content, "field 'flHomeContent'", FrameLayout.class);
        target.mainBottomDivider = Utils.findRequiredView(source, R.id.main_bottom_divider, "field 'mainBottomDivider'");
        target.mainBottomLayout = (LinearLayout) Utils.findRequiredViewAsType(source, R.id.main_bottom_layout, "field 'mainBottomLayout'", LinearLayout.class);
        target.startContent = (FrameLayout) Utils.findRequiredViewAsType(source, R.id.fl_start_content, "field 'startContent'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(1, 2970, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // A second unbind finds target null and throws IllegalStateException instead of touching
        // the activity again.
        MainActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.flHomeContent = null;
            target.mainBottomDivider = null;
            target.mainBottomLayout = null;
            target.startContent = null;
            return;
        }
    }
}
