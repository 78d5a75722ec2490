/*
 * A NetworkImageView that calls the parent's asCircle() once during construction. The one- and
 * two-argument constructors chain down to the three-argument one, so every construction path
 * reaches applyCircle.
 */
package com.norvarel.qukan.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;

public class CircleImageView extends NetworkImageView {
    public static MethodTrampoline sMethodTrampoline;


    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors pass 0 here, meaning no default style attribute.
     */
    public CircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCircle();
    }

    /**
     * Runs while the object is still being constructed, so the static hook must be installed
     * beforehand if it is to take over this call.
     */
    private void applyCircle() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline
                    .invoke(2, 12364, this, new Object[]{}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ;
            }
        }
        asCircle();
    }
}
