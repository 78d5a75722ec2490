/*
 * Builds a text red dot's background as a rounded rectangle with a left-to-right two-colour
 * gradient, where three corners share one radius and the bottom-left corner uses another. RedDot
 * calls configureDrawable while building the background and then adds the stroke. Because
 * isCircleEnabled returns true, RedDotWithText measures a single-character label as a square. Both
 * methods first ask the static trampoline and return early, with its payload where a value is
 * returned, when skipCheck is set and async clear.
 */
package com.norvarel.qkui.reddot;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;

import com.norvarel.qkui.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 气泡样式红点，左下角使用单独的圆角
 */

public class QkBubbleRedDotView extends RedDotWithText {
    public static MethodTrampoline sMethodTrampoline;

    public QkBubbleRedDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QkBubbleRedDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void configureDrawable(GradientDrawable drawable) {
        MethodTrampoline trampoline = QkBubbleRedDotView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(4, 8284, this, new Object[]{drawable}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // The orientation and gradient colours are set only on API 16 and above; below that, this
        // method sets no colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            drawable.setColors(new int[]{
                    this.getContext().getResources().getColor(R.color.red_point_gradient_start_color),
                    this.getContext().getResources().getColor(R.color.red_point_gradient_end_color)});
        }


        int cornerRadii = this.getContext().getResources().getDimensionPixelSize(R.dimen.qkui_red_point_prompt_corner_lt_radius);
        int cornerRadiiLt = this.getContext().getResources().getDimensionPixelSize(R.dimen.qkui_red_point_prompt_corner_lb_radius);
        // setCornerRadii takes x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so the qkui_red_point_prompt_corner_lt_radius value goes to the first three
        // corners and the lb value to the last one.
        drawable.setCornerRadii(new float[] {cornerRadii,cornerRadii,cornerRadii, cornerRadii,
                cornerRadii, cornerRadii,
                cornerRadiiLt, cornerRadiiLt});
    }

    @Override
    protected boolean isCircleEnabled() {
        MethodTrampoline trampoline = QkBubbleRedDotView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(4, 8283, this, new Object[0], boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (Boolean) settings.payload;
            }
        }
        // The shape stays a rounded rectangle here even when the view is measured square.
        return true;
    }
}
