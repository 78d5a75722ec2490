/*
 * Base for badge buttons whose background is a GradientDrawable rebuilt by refreshBackground. A
 * subclass shapes it in applyShape, a stroke from resources is added when enabled, and
 * applyTextStyle then styles the text. The stroke flag comes from the rp_stroke XML attribute and
 * can be changed later with setSupportStroke.
 */
package com.norvarel.framework.ui.redpoint;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.norvarel.framework.ui.R;

/**
 * 红点视图（抽象基类）
 */
public abstract class RedPoint extends Button {

    protected boolean supportStroke = false;

    public RedPoint(Context context) {
        this(context, null);
    }

    public RedPoint(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedPoint(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.rp);
        supportStroke = a.getBoolean(R.styleable.rp_rp_stroke, false);
        a.recycle();

        // refreshBackground runs inside this constructor, so subclass overrides execute before any
        // subclass field initializers and must not depend on them.
        refreshBackground();
    }

    protected abstract void applyShape(GradientDrawable drawable);

    protected abstract void applyTextStyle();

    protected final boolean isSupportStroke() {
        return supportStroke;
    }

    /**
     * Stroke width and colour come from resources. With the flag off the drawable is left without
     * a stroke.
     */
    protected void applyStroke(GradientDrawable drawable) {
        if (supportStroke) {
            drawable.setStroke(getContext().getResources().getDimensionPixelSize(R.dimen.red_point_stroke_width), getContext().getResources().getColor(R.color.red_point_stroke_color));
        }
    }

    /**
     * A new drawable is built on every call, and applyShape must run before applyStroke so the
     * stroke is added to the finished shape.
     */
    protected void refreshBackground() {
        final GradientDrawable drawable = new GradientDrawable();
        applyShape(drawable);
        applyStroke(drawable);
        setBackgroundDrawable(drawable);

        applyTextStyle();
    }

    public final void setSupportStroke(boolean supportStroke) {
        // Returning on no change avoids a needless layout pass and background rebuild.
        if (this.supportStroke == supportStroke) {
            return;
        }
        this.supportStroke = supportStroke;

        // A new layout is needed because RedPointTextView measures to a different fixed height
        // when a stroke is on.
        requestLayout();
        refreshBackground();
    }
}
