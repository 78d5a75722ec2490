/*
 * Draws a horizontal progress line with a percentage badge above it: a grey full-width track, a
 * green segment up to the current fraction, an indicator bitmap over the segment's end and the
 * whole-number percentage in white inside that bitmap. Public setters store a value and post a
 * redraw; the private update methods take an invalidate flag so the constructor can set defaults
 * without redrawing. onDraw recomputes the line rectangle, then derives the bitmap rectangle from
 * the line's end and the text position from the bitmap rectangle, reusing two RectF fields across
 * frames.
 */
package com.norvarel.open.common.upgrade;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.norvarel.open.common.R;
import com.norvarel.qukan.patch.MethodTrampoline;

public class UpgradeProgressBar extends View {
    public static MethodTrampoline sMethodTrampoline;
    private static final int lineBackgroundColor = Color.parseColor("#FFF5F5F5");
    private static final int lineForegroundColor = Color.parseColor("#FF3DBA66");
    /**
     * Stroke width in pixels, converted from dp; it also sets the line's horizontal inset and the
     * bitmap's offset.
     */
    private float lineWidth;
    private RectF progressRect = new RectF();
    private RectF bitmapRect = new RectF();
    /**
     * Field initializers run after the View constructor, so getResources is usable here; the
     * bitmap is decoded once per instance.
     */
    private float bitmapMargin = dpToPx(5);
    private Bitmap indicatorBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_upgrade_percent);
    private Rect indicatorSrcRect;
    private Paint linePaint;
    private Paint bitmapPaint;
    private TextPaint textPaint;
    /**
     * Fraction drawn, where 1.0 fills the track; the label shows it times 100, truncated, so 0.456
     * reads "45%".
     */
    private double progress;

    public UpgradeProgressBar(Context context) {
        this(context, null);
    }

    public UpgradeProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpgradeProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        indicatorSrcRect = new Rect(0, 0, indicatorBitmap.getScaledWidth(dm),
                indicatorBitmap.getScaledHeight(dm));
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint.setTextSize(dpToPx(12));
        textPaint.setColor(Color.WHITE);
        // linePaint must exist before updateLineWidth and updateLineColor run below; round caps
        // make each line end stick out half a stroke past its endpoint.
        linePaint = new Paint();
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // Defaults to a 10 dp stroke in the track color, without posting a redraw while the view
        // is still being built.
        updateLineWidth(10, false);
        updateLineColor(lineBackgroundColor, false);
    }

    private float dpToPx(int dp) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 5351, this, new Object[]{new Integer(dp)}, Float.TYPE);
            if (result.skipCheck && !result.async) {
                return ((Float) result.payload).floatValue();
            }
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Multiplies by the display density: at density 3.0, 10 dp becomes 30 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
    }

    public void setLineWidth(int widthDp) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 5352, this, new Object[]{new Integer(widthDp)}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        updateLineWidth(widthDp, true);
    }

    private void updateLineWidth(int widthDp, boolean invalidate) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 5353, this, new Object[]{new Integer(widthDp), new Boolean(invalidate)}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        lineWidth = dpToPx(widthDp);
        linePaint.setStrokeWidth(lineWidth);
        if (invalidate) {
            // postInvalidate only queues a redraw, so the public setters can be called from any
            // thread.
            postInvalidate();
        }
    }

    public void setLineForegroundColor(int color) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 5354, this, new Object[]{new Integer(color)}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        updateLineColor(color, true);
    }

    private void updateLineColor(int color, boolean invalidate) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 5355, this, new Object[]{new Integer(color), new Boolean(invalidate)}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        linePaint.setColor(color);
        if (invalidate) {
            postInvalidate();
        }
    }

    public void setProgress(double progress) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 5356, this, new Object[]{new Double(progress)}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        updateProgress(progress, true);
    }

    private void updateProgress(double progress, boolean invalidate) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 5357, this, new Object[]{new Double(progress), new Boolean(invalidate)}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.progress = progress;
        if (invalidate) {
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(4, 5358, this, new Object[]{canvas}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        super.onDraw(canvas);
        // Rebuilds progressRect from scratch each frame, undoing the right edge shortened further
        // down on the previous frame.
        computeLineRect(canvas, progressRect);
        linePaint.setColor(lineBackgroundColor);
        canvas.drawLine(
                progressRect.left,
                progressRect.top,
                progressRect.right,
                progressRect.bottom,
                linePaint);

        linePaint.setColor(lineForegroundColor);
        // Shortens the rectangle to the progress fraction: with left 5, right 295 and progress
        // 0.4, right becomes 5 + 290 × 0.4 = 121.
        progressRect.right = (float) (progressRect.left + (progressRect.right - progressRect.left) * progress);
        // At zero progress the width is 0 and the green segment is skipped, while the bitmap and
        // label are still drawn.
        if (progressRect.width() > 0) {
            canvas.drawLine(
                    progressRect.left,
                    progressRect.top,
                    progressRect.right,
                    progressRect.bottom,
                    linePaint);
        }

        // draw indicator bitmap
        computeBitmapRect(canvas, indicatorBitmap, progressRect.right, bitmapRect);
        canvas.drawBitmap(indicatorBitmap, indicatorSrcRect, bitmapRect, bitmapPaint);

        // draw value text
        String s = String.valueOf((int) (progress * 100)) + "%";
        PointF textPosition = computeTextPosition(s, bitmapRect);
        canvas.drawText(s, textPosition.x, textPosition.y, textPaint);
    }

    /**
     * Builds a zero-height rectangle holding the line's endpoints: the bitmap plus stroke is
     * centered vertically and the line sits just below the bitmap, inset half a stroke per side so
     * round caps stay inside the view. Example: height 60, stroke 10 and bitmap 30 give heightDiff
     * 40, paddingTopBottom 10 and top 40; width 300 gives left 5 and right 295.
     */
    private void computeLineRect(Canvas canvas, RectF rect) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 5359, this, new Object[]{canvas, rect}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        rect.setEmpty();
        int bitmapHeight = indicatorBitmap.getScaledHeight(canvas);
        int heightDiff = (int) (lineWidth + bitmapHeight);
        int paddingTopBottom = (int) ((getHeight() - heightDiff) / 2 + 0.5f);
        int padding = (int) (lineWidth / 2f + 0.5f);
        int top = paddingTopBottom + bitmapHeight;
        rect.set(padding, top, getWidth() - padding, top);
    }

    /**
     * Centers the bitmap on centerX with its bottom on the line, shifts it right by half a stroke
     * and up by half a stroke plus bitmapMargin, then slides it back inside 0..getWidth().
     * Example: bitmap 40 wide, stroke 10 and centerX 121 give left 101 + 5 = 106 and right 146; at
     * centerX 5 the left edge would be -10, so it moves to 0..40.
     */
    private void computeBitmapRect(Canvas canvas, Bitmap bitmap, float centerX, RectF rect) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 5360, this, new Object[]{canvas, bitmap, new Float(centerX), rect}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        rect.setEmpty();
        int halfWidth = (int) (bitmap.getScaledWidth(canvas) / 2f + 0.5f);
        rect.set(centerX - halfWidth, progressRect.top - bitmap.getScaledHeight(canvas), centerX + halfWidth, progressRect.top);
        rect.offset(lineWidth / 2f, -lineWidth / 2f - bitmapMargin);
        if (rect.left < 0) {
            rect.offset(-(rect.left - 0), 0);
        }
        if (rect.right > getWidth()) {
            rect.offset(-(rect.right - getWidth()), 0);
        }
    }

    /**
     * Centers the label in bitmapRect: x leaves equal space on both sides, and y centers the
     * font's top-to-bottom height, then subtracts ascent, which is negative, to turn that top into
     * the baseline drawText expects.
     */
    private PointF computeTextPosition(String value, RectF bitmapRect) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 5361, this, new Object[]{value, bitmapRect}, PointF.class);
            if (result.skipCheck && !result.async) {
                return (PointF) result.payload;
            }
        }
        float textWidth = textPaint.measureText(value);
        float textHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;
        float startX = bitmapRect.left + (bitmapRect.width() - textWidth) / 2;
        float startY = bitmapRect.top + (bitmapRect.height() - textHeight) / 2 - textPaint.getFontMetrics().ascent;
        return new PointF(startX, startY);
    }
}
