/*
 * Draws a rounded-rectangle outline that is revealed clockwise from the top as a percentage goes
 * from 0 to 1, and pulses it while loading. initStyle reads the line size and color, onLayout
 * sizes the two rectangles, and onDraw strokes the outline and then covers the part not yet
 * revealed with a pie wedge in the background color. setPercentage clamps and redraws, while start
 * forces the full outline and runs an endless scale-and-alpha pulse until stop ends it. Every
 * method first offers the call to sMethodTrampoline and returns early, with the patch payload
 * where a value is due, when it reports skipCheck without async.
 */
package com.norvarel.qukan.ui.refresh.headview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.R;

public class LoadingHeadView extends View {

    /**
     * Static, so it is shared by all instances and each initStyle call overwrites it; it holds a
     * whole pixel count because initStyle truncates to int before storing.
     */
    private static float lineSize = 10;

    // Hot-patch hook: when set, each method may be handled by a patch instead.
    public static MethodTrampoline sMethodTrampoline;

    private Paint paint;
    private int lineColor;
    /**
     * Fraction of the outline shown, kept in [0, 1] by setPercentage: 0 hides it all, 1 shows it
     * all.
     */
    private float percentage = 0;
    /**
     * Fill color of the wedge painted over the unrevealed outline; it masks the line only when it
     * matches what lies behind the view.
     */
    private int bgColor = Color.WHITE;
    private RectF roundRect;
    private RectF sectorRect;
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    private ObjectAnimator alphaAnimator;
    private AnimatorSet animatorSet;

    public void setBgColor(@ColorInt int bgColor) {
        MethodTrampoline trampoline = LoadingHeadView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12153, this, new Object[]{bgColor}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        this.bgColor = bgColor;
    }

    public float getPercentage() {
        MethodTrampoline trampoline = LoadingHeadView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12154, this, new Object[0], float.class);
            if (patch.skipCheck && !patch.async) {
                return (Float) patch.payload;
            }
        }
        return percentage;
    }

    public LoadingHeadView(Context context) {
        this(context, null);
    }

    public LoadingHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingHeadStyle, defStyleAttr, 0);
        initStyle(a);
    }

    private void initStyle (TypedArray a) {
        MethodTrampoline trampoline = LoadingHeadView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 12155, this, new Object[]{a}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // The dimension is truncated to int, e.g. 9.6 px becomes 9; the default is 3 dp through
        // dipToPx.
        lineSize = (int) a.getDimension(R.styleable.LoadingHeadStyle_line_size, dipToPx(getContext(), 3));
        lineColor = a.getColor(R.styleable.LoadingHeadStyle_line_color, Color.GREEN);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // The stroke width is fixed at 3 dp and does not follow lineSize, which only sets the
        // inset used in onLayout.
        paint.setStrokeWidth(dipToPx(getContext(), 3));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        MethodTrampoline trampoline = LoadingHeadView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(4, 12156, this,
                    new Object[]{changed, left, top, right, bottom}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Inset by half of lineSize plus 6 px on each side; with a 100 px wide view and lineSize 9
        // the left and right edges sit at 10.5 and 89.5.
        roundRect = new RectF(lineSize / 2 + 6, lineSize / 2 + 6, getWidth() - lineSize / 2 - 6, getHeight() - lineSize / 2 - 6);
        // Three times the view's size and centered on it, so the pie wedge drawn in it reaches
        // every corner of the view.
        sectorRect = new RectF( - getWidth() , - getHeight(), getWidth() * 2, getHeight() * 2);

        super.onLayout(changed, left, top, right, bottom);
    }

    public void setPercentage(float percentage) {
        MethodTrampoline trampoline = LoadingHeadView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12157, this, new Object[]{percentage}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Out-of-range input is clamped, e.g. 1.4 becomes 1 and -0.2 becomes 0, before invalidate
        // schedules a redraw.
        if (percentage >= 1) percentage = 1;
        if (percentage < 0) percentage = 0;
        this.percentage = percentage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        MethodTrampoline trampoline = LoadingHeadView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(4, 12158, this, new Object[]{canvas}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.STROKE);
        // Built here as well in case a draw comes before onLayout has set the rectangles.
        if (roundRect == null) {
            roundRect = new RectF(lineSize / 2 + 6, lineSize / 2 + 6, getWidth() - lineSize / 2 - 6, getHeight() - lineSize / 2 - 6);
        }
        canvas.drawRoundRect(roundRect, dipToPx(getContext(), 3) * 2, dipToPx(getContext(), 3) * 2, paint);
        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.FILL);
        if (sectorRect == null) {
            sectorRect = new RectF( - getWidth() , - getHeight(), getWidth() * 2, getHeight() * 2);
        }
        // Drawn after the outline so it covers the unrevealed part: it starts at 270 degrees (12
        // o'clock) and sweeps counterclockwise by 360 times (1 - percentage). At 0.25 the sweep is
        // -270, from 12 o'clock round to 3 o'clock, so only the top-right quarter shows; at 1 the
        // sweep is 0 and nothing is covered.
        canvas.drawArc(sectorRect, 270, -360 * (1 - percentage), true, paint);

    }


    public void start () {
        MethodTrampoline trampoline = LoadingHeadView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12159, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Loading always shows the full outline, whatever the pull had reached.
        if (percentage != 1) {
            percentage = 1;
            invalidate();
        }
        // The three animators are created once and reused; each takes its property from 1 to 0.5
        // and back and repeats without end, in a new 600 ms set on each call.
        if (scaleYAnimator == null) {
            scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 0.5f, 1.0f);
            scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (scaleXAnimator == null) {
            scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 0.5f, 1.0f);
            scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (alphaAnimator  == null) {
            alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.5f, 1.0f);
            alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (animatorSet != null) animatorSet = null;
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleYAnimator, scaleXAnimator, alphaAnimator);
        animatorSet.setDuration(600).setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    public void stop () {
        MethodTrampoline trampoline = LoadingHeadView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12160, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // end() and cancel() stop the pulse, and the set is dropped so the next start builds a new
        // one.
        if (animatorSet != null) {
            animatorSet.end();
            animatorSet.cancel();
            animatorSet = null;
            clearAnimation();
        }
    }

    private int dipToPx(Context context, float dipValue) {
        MethodTrampoline trampoline = LoadingHeadView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 12161, this, new Object[]{context, dipValue}, int.class);
            if (patch.skipCheck && !patch.async) {
                return (Integer) patch.payload;
            }
        }
        // densityDpi / 160 gives pixels per dp: at 480 dpi a 3 dp value becomes 3 * 3 + 0.5 = 9.5,
        // truncated to 9, so the added 0.5 rounds to the nearest pixel.
        float scale = resolveResources(context).getDisplayMetrics().densityDpi / 160f;
        return (int) (dipValue * scale + 0.5f);
    }

    private Resources resolveResources(Context context) {
        MethodTrampoline trampoline = LoadingHeadView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 12162, this, new Object[]{context}, Resources.class);
            if (patch.skipCheck && !patch.async) {
                return (Resources) patch.payload;
            }
        }
        // Falls back to the system resources when no context is given.
        if (context == null) {
            return Resources.getSystem();
        }
        return context.getResources();
    }
}
