/*
 * Draws a circular progress indicator in a square: a filled background disc, a full ring in
 * strokeColor as the track, and over it an arc. The arc uses a solid color or a vertical gradient,
 * starts at twelve o'clock and sweeps clockwise by drawProgress out of progressMax. setProgress
 * either sets drawProgress at once or drives it with a 300 ms ValueAnimator whose updates redraw
 * the view. The color and stroke setters store the value and invalidate, so the next onDraw uses
 * it. One Paint is reused for every layer, so onDraw resets its style, shader and alpha before
 * each one.
 */
package com.norvarel.qu.open.view;


import com.norvarel.qukan.patch.PatchSettings;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;

public class ProgressViewCircle extends View {
    // Hot-patch hook: when set, a patch may run in place of a method body
    public static MethodTrampoline sMethodTrampoline;

    /**
     * The running progress animation, if any; kept so a new setProgress can cancel it before
     * starting another.
     */
    private ValueAnimator valueAnimator = null;

    /**
     * Full-scale value; nothing here changes it, so progress values read as percentages of 100.
     */
    private float progressMax = 100;
    /**
     * The value actually drawn; it trails the requested value while an animation runs.
     */
    private float drawProgress = 0;

    private int bgColor = 0xffffffff;
    /**
     * Ring thickness as a divisor of the width: a 200 px view with ratio 8 gets a 25 px stroke.
     */
    private int strokeRatio = 8;
    private int strokeColor = 0xffeeeeee;
    private int progressColor = 0x903399FF;
    private int startColor = 0x903399FF;
    private int endColor = 0x903399FF;
    /**
     * Chooses between the solid progressColor and the startColor/endColor gradient; each
     * setProgressColor overload sets it.
     */
    private boolean isGradient;

    private Paint paint;

    public ProgressViewCircle(Context context) {
        super(context);
        initView();
    }

    public ProgressViewCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProgressViewCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(2, 10139, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        paint = new Paint();
        // Round caps give a partial arc rounded ends.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(4, 10140, this,
                    new Object[]{widthMeasureSpec, heightMeasureSpec}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // super measures normally, then the height is forced to the width so the ring is always a
        // circle.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        setMeasuredDimension(w, w);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(4, 10141, this, new Object[]{canvas}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // The sweep divides by progressMax, so a non-positive max skips drawing entirely,
        // background disc included.
        if (progressMax <= 0) {
            return;
        }
        int width = getWidth();
        int stroke = getWidth() / strokeRatio;
        paint.setAlpha(255);
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        RectF bgRect = new RectF(0, 0, width, width);
        // A corner radius of half the width on a square rect yields a filled circle.
        canvas.drawRoundRect(bgRect, width / 2, width / 2, paint);


        paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha(255);
        paint.setShader(null);
        paint.setColor(strokeColor);
        paint.setStrokeWidth(stroke);
        // The radius is pulled in by half the stroke so the stroke stays inside the view: width
        // 200 and stroke 25 give 100 - 12 = 88 by integer division.
        canvas.drawCircle(width / 2, width / 2, width / 2 - stroke / 2, paint);

        // Uses the same inset as the track, so the progress arc lies exactly over it.
        RectF strokeRect = new RectF(stroke / 2, stroke / 2, width - stroke / 2, width - stroke / 2);
        paint.setAlpha(255);
        if (isGradient) {
            // The gradient runs from the top edge to the bottom edge.
            paint.setShader(new LinearGradient(width, 0, width, width, startColor, endColor, Shader.TileMode.MIRROR));
        } else {
            paint.setColor(progressColor);
        }

        // At or above max, a full rounded rect, that is a closed ring, is drawn instead of an arc.
        if (drawProgress >= progressMax) {
            canvas.drawRoundRect(strokeRect, width / 2, width / 2, paint);
        } else {
            // Starts at -90 degrees (the top) and sweeps drawProgress*360/progressMax: 25 of 100
            // gives 90 degrees, a quarter ring.
            canvas.drawArc(strokeRect, -90, drawProgress * 360 / progressMax, false, paint);
        }
    }

    public void setBgColor(int bgColor) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 10142, this, new Object[]{bgColor}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.bgColor = bgColor;
        invalidate();
    }

    public void setProgress(float progress, boolean event) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 10143, this, new Object[]{progress, event}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Only values above max are clamped; smaller values, negatives included, pass through.
        if (progress > progressMax) {
            progress = progressMax;
        }
        if (event) {
            // Cancelling first stops an older animator from writing drawProgress after the new one
            // starts.
            if (this.valueAnimator != null) {
                this.valueAnimator.cancel();
            }
            // Animates from whatever is drawn now, so a call made mid-animation continues from the
            // current position.
            this.valueAnimator = ValueAnimator.ofFloat(drawProgress, progress);
            this.valueAnimator.setDuration(300);
            this.valueAnimator.setRepeatCount(0);
            this.valueAnimator.setRepeatMode(ValueAnimator.RESTART);
            this.valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    MethodTrampoline trampoline = sMethodTrampoline;
                    if (trampoline != null) {
                        PatchSettings result = trampoline.invoke(1, 10148, this, new Object[]{animation}, void.class);
                        if (result.skipCheck && !result.async) {
                            return;
                        }
                    }
                    // Each frame copies the animated value into the outer view and redraws it.
                    ProgressViewCircle.this.drawProgress = (float) animation.getAnimatedValue();
                    ProgressViewCircle.this.invalidate();
                }
            });
            this.valueAnimator.start();
        } else {
            // A direct set must also stop any running animation, or that animation's next update
            // would overwrite this value.
            if (this.valueAnimator != null) {
                this.valueAnimator.cancel();
            }
            this.drawProgress = progress;
        }
        invalidate();
    }


    public void setStrokeRatio(int strokeRatio) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 10144, this, new Object[]{strokeRatio}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.strokeRatio = strokeRatio;
        invalidate();
    }


    public void setStrokeColor(int strokeColor) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 10145, this, new Object[]{strokeColor}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.strokeColor = strokeColor;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 10146, this, new Object[]{progressColor}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Choosing a solid color turns the gradient off.
        this.isGradient = false;
        this.progressColor = progressColor;
        invalidate();
    }

    public void setProgressColor(int startColor, int endColor) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 10147, this, new Object[]{startColor, endColor}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // The gradient stays on until the single-color overload is called.
        this.isGradient = true;
        this.startColor = startColor;
        this.endColor = endColor;
        invalidate();
    }


}
