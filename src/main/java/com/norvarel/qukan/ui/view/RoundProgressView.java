/*
 * Draws a circular progress ring: a full circle outline in the rim colour, with an arc on top in
 * the bar colour whose sweep grows with progress out of maxProgress. The constructors read both
 * colours from XML attributes before building the two stroke paints. onLayout works out the centre
 * and a radius that fits inside the padding, and onDraw uses those values on each frame. Each
 * method first hands the call to the static sMethodTrampoline when one is set, and returns early
 * when the returned settings have skipCheck on and async off.
 */
package com.norvarel.qukan.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.R;

/**
 * 圆形进度条
 */
public class RoundProgressView extends View {

    /**
     * Shared by all instances; while it is null, each method runs only its own body. Getters that
     * return early give back the payload cast to Integer.
     */
    public static MethodTrampoline sMethodTrampoline;
    private Paint progressPaint, rimPaint;

    /**
     * 圆画笔宽度
     */
    private int strokeWidth = 6;

    /**
     * 当前进度
     */
    private int progress = 0;

    /**
     * 最大进度
     */
    private int maxProgress = 100;

    /**
     * Defaults used when no XML attribute overrides them. Both start with the same colour, so rim
     * and arc look alike unless one of them is set.
     */
    private int progressbarColor = 0xffb72323;
    private int progressRimColor = 0xffb72323;
    /**
     * Centre and radius are set only in onLayout, so they stay zero until the first layout pass.
     */
    private int centerX;
    private int centerY;
    private int radius;

    public RoundProgressView(Context context) {
        super(context);
        initPaints();
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colours must be read before initPaints, because each paint takes its colour once,
        // when it is created.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressView);
        progressbarColor = a.getColor(R.styleable.RoundProgressView_progressbar_color, progressbarColor);
        progressRimColor = a.getColor(R.styleable.RoundProgressView_progressrim_color, progressRimColor);
        a.recycle();
        initPaints();
    }

    public RoundProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reads the same attributes as the two-argument constructor, but defStyle also lets a
        // theme attribute supply default colours.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressView, defStyle, 0);
        progressbarColor = a.getColor(R.styleable.RoundProgressView_progressbar_color, progressbarColor);
        progressRimColor = a.getColor(R.styleable.RoundProgressView_progressrim_color, progressRimColor);
        a.recycle();
        initPaints();
    }

    private void initPaints() {
        if (sMethodTrampoline != null) {
            PatchSettings ts = sMethodTrampoline.invoke(2, 12440, this, new Object[0], void.class);
            if (ts.skipCheck && !ts.async) {
                return;
            }
        }
        rimPaint = new Paint();
        // Both paints share strokeWidth; setStrokeWidth later updates each paint directly.
        rimPaint.setStrokeWidth(strokeWidth);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setAntiAlias(true);
        rimPaint.setColor(progressRimColor);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);// 设置画笔为抗锯齿
        progressPaint.setColor(progressbarColor);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);// 设置画笔风格空心
        // Round caps give the arc rounded ends. The rim keeps the default cap, which makes no
        // difference on a closed circle.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (sMethodTrampoline != null) {
            PatchSettings ts = sMethodTrampoline.invoke(4, 12441, this, new Object[]{Boolean.valueOf(changed), Integer.valueOf(left), Integer.valueOf(top), Integer.valueOf(right), Integer.valueOf(bottom)}, void.class);
            if (ts.skipCheck && !ts.async) {
                return;
            }
        }
        super.onLayout(changed, left, top, right, bottom);
        // 初始化十字准星坐标
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        // 获取圆的半径
        int w = centerX - (getPaddingLeft() > getPaddingRight() ? getPaddingLeft() : getPaddingRight());
        int h = centerY - (getPaddingTop() > getPaddingBottom() ? getPaddingTop() : getPaddingBottom());
        radius = w > h ? h : w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sMethodTrampoline != null) {
            PatchSettings ts = sMethodTrampoline.invoke(4, 12442, this, new Object[]{canvas}, void.class);
            if (ts.skipCheck && !ts.async) {
                return;
            }
        }
        super.onDraw(canvas);
        // The rim is drawn first so the progress arc paints over it.
        canvas.drawCircle(centerX, centerY, radius, rimPaint);
        RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        int sweepAngle = 0;
        if (maxProgress > 0) {
            // Multiplying before dividing keeps integer precision: progress 25 of 100 gives
            // 25*360/100 = 90 degrees. A maximum of zero or less leaves the sweep at 0, so no arc
            // shows.
            sweepAngle = progress * 360 / maxProgress;
        } else {
            Log.d("RoundProgressView", "invalid maxProgress value");
        }
        // Android measures angles clockwise from three o'clock, so a start of 270 puts the arc's
        // start at twelve o'clock, and the arc grows clockwise.
        canvas.drawArc(oval, 270, sweepAngle, false, progressPaint);
    }

    public int getProgress() {
        if (sMethodTrampoline != null) {
            PatchSettings ts = sMethodTrampoline.invoke(1, 12443, this, new Object[0], Integer.TYPE);
            if (ts.skipCheck && !ts.async) {
                return ((Integer) ts.payload).intValue();
            }
        }
        return progress;
    }

    public void setProgress(int progress) {
        if (sMethodTrampoline != null) {
            PatchSettings ts = sMethodTrampoline.invoke(1, 12444, this, new Object[]{Integer.valueOf(progress)}, void.class);
            if (ts.skipCheck && !ts.async) {
                return;
            }
        }
        this.progress = progress;
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate();
    }

    public int getMaxProgress() {
        if (sMethodTrampoline != null) {
            PatchSettings ts = sMethodTrampoline.invoke(1, 12445, this, new Object[0], Integer.TYPE);
            if (ts.skipCheck && !ts.async) {
                return ((Integer) ts.payload).intValue();
            }
        }
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        if (sMethodTrampoline != null) {
            PatchSettings ts = sMethodTrampoline.invoke(1, 12446, this, new Object[]{Integer.valueOf(maxProgress)}, void.class);
            if (ts.skipCheck && !ts.async) {
                return;
            }
        }
        // No redraw is requested here; the new maximum takes effect at the next onDraw.
        this.maxProgress = maxProgress;
    }

    public void setStrokeWidth(int width) {
        if (sMethodTrampoline != null) {
            PatchSettings ts = sMethodTrampoline.invoke(1, 12447, this, new Object[]{Integer.valueOf(width)}, void.class);
            if (ts.skipCheck && !ts.async) {
                return;
            }
        }
        this.strokeWidth = width;
        this.rimPaint.setStrokeWidth(width);
        this.progressPaint.setStrokeWidth(width);
        // invalidate, unlike the postInvalidate in setProgress, has to run on the UI thread.
        invalidate();
    }
}
