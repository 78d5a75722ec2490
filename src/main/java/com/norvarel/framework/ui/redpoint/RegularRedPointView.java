/*
 * Badge that becomes a circle for one-character text and a rounded rectangle otherwise, filled
 * with one colour from resources. Only the two-argument and three-argument constructors exist, so
 * it is always built with an AttributeSet.
 */
package com.norvarel.framework.ui.redpoint;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;

import com.norvarel.framework.ui.R;

/**
 * 规则形状的红点提示
 */
public class RegularRedPointView extends RedPointTextView {

    public RegularRedPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegularRedPointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean allowsCircle() {
        return true;
    }

    @Override
    protected void applyShape(GradientDrawable drawable) {
        // isSingleChar matches isCircle here because allowsCircle is true. setText rebuilds the
        // drawable, so the shape follows the text length.
        if (isSingleChar()) {
            drawable.setShape(GradientDrawable.OVAL);
        } else {
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(getContext().getResources().getDimensionPixelSize(R.dimen.red_point_prompt_corner_radius));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        }

        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setColor(getContext().getResources().getColor(R.color.red_point_gradient_single_color));
    }
}
