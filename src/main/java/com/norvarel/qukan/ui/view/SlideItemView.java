/*
 * Draws a white rounded bar that grows from a centered circle to the full view width as percentage
 * goes from 0 to 1, fading in from 0.4 to full alpha with it. onLayout derives the circle size and
 * edges from the view size. setPercentage or setSelected change the value and redraw. onDraw turns
 * the value into the bar's rectangle and the view's alpha.
 */
package com.norvarel.qukan.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.R;

public class SlideItemView extends View {
    /**
     * When set, each method first calls invoke on it; if the returned settings have skipCheck set
     * and async clear, the method returns early, with the payload for getPercentage.
     */
    public static MethodTrampoline sMethodTrampoline;


    /**
     * Set in onLayout: strokeSize is the shorter side, leftEdge and rightEdge bound a centered
     * square of that size, and inset is the room left on each side of it.
     */
    int strokeSize = 0;
    int leftEdge = 0;
    int rightEdge = 0;
    int inset = 0;
    /**
     * 0 draws the centered circle and 1 the full-width bar; the field starts at 0.
     */
    float percentage;
    private Paint paint;

    public SlideItemView(Context context) {
        super(context);
        initPaint();
    }

    public SlideItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SlideItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public float getPercentage() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12495, this, new Object[0], float.class);
            if (patch.skipCheck && !patch.async) {
                return (Float) patch.payload;
            }
        }
        return percentage;
    }

    public void setPercentage(float percentage) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12496, this, new Object[]{percentage}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        this.percentage = percentage;

        invalidate();
    }

    /**
     * Runs from every constructor, before layout, while strokeSize is still 0; onLayout sets the
     * same properties again using the real size.
     */
    public void initPaint() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12497, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        if (paint == null) {
            paint = new Paint();
        }
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.white));
        paint.setStrokeWidth(strokeSize / 2);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void setSelected(boolean selected) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12498, this, new Object[]{selected}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        super.setSelected(selected);
        // Selection jumps straight to either end of the range; values in between come only from
        // setPercentage.
        if (selected) {
            setPercentage(1.0f);
        } else {
            setPercentage(0.0f);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(4, 12499, this,
                    new Object[]{changed, left, top, right, bottom}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        super.onLayout(changed, left, top, right, bottom);
        // With width 60 and height 20, strokeSize is 20, leftEdge 20, rightEdge 40 and inset 20.
        if (getHeight() > getWidth()) {
            strokeSize = getWidth();
        } else {
            strokeSize = getHeight();
        }
        leftEdge = getWidth() / 2 - strokeSize / 2;
        rightEdge = leftEdge + strokeSize;
        inset = leftEdge;

        if (paint == null) {
            paint = new Paint();
        }
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.white));
        paint.setStrokeWidth(strokeSize / 2);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(4, 12500, this, new Object[]{canvas}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        super.onDraw(canvas);
        if (paint == null) {
            return;
        }
        // Each edge moves outward by inset times percentage: in the example above, 0.5 gives 10 to
        // 50 and 1 gives 0 to 60. The clamps keep values over 1 inside the view.
        float newLeft = leftEdge - inset * percentage;
        float newRight = rightEdge + inset * percentage;
        if (newLeft < 0) {
            newLeft = 0;
        }
        if (newRight > getWidth()) {
            newRight = getWidth();
        }

        // Height strokeSize with corner radius strokeSize / 2 makes the ends round, so at
        // percentage 0 the shape is a circle.
        RectF rectf = new RectF(newLeft,
                0,
                newRight,
                strokeSize);
        canvas.drawRoundRect(rectf,
                strokeSize / 2,
                strokeSize / 2,
                paint);
        // Alpha is 0.4 at percentage 0 and 1.0 at 1, set on the whole view during each draw.
        setAlpha((float) (0.4 + percentage * 0.6));
    }
}
