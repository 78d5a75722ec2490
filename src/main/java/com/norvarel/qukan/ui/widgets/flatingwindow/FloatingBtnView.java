/*
 * Floating button view that inflates its layout into itself and keeps references to the image,
 * round progress and count text children. It also sets a 3dp progress stroke. Both constructors
 * run init right after super, so the public fields are set before any caller can use the view,
 * unless a patch takes over init. performClick and getProgressView defer to the trampoline first
 * and otherwise fall back to the superclass click handling and the cached field.
 */
package com.norvarel.qukan.ui.widgets.flatingwindow;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.R;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.norvarel.qukan.ui.view.RoundProgressView;

public class FloatingBtnView extends LinearLayout {
    // Hot-patch hook; when set, a patched implementation may replace a method's body.
    public static MethodTrampoline sMethodTrampoline;
    public NetworkImageView imageView;
    public RoundProgressView progressView;
    public TextView redPacketCountText;

    public FloatingBtnView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public FloatingBtnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    public void init(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch;
            if ((patch = trampoline.invoke(1, 12716, this, new Object[]{context}, Void.TYPE)).skipCheck && !patch.async) {
                return;
            }
        }

        // With a null root the inflated layout is nested as a single child of this LinearLayout.
        // findViewById below searches down into that child.
        this.addView(LayoutInflater.from(context).inflate(R.layout.view_floating_btn, null));
        this.imageView = (NetworkImageView) this.findViewById(R.id.img_floating_btn);
        this.progressView = (RoundProgressView) this.findViewById(R.id.round_progress_time);
        this.redPacketCountText = (TextView) this.findViewById(R.id.tv_floating_red_packed_count_time);
        // Requires the layout to contain round_progress_time, since the lookup above is
        // dereferenced without a null check.
        this.progressView.setStrokeWidth(ScreenUtil.dpToPx(context, 3.0F));
    }

    @Override
    public boolean performClick() {
        MethodTrampoline trampoline = sMethodTrampoline;
        PatchSettings patch;
        // A patch payload stands in for the click result. Otherwise the normal View click handling
        // runs and reports whether a click listener was called.
        return trampoline != null && (patch = trampoline.invoke(1, 12717, this, new Object[0], Boolean.TYPE)).skipCheck && !patch.async ? (Boolean) patch.payload : super.performClick();
    }

    public RoundProgressView getProgressView() {
        MethodTrampoline trampoline = sMethodTrampoline;
        PatchSettings patch;
        return trampoline != null && (patch = trampoline.invoke(1, 12718, this, new Object[0], RoundProgressView.class)).skipCheck && !patch.async ? (RoundProgressView) patch.payload : this.progressView;
    }
}
