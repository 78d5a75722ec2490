/*
 * Styles a text red dot as an oval when its text is a single character and as a rounded rectangle
 * otherwise, filled with one colour. The shape depends on the text, and isCircleEnabled returns
 * true. So RedDotWithText.setText rebuilds the background after text changes, which calls
 * configureDrawable again. Each method first asks the static trampoline and returns early when the
 * result has skipCheck set and async clear.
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
 * 圆角红点
 */

public class QkRoundRedDotView extends RedDotWithText {
    public static MethodTrampoline sMethodTrampoline;

    public QkRoundRedDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QkRoundRedDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void configureDrawable(GradientDrawable drawable) {
        MethodTrampoline trampoline = QkRoundRedDotView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(4, 8286, this, new Object[]{drawable}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // This works with isCircle in RedDotWithText, which measures a one-character label as a
        // square, so the oval draws as a circle.
        if (hasSingleChar()) {
            drawable.setShape(GradientDrawable.OVAL);
        } else {
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(this.getContext().getResources().getDimensionPixelSize(R.dimen.qkui_red_point_prompt_corner_radius));
        }
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        }
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // setColor fills the shape with this one solid colour, so no gradient colours apply even
        // though a gradient type is set above.
        drawable.setColor(this.getContext().getResources().getColor(R.color.red_point_gradient_single_color));
    }

    @Override
    protected boolean isCircleEnabled() {
        MethodTrampoline trampoline = QkRoundRedDotView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(4, 8285, this, new Object[0], boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (Boolean) settings.payload;
            }
        }
        return true;
    }
}
