/*
 * Red-point badge that never turns into a circle. Because allowsCircle returns false,
 * RedPointTextView keeps the parent's width spec and side padding, and skips rebuilding the
 * background on text changes. The background is a rectangle with a left-to-right gradient between
 * two colour resources and uneven corner radii.
 */
package com.norvarel.framework.ui.redpoint;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;

import com.norvarel.framework.ui.R;

/**
 * 不规则形状的红点提示
 */
public class IrregularRedPointView extends RedPointTextView {

    public IrregularRedPointView(Context context) {
        super(context);
    }

    public IrregularRedPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IrregularRedPointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean allowsCircle() {
        return false;
    }

    @Override
    protected void applyShape(GradientDrawable drawable) {
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Below API 16 no fill colours are assigned by this method, so only the shape, the corners
        // and any stroke apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            drawable.setColors(new int[]{
                    getContext().getResources().getColor(R.color.red_point_gradient_start_color),
                    getContext().getResources().getColor(R.color.red_point_gradient_end_color)
            });
        }

        int lt = getContext().getResources().getDimensionPixelSize(R.dimen.red_point_prompt_corner_lt_radius);
        int lb = getContext().getResources().getDimensionPixelSize(R.dimen.red_point_prompt_corner_lb_radius);
        // GradientDrawable reads these as x/y pairs for top-left, top-right, bottom-right and
        // bottom-left. So lt rounds the first three corners and lb only the bottom-left one.
        float[] corner = new float[8];
        corner[0] = lt;
        corner[1] = lt;
        corner[2] = lt;
        corner[3] = lt;
        corner[4] = lt;
        corner[5] = lt;
        corner[6] = lb;
        corner[7] = lb;
        drawable.setCornerRadii(corner);
    }

}
