/*
 * Text-badge layer of RedPoint that fixes the height from resources and draws centred 10sp text.
 * The badge becomes a circle when the subclass allows it and the text is exactly one character.
 * Circle state drives the measured width, the padding and, in subclasses, the shape, so setText
 * rebuilds the background whenever a circle is possible.
 */
package com.norvarel.framework.ui.redpoint;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.norvarel.framework.ui.R;

/**
 * 基于 TextView 实现的红点视图
 */
public abstract class RedPointTextView extends RedPoint {

    public RedPointTextView(Context context) {
        super(context);
    }

    public RedPointTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedPointTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always EXACTLY the stroke or the plain dimen. In circle mode the same spec is
        // passed as the width so the badge is square; otherwise the parent's width spec is kept.
        final boolean single = isCircle();

        if (isSupportStroke()) {
            int heightMeasureMode = MeasureSpec.makeMeasureSpec(getContext().getResources().getDimensionPixelSize(R.dimen.red_point_prompt_with_stroke_height), MeasureSpec.EXACTLY);
            super.onMeasure(single ? heightMeasureMode : widthMeasureSpec, heightMeasureMode);
        } else {
            int heightMeasureMode = MeasureSpec.makeMeasureSpec(getContext().getResources().getDimensionPixelSize(R.dimen.red_point_prompt_height), MeasureSpec.EXACTLY);
            super.onMeasure(single ? heightMeasureMode : widthMeasureSpec, heightMeasureMode);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Only subclasses that allow circles need a rebuild here, since the shape and padding
        // change as the text moves between one character and several.
        if (allowsCircle()) {
            refreshBackground();
        }
    }

    @Override
    protected void refreshBackground() {
        super.refreshBackground();

        // No padding for a circle, so one character fits the square; otherwise horizontal padding
        // from the dimen resource, with none at top or bottom.
        if (isCircle()) {
            setPadding(0, 0, 0, 0);
        } else {
            int padding = getContext().getResources().getDimensionPixelSize(R.dimen.red_point_prompt_padding);
            setPadding(padding, 0, padding, 0);
        }
    }

    @Override
    protected void applyTextStyle() {
        this.setGravity(Gravity.CENTER);
        this.setTextColor(getContext().getResources().getColor(R.color.red_point_text_color));
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    }

    /**
     * 是否允许显示为圆形
     */
    protected abstract boolean allowsCircle();

    /**
     * 是否圆形样式
     */
    public final boolean isCircle() {
        return allowsCircle() && isSingleChar();
    }

    /**
     * 内容是否单字
     */
    public final boolean isSingleChar() {
        // Counts chars, so a character stored as a surrogate pair has length 2 and does not count
        // as single. Null text is treated as not single.
        final CharSequence text = getText();
        return text != null && text.length() == 1;
    }
}
