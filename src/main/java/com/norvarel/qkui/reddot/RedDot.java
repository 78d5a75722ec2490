/*
 * Base class for the red-dot buttons. It builds a GradientDrawable background whose shape and
 * colours come from the subclass, adds an optional stroke, installs the drawable, and applies the
 * subclass text style. The stroke flag is read from the rp_rp_stroke attribute and defaults to
 * false; setSupportStroke can change it later, which triggers a new layout and a rebuild. The
 * drawn flag records that a background has been built once. Every method first asks the static
 * trampoline and returns early, with its payload where a value is returned, when skipCheck is set
 * and async clear.
 */
package com.norvarel.qkui.reddot;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.norvarel.qkui.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 红点基类
 */
public abstract class RedDot extends AppCompatButton {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Subclasses also read this through hasStroke when measuring, because stroke sizes change the
     * dot's dimensions.
     */
    protected boolean strokeEnabled = false;
    /**
     * This stays false until the first buildBackground finishes, including while the
     * AppCompatButton constructor runs; RedDotWithText.setText checks it before rebuilding.
     */
    protected boolean drawn = false;

    public RedDot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.rp);
        strokeEnabled = typedArray.getBoolean(R.styleable.rp_rp_stroke, false);
        typedArray.recycle();
        // This is called from the constructor, so subclass overrides of configureDrawable and
        // applyTextStyle run before any subclass instance fields are initialised. They may rely
        // only on resources and on state set here.
        buildBackground();
    }

    /**
     * 子类实现，创建 Drawable 做新的修改
     *
     * @param drawable
     */
    protected abstract void configureDrawable(final GradientDrawable drawable);

    protected abstract void applyTextStyle();

    protected final boolean hasStroke() {
        MethodTrampoline trampoline = RedDot.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(20, 8290, this, new Object[0], boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (Boolean) settings.payload;
            }
        }
        return strokeEnabled;
    }

    protected void applyStroke(final GradientDrawable drawable) {
        MethodTrampoline trampoline = RedDot.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(4, 8291, this, new Object[]{drawable}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Adds a border of qkui_red_point_stroke_width pixels in red_point_stroke_color over the
        // shape the subclass configured; with stroke disabled, the drawable is left as it is.
        if (strokeEnabled) {
            drawable.setStroke(this.getContext().getResources().getDimensionPixelSize(R.dimen.qkui_red_point_stroke_width), this.getContext().getResources().getColor(R.color.red_point_stroke_color));
        }
    }

    /**
     * 背景绘制，每个子类大部分信息相同，共同提取出来
     */
    protected void buildBackground() {
        MethodTrampoline trampoline = RedDot.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(4, 8292, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Each build creates a fresh drawable, so a rebuild after a stroke or text change discards
        // the previous shape and border.
        GradientDrawable drawable = new GradientDrawable();
        // The order matters: shape and fill come first, the stroke goes on the configured shape,
        // the drawable is installed, and the text style is applied last.
        configureDrawable(drawable);
        applyStroke(drawable);
        this.setBackgroundDrawable(drawable);
        applyTextStyle();
        drawn = true;
    }

    /**
     * 是否支持描边样式
     *
     * @param strokeEnabled
     */
    public final void setSupportStroke(final boolean strokeEnabled) {
        MethodTrampoline trampoline = RedDot.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(17, 8293, this, new Object[]{new Boolean(strokeEnabled)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Returning on an unchanged value avoids a needless layout pass and background rebuild.
        if (this.strokeEnabled == strokeEnabled) {
            return;
        }

        this.strokeEnabled = strokeEnabled;
        // The measured size depends on the stroke through the subclasses' dimension choices, so
        // layout must be redone as well as the background.
        requestLayout();
        buildBackground();
    }

    public final boolean isDrawn() {
        MethodTrampoline trampoline = RedDot.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(17, 8295, this, new Object[0], boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (Boolean) settings.payload;
            }
        }
        return drawn;
    }
}
