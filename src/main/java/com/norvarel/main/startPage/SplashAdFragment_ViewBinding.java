/*
 * Links SplashAdFragment's adFrameLayout field to the fl_ad_content view inside the given root,
 * and unlinks it on unbind. Utils.findRequiredViewAsType fails if that view is missing or is not a
 * FrameLayout. unbind works once: it clears target, so a second call throws IllegalStateException.
 */
package com.norvarel.main.startPage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.main.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class SplashAdFragment_ViewBinding implements Unbinder {
    public static MethodTrampoline sMethodTrampoline;



    private SplashAdFragment target;

    @UiThread
    public SplashAdFragment_ViewBinding(SplashAdFragment target, View source) {
        this.target = target;

        target.adFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_ad_content, "field 'adFrameLayout'", FrameLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 3083, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async)
                return;
        }
        SplashAdFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping this reference means the fragment no longer holds the destroyed view.
        target.adFrameLayout = null;
    }
}
