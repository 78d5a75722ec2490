/*
 * A FrameLayout that inflates view_mate into itself and exposes two setters forwarding to the
 * ProgressBar and TextView found in it. The views are looked up once in the constructor; each
 * setter checks for null first, so a layout without those ids makes the setters do nothing.
 */
package com.norvarel.open.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvarel.open.common.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class MateProgressBar extends FrameLayout {

    public static MethodTrampoline sMethodTrampoline;
    private ProgressBar progressBar;
    private TextView textView;

    public MateProgressBar(Context context) {
        this(context, null);
    }

    public MateProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MateProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With attachToRoot true the layout is added to this frame and the returned view is the
        // frame itself, so the lookups search its new children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_mate, this, true);
        textView = view.findViewById(R.id.tv_mate);
        progressBar = view.findViewById(R.id.progress_bar_mate);
    }

    public void setProgressBar(int progress) {
        MethodTrampoline sMethodTrampoline = MateProgressBar.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 5799, this, new Object[]{progress}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // The value goes straight to ProgressBar.setProgress, which clamps it to the bar's range.
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void setMateText(CharSequence charSequence) {
        MethodTrampoline sMethodTrampoline = MateProgressBar.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 5800, this, new Object[]{charSequence}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        if (textView != null) {
            textView.setText(charSequence);
        }
    }
}
