/*
 * Draws an ImageView clipped to a rounded rectangle that covers the whole view. The corner radius
 * comes from the ri_radius attribute at construction, with a 10dp default converted to pixels.
 * setRadius can replace it, and onDraw reads it to clip the canvas before ImageView draws. Each
 * method first asks the static trampoline and returns early when the result has skipCheck set and
 * async clear.
 */
package com.norvarel.qkui.dialog.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.norvarel.qkui.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class QKUIRoundImageView extends ImageView {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * The three-argument constructor replaces this initial value, and both other constructors
     * reach it.
     */
    private int radius = 20;

    public QKUIRoundImageView(Context context) {
        this(context, null);
    }

    public QKUIRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QKUIRoundImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ri);
        // Example: at a density of 3, the 10dp fallback becomes 30 pixels, and the float result is
        // truncated to int.
        radius = (int) typedArray.getDimension(R.styleable.ri_radius,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.getResources().getDisplayMetrics()));
        typedArray.recycle();
    }

    public void setRadius(final int radius) {
        MethodTrampoline trampoline = QKUIRoundImageView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 8281, this, new Object[]{new Integer(radius)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // The radius is in pixels and is used for both the x and y corner radii; onDraw reads it
        // the next time it runs.
        this.radius = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        MethodTrampoline trampoline = QKUIRoundImageView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(4, 8282, this, new Object[]{canvas}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        Path path = new Path();
        int width = getWidth();
        int height = getHeight();
        path.addRoundRect(new RectF(0, 0, width, height), radius, radius, Path.Direction.CW);
        // Clipping has to happen before super.onDraw so the image is painted only inside the
        // rounded path.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
