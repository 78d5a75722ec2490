/*
 * Draws a fixed-size round badge: applyShape fills the given drawable as an oval in one color
 * resource, applyTextStyle does no styling, and onMeasure reports a square whose side comes from
 * one of two dimension resources. Each override first checks the class-wide sMethodTrampoline.
 * When one is installed and its PatchSettings has skipCheck set and async clear, the method
 * returns before its own body runs.
 */
package com.norvarel.framework.ui.redpoint;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.norvarel.framework.ui.R;
import com.norvarel.qukan.patch.MethodTrampoline;

public class SampleRedPointView extends RedPoint {
    /**
     * Shared by all instances; while it is null, every method runs its own body.
     */
    public static MethodTrampoline sMethodTrampoline;

    public SampleRedPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SampleRedPointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override protected void applyShape(GradientDrawable drawable) {
        MethodTrampoline sMethodTrampoline = SampleRedPointView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(4, 2649, this, new Object[] {drawable}, void.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return;
            }
        }
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(getContext().getResources().getColor(R.color.red_point_gradient_single_color));
    }

    /**
     * Apart from the trampoline check the body is empty, so a normal call leaves the text as it
     * is.
     */
    @Override protected void applyTextStyle() {
        MethodTrampoline sMethodTrampoline = SampleRedPointView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(4, 2650, this, new Object[0], void.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return;
            }
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MethodTrampoline sMethodTrampoline = SampleRedPointView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(4, 2651, this, new Object[] {widthMeasureSpec, heightMeasureSpec}, void.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return;
            }
        }
        final int redPointSize;
        // The side length ignores both measure specs: with stroke support the stroke dimension is
        // used, otherwise the plain one, and the same pixel value becomes both width and height.
        if (isSupportStroke()) {
            redPointSize = getContext().getResources().getDimensionPixelSize(R.dimen.red_point_simple_with_stroke_size);
        } else {
            redPointSize = getContext().getResources().getDimensionPixelSize(R.dimen.red_point_simple_size);
        }
        setMeasuredDimension(redPointSize, redPointSize);
    }
}
