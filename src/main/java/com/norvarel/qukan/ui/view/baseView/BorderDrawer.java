/*
 * Strokes the border of a rounded rectangle with an anti-aliased paint whose color and width come
 * from the QkLinearLayout styled attributes. ShapeHelper builds it from the same TypedArray as the
 * fill. It calls draw each frame with the shape's bounds and corner radii, after the fill, so the
 * stroke lands on top. setColor changes the paint for later draws.
 */
package com.norvarel.qukan.ui.view.baseView;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.norvarel.qukan.ui.R;

public class BorderDrawer {

    private int color;
    private float width;

    private Paint paint;
    private Path path;

    /**
     * Reused scratch array of stroke-adjusted corner radii, reallocated only when the incoming
     * radii array changes length.
     */
    private float[] radii;
    /**
     * Static hook checked at the start of each method; when it is set and its result has skipCheck
     * without async, the method returns early and skips its own body.
     */
    public static com.norvarel.qukan.patch.MethodTrampoline sMethodTrampoline;

    @SuppressLint("ResourceAsColor")
    BorderDrawer(TypedArray typedArray) {
        paint = new Paint();
        path = new Path();

        color = typedArray.getColor(R.styleable.QkLinearLayout_view_border_color, Color.TRANSPARENT);
        width = typedArray.getDimension(R.styleable.QkLinearLayout_view_border_size, 0);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
    }

    public void draw(Canvas canvas, RectF rect, boolean outer, float[] cornerRadius) {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(1, 12585, this, new Object[] { canvas, rect, Boolean.valueOf(outer), cornerRadius }, Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return;
        }

        // A zero or negative width, which is the attribute default, means no border, so nothing is
        // drawn.
        if (width <= 0) {
            return;
        }

        if (radii == null || radii.length != cornerRadius.length) {
            radii = new float[cornerRadius.length];
        }

        for (int i = 0; i < cornerRadius.length; i++) {
            // The stroke is centered on the path, so each positive radius is pulled in by half the
            // width to follow the fill's curve; e.g. radius 10 and width 4 give 8, while a zero
            // radius stays a square corner.
            radii[i] = (cornerRadius[i] > 0 ? (cornerRadius[i] - width / 2f) : 0);
        }

        path.reset();

        // With a shadow (outer true) the path uses the given bounds as they are; otherwise it is
        // inset by half the stroke width, measured from the canvas origin, so the whole stroke
        // stays inside the view.
        if (outer) {
            path.addRoundRect(rect, radii, Path.Direction.CW);
        } else {
            RectF innerRect = new RectF(
                    width / 2f,
                    width / 2f,
                    rect.right - width / 2f,
                    rect.bottom - width / 2f);
            path.addRoundRect(innerRect, radii, Path.Direction.CW);
        }

        canvas.drawPath(path, paint);
    }

    public void setColor(int color) {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(1, 12586, this, new Object[]{Integer.valueOf(color)}, Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return;
        }

        this.color = color;
        paint.setColor(color);
    }
}
