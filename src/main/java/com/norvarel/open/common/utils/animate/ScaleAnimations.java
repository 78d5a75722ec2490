/*
 * Builds AnimatorSets that scale a View on both axes at once, plus a helper that measures a View's
 * unconstrained size. Each method first checks the shared static sMethodTrampoline. When it is set
 * and returns settings with skipCheck true and async false, its payload is returned instead of the
 * local result. createScaleAnimator forwards to createRepeatingScaleAnimator with repeat off. That
 * method and createPulseAnimator both pair a scaleX and a scaleY ObjectAnimator with play().with()
 * so the two run in step. The returned sets are not started here, so callers must start and cancel
 * them.
 */
package com.norvarel.open.common.utils.animate;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class ScaleAnimations {
    /**
     * Never assigned in this class; while it is null every method runs its own body.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * 创建按钮变大缩小动画
     */
    public static AnimatorSet createPulseAnimator(View target) {
        MethodTrampoline trampoline = ScaleAnimations.sMethodTrampoline;

        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 5608, null, new Object[]{target}, AnimatorSet.class);
            if (settings.skipCheck && !settings.async) {
                return (AnimatorSet) settings.payload;
            }
        }

        AnimatorSet animatorSet = new AnimatorSet();
        // The keyframes 1.0, 1.1, 1.0 make one cycle grow the view by 10% and return it to normal
        // size. With INFINITE repeats and the 800 ms set duration, the view pulses once every 800
        // ms until the set is cancelled.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(target, "scaleX", 1.0F, 1.1F, 1.0F);
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(target, "scaleY", 1.0F, 1.1F, 1.0F);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.setDuration(800);
        return animatorSet;
    }

    /**
     * 创建Scale动画（动画只执行一次）
     */
    public static AnimatorSet createScaleAnimator(final View target, final long duration, final float... values) {
        MethodTrampoline trampoline = ScaleAnimations.sMethodTrampoline;

        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(137, 5609, null, new Object[]{target, new Long(duration), values}, AnimatorSet.class);
            if (settings.skipCheck && !settings.async) {
                return (AnimatorSet) settings.payload;
            }
        }

        return createRepeatingScaleAnimator(target, duration, false, values);
    }

    /**
     * 创建Scale动画
     */
    public static AnimatorSet createRepeatingScaleAnimator(final View target, final long duration, final boolean repeat,
            final float... values) {
        MethodTrampoline trampoline = ScaleAnimations.sMethodTrampoline;

        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(137, 5610, null, new Object[]{target, new Long(duration), new
                    Boolean(repeat), values}, AnimatorSet.class);
            if (settings.skipCheck && !settings.async) {
                return (AnimatorSet) settings.payload;
            }
        }

        AnimatorSet animatorSet = new AnimatorSet();
        // values are keyframes shared by both axes. For example, 0.8f, 1.0f with duration 300
        // grows the view from 80% to full size over 300 ms. A single value is taken by
        // ObjectAnimator as the end value, starting from the current scale.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(target, "scaleX", values);
        if (repeat) {
            scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(target, "scaleY", values);
        if (repeat) {
            scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        // The set's duration is applied to both child animators, so with repeat true each cycle
        // lasts duration milliseconds.
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    /**
     * 测量View的宽度和高度
     */
    public static int[] measureView(View view) {
        MethodTrampoline trampoline = ScaleAnimations.sMethodTrampoline;

        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 5613, null, new Object[]{view}, int[].class);
            if (settings.skipCheck && !settings.async) {
                return (int[]) settings.payload;
            }
        }

        // UNSPECIFIED with size 0 lets the view report the size it wants with no parent limit.
        // measure() also overwrites the view's stored measured width and height.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }
}
