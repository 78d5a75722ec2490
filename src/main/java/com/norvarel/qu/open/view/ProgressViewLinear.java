/*
 * Draws a horizontal progress bar: a background rect across the whole view, then, from the left
 * edge, a fill whose width is drawProgress/progressMax of the view. The bar can have rounded pill
 * ends and a left-to-right gradient. setProgress clamps the value and either sets it at once or
 * animates to it over 300 ms; in both paths the listener receives each drawn value and the view is
 * invalidated. The style setters other than setProgressMax store their value without invalidating,
 * so the change shows on the next draw.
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

public class ProgressViewLinear extends View {
    // Hot-patch hook: when set, a patch may run in place of a method body
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Optional callback that receives every value the bar draws; null means no notification.
     */
    private OnChangedListener changedListener = null;
    private Paint paint = new Paint();

    /**
     * The running animation, held so later setProgress calls can cancel it.
     */
    private ValueAnimator valueAnimator = null;

    /**
     * Full-scale value; the listener receives drawProgress unscaled, so it reads as a percentage
     * only while this stays 100.
     */
    private float progressMax = 100;
    private float drawProgress = 0;

    private int bgColor = 0xffeeeeee;
    private int progressColor = 0x903399FF;
    private int startColor = 0x903399FF;
    private int endColor = 0x903399FF;
    private boolean isGradient = false;
    /**
     * Selects pill-shaped ends, with a radius of half the smaller side, instead of square corners.
     */
    private boolean isRound = false;

    public ProgressViewLinear(Context context) {
        super(context);
    }

    public ProgressViewLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressViewLinear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnChangedListener(OnChangedListener changedListener) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 10149, this, new Object[]{changedListener}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.changedListener = changedListener;
    }

    public void setBgColor(int bgColor) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 10150, this, new Object[]{bgColor}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // No invalidate here: the color appears on the next draw, such as the one setProgress
        // triggers.
        this.bgColor = bgColor;
    }

    public void setRound(boolean round) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 10151, this, new Object[]{round}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.isRound = round;
    }

    public void setProgressMax(float max) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 10152, this, new Object[]{max}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Changing max rescales the current fill, hence the redraw.
        this.progressMax = max;
        invalidate();
    }

    public void setProgressColor(int color) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 10153, this, new Object[]{color}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.isGradient = false;
        this.progressColor = color;
    }

    public void setProgressColor(int startColor, int endColor) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 10154, this, new Object[]{startColor, endColor}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.isGradient = true;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public void setProgress(float progress, boolean event) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 10155, this, new Object[]{progress, event}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Only values above max are clamped; negatives pass through.
        if (progress > progressMax) {
            progress = progressMax;
        }
        if (event) {
            // Cancelling first stops an older animator from overwriting drawProgress after the new
            // one starts.
            if (this.valueAnimator != null) {
                this.valueAnimator.cancel();
            }
            // Starts from the value drawn now, so an interrupted animation continues from where it
            // was.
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
                        PatchSettings result = trampoline.invoke(1, 10157, this, new Object[]{animation}, void.class);
                        if (result.skipCheck && !result.async) {
                            return;
                        }
                    }
                    ProgressViewLinear.this.drawProgress = (float) animation.getAnimatedValue();
                    if (ProgressViewLinear.this.changedListener != null) {
                        // Called on every frame, so listeners see the intermediate values and not
                        // only the target.
                        ProgressViewLinear.this.changedListener.onChanged(ProgressViewLinear.this.drawProgress);
                    }
                    ProgressViewLinear.this.invalidate();
                }
            });
            this.valueAnimator.start();
        } else {
            // Stops a running animation so its next frame cannot replace this value.
            if (this.valueAnimator != null) {
                this.valueAnimator.cancel();
            }
            this.drawProgress = progress;
            if (this.changedListener != null) {
                this.changedListener.onChanged(this.drawProgress);
            }
        }
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(4, 10156, this, new Object[]{canvas}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // With a non-positive max the fill width has no meaning, so nothing is drawn, not even the
        // background.
        if (progressMax <= 0) {
            return;
        }

        int width = getWidth();
        int height = getHeight();
        // Half the smaller side gives fully rounded ends: a 400x20 bar gets radius 10.
        int radius = Math.min(width, height) / 2;

        paint.setAntiAlias(true);
        paint.setShader(null);
        paint.setAlpha(255);
        paint.setColor(bgColor);

        RectF rectF = new RectF(0, 0, width, height);
        if (isRound) {
            canvas.drawRoundRect(rectF, radius, radius, paint);
        } else {
            canvas.drawRect(rectF, paint);
        }

        paint.setAlpha(255);
        paint.setShader(null);
        // The fill width scales with progress: width 400, drawProgress 37.5 and max 100 give 150
        // px.
        int targetWidth = (int) (width * drawProgress / progressMax);
        // Caps the fill at the view width, for example when max was lowered after progress was
        // set.
        if (targetWidth > width) {
            targetWidth = width;
        }
        if (isGradient) {
            // The gradient spans the full width rather than just the fill, so a short fill shows
            // only the start of the color range.
            paint.setShader(new LinearGradient(0, 0, getWidth(), 0, startColor, endColor, Shader.TileMode.MIRROR));
        } else {
            paint.setColor(progressColor);
        }

        RectF rectF2 = new RectF(0, 0, targetWidth, height);
        if (isRound) {
            canvas.drawRoundRect(rectF2, radius, radius, paint);
        } else {
            canvas.drawRect(rectF2, paint);
        }
    }


    /**
     * Callback for drawn progress values; onChanged runs on each animation frame, or once for each
     * direct set.
     */
    public interface OnChangedListener {
        void onChanged(float percent);
    }
}
