/*
 * Strokes a rounded-rectangle border for a view. The constructor reads the border colour and width
 * from the styled attributes into a stroke-style Paint. draw() then rebuilds the path from the
 * caller's rectangle and per-corner radii on every call. When sMethodTrampoline returns a result
 * with skipCheck set and async cleared, draw() returns without painting.
 */
package com.norvarel.qkui.view;


import com.norvarel.qukan.patch.PatchSettings;
import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.norvarel.qkui.R;
import com.norvarel.qukan.patch.MethodTrampoline;

public class BorderPainter {
    // 热修复补丁入口
    public static MethodTrampoline sMethodTrampoline;
    private Paint paint;
    private Path path;
    private int borderColor;
    private float borderWidth;
    /**
     * Holds the incoming radii shrunk by half the stroke width; reallocated only when the incoming
     * array length changes.
     */
    private float[] radii;

    @SuppressLint("ResourceAsColor")
    BorderPainter(TypedArray attrs) {
        paint = new Paint();
        path = new Path();

        borderColor = attrs.getColor(R.styleable.QkLinearLayout_view_border_color, 0);
        borderWidth = attrs.getDimension(R.styleable.QkLinearLayout_view_border_size, 0);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
    }

    public void draw(Canvas canvas, RectF rectF, boolean outsize, float[] radii) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 8426, this,
                    new Object[]{canvas, rectF, new Boolean(outsize), radii}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // A zero or absent width attribute turns the border off entirely.
        if (borderWidth <= 0) {
            return;
        }

        if (this.radii == null || this.radii.length != radii.length) {
            this.radii = new float[radii.length];
        }
        // A stroke is centred on its path, so each positive radius is reduced by half the width to
        // follow the stroke's centre line, e.g. radius 10 with width 4 gives 8; non-positive radii
        // become 0.
        for (int i = 0; i < radii.length; i++) {
            this.radii[i] = radii[i] > 0 ? radii[i] - borderWidth / 2 : 0;
        }

        path.reset();
        // Otherwise the rectangle runs from (w/2, w/2) to right minus w/2 and bottom minus w/2, so
        // the whole stroke stays inside; width 4 with right 100 and bottom 50 gives 2,2 to 98,48.
        if (outsize) {
            path.addRoundRect(rectF, this.radii, Path.Direction.CW);
        } else {
            path.addRoundRect(
                new RectF(borderWidth / 2, borderWidth / 2, rectF.right - borderWidth / 2,
                    rectF.bottom - borderWidth / 2), this.radii, Path.Direction.CW);
        }
        canvas.drawPath(path, paint);
    }
}
