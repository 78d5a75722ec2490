/*
 * Measures and styles red dots that show text. The height is always taken from a dimension
 * resource. A single-character label is measured square when the subclass enables circles. Longer
 * labels are measured twice so padding, and stroke when enabled, can be added around the text
 * width. After the first build, setText rebuilds the background so the shape can follow the
 * character count. Each method first asks the static trampoline and returns early, with its
 * payload where a value is returned, when skipCheck is set and async clear.
 */
package com.norvarel.qkui.reddot;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.norvarel.qkui.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 仅针对有文字的红点
 */

abstract public class RedDotWithText extends RedDot {
    public static MethodTrampoline sMethodTrampoline;

    public RedDotWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedDotWithText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        MethodTrampoline trampoline = RedDotWithText.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(4, 8296, this,
                    new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // The parent's height spec is discarded in favour of an EXACTLY spec from a resource.
        int newHeightSpec = makeHeightSpec(widthMeasureSpec, heightMeasureSpec);
        // For a circle, the width spec is the exact height spec, which makes the view square;
        // otherwise the parent's width spec is kept so the first pass measures the text width.
        int newWidthSpec = chooseWidth(widthMeasureSpec, newHeightSpec);
        // This first pass fills getMeasuredWidth, which expandWidth reads in the non-circle case.
        super.onMeasure(newWidthSpec, newHeightSpec);

        if (!isCircle()) {
            // chooseHeight returns its second argument unchanged, so this value is the exact
            // height spec and the second pass keeps the same height.
            int newWidth = chooseHeight(newWidthSpec, newHeightSpec);
            newWidthSpec = expandWidth(newWidthSpec, newWidth);
            // The second pass uses an EXACTLY width that includes the padding, so the final
            // measured width is the expanded one.
            super.onMeasure(newWidthSpec, newWidth);
        }
    }

    private int makeHeightSpec(final int widthMeasureSpec, final int heightMeasureSpec) {
        MethodTrampoline trampoline = RedDotWithText.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(2, 8301, this,
                    new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, int.class);
            if (settings.skipCheck && !settings.async) {
                return (Integer) settings.payload;
            }
        }
        // When stroke is enabled, the with-stroke height resource is used so the border fits; both
        // results are EXACTLY specs, and both arguments are ignored.
        if (hasStroke()) {
            return MeasureSpec.makeMeasureSpec(this.getContext().getResources().getDimensionPixelSize(R.dimen.qkui_red_point_prompt_with_stroke_height),
                    MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(this.getContext().getResources().getDimensionPixelSize(R.dimen.qkui_red_point_prompt_height),
                MeasureSpec.EXACTLY);
    }

    private int chooseWidth(final int widthMeasureSpec, final int heightMeasureSpec) {
        MethodTrampoline trampoline = RedDotWithText.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(2, 8302, this,
                    new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, int.class);
            if (settings.skipCheck && !settings.async) {
                return (Integer) settings.payload;
            }
        }
        int length;
        if (isCircle()) {
            // Example: a height spec of EXACTLY 16px gives a width spec of EXACTLY 16px, a square
            // that an oval background draws as a circle.
            length = heightMeasureSpec;
        } else {
            length = widthMeasureSpec;
        }

        return length;
    }

    private int expandWidth(final int widthMeasureSpec, final int heightMeasureSpec) {
        MethodTrampoline trampoline = RedDotWithText.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(2, 8304, this,
                    new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, int.class);
            if (settings.skipCheck && !settings.async) {
                return (Integer) settings.payload;
            }
        }
        int length = getMeasuredWidth();
        int stroke = this.getContext().getResources().getDimensionPixelSize(R.dimen.qkui_red_point_stroke_width);
        int widthExpand = this.getContext().getResources().getDimensionPixelSize(R.dimen.qkui_red_point_prompt_padding);

        if (hasStroke()) {
            // Example: with text measured at 20px, padding 4px and stroke 1px, the width is 20 +
            // (1 + 4) * 2 = 30px with stroke and 20 + 4 * 2 = 28px without.
            length += (stroke + widthExpand) * 2;
        } else {
            length += widthExpand * 2;
        }
        // The spec is EXACTLY so the second super.onMeasure uses this width whatever the text's
        // own width is.
        int newWidth = MeasureSpec.makeMeasureSpec(length, MeasureSpec.EXACTLY);

        return newWidth;
    }

    private int chooseHeight(final int widthMeasureSpec, final int heightMeasureSpec) {
        MethodTrampoline trampoline = RedDotWithText.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(2, 8303, this,
                    new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, int.class);
            if (settings.skipCheck && !settings.async) {
                return (Integer) settings.payload;
            }
        }
        return heightMeasureSpec;
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        MethodTrampoline trampoline = RedDotWithText.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 8297, this, new Object[]{text, type}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // The TextView constructor may call this while applying XML text, before RedDot's
        // constructor body has built a background; drawn is still false then, so no rebuild
        // happens.
        super.setText(text, type);
        if (isDrawn() && isCircleEnabled()) {
            // The background is rebuilt only when circles are enabled, because a change between
            // one character and more changes whether the dot is a circle.
            buildBackground();
        }
    }

    @Override
    protected void applyTextStyle() {
        MethodTrampoline trampoline = RedDotWithText.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(4, 8298, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // RedDot.buildBackground calls this after setting the background, and again on every
        // rebuild.
        this.setGravity(Gravity.CENTER);
        this.setTextColor(this.getContext().getResources().getColor(R.color.red_point_text_color));
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
    }

    protected abstract boolean isCircleEnabled();

    public final boolean isCircle() {
        MethodTrampoline trampoline = RedDotWithText.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(17, 8299, this, new Object[0], boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (Boolean) settings.payload;
            }
        }
        // Both conditions must hold, so a subclass that disables circles always gets the padded
        // two-pass width.
        return isCircleEnabled() && hasSingleChar();
    }

    public final boolean hasSingleChar() {
        MethodTrampoline trampoline = RedDotWithText.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(17, 8300, this, new Object[0], boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (Boolean) settings.payload;
            }
        }
        CharSequence text = this.getText();
        // Null text, and any length other than one including empty, counts as not single.
        return null != text && text.length() == 1;
    }
}
