/*
 * Draws a plain red dot with no text: a solid-colour oval whose size comes from a dimension
 * resource rather than from content. The class extends RedDot directly. RedDot's background build
 * calls configureDrawable, then applies the stroke, then calls applyTextStyle, which does nothing
 * here. onMeasure ignores the parent's specs and reports a square whose side is larger when stroke
 * is enabled. Each method first asks the static trampoline and returns early when the result has
 * skipCheck set and async clear.
 */
package com.norvarel.qkui.reddot;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.norvarel.qkui.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 纯红点，无文字背景
 */

public class QkSampleRedDotView extends RedDot {
    public static MethodTrampoline sMethodTrampoline;

    public QkSampleRedDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QkSampleRedDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void configureDrawable(GradientDrawable drawable) {
        MethodTrampoline trampoline = QkSampleRedDotView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(4, 8287, this, new Object[]{drawable}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(
                this.getContext().getResources().getColor(R.color.red_point_gradient_single_color));
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,final int heightMeasureSpec) {
        MethodTrampoline trampoline = QkSampleRedDotView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(4, 8289, this,
                    new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        int length;
        // hasStroke follows setSupportStroke, which calls requestLayout, so this size is
        // recomputed whenever stroke is toggled.
        if (hasStroke()) {
            length = this.getContext().getResources().getDimensionPixelSize(R.dimen.qkui_red_point_simple_with_stroke_size);
        } else {
            length = this.getContext().getResources().getDimensionPixelSize(R.dimen.qkui_red_point_simple_size);
        }
        // Both specs are ignored, so the dot keeps its resource size even under a smaller EXACTLY
        // or AT_MOST constraint; the equal sides make the oval a circle.
        this.setMeasuredDimension(length, length);
    }

    @Override
    protected void applyTextStyle() {
        MethodTrampoline trampoline = QkSampleRedDotView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(4, 8288, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // SampleRedDot--red dot only, no text style.
    }
}
