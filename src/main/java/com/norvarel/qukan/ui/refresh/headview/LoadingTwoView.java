/*
 * Plays a Lottie loading animation whose frame follows a pull percentage, then pulses it while
 * loading. setPercentage clamps the value and seeks the animation to it. startLoading jumps to the
 * last frame and runs an endless scale-and-alpha pulse, and stopLoading ends the pulse and
 * restores full scale and opacity. Each method first lets sMethodTrampoline take the call.
 */
package com.norvarel.qukan.ui.refresh.headview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.airbnb.lottie.LottieAnimationView;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.R;

public class LoadingTwoView extends LottieAnimationView {

    // Hot-patch hook: when set, each method may be handled by a patch instead.
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Last progress passed to setProgress, so startLoading can skip seeking when it is already 1.
     */
    private float progress = 0;

    public LoadingTwoView(Context context) {
        this(context, null);
    }

    public LoadingTwoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingTwoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAnimation(R.raw.loading);
    }

    public void setPercentage (float p) {
        MethodTrampoline trampoline = LoadingTwoView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12163, this, new Object[]{p}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Clamped into [0, 1], e.g. 1.5 seeks to the last frame and -1 to the first.
        if (p >= 1) p = 1;
        if (p < 0) p = 0;
        this.progress = p;
        setProgress(p);
    }

    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    private ObjectAnimator alphaAnimator;
    private AnimatorSet animatorSet;

    public void startLoading() {
        MethodTrampoline trampoline = LoadingTwoView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12164, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Loading always shows the final frame.
        if (progress != 1) {
            progress = 1;
            setProgress(1);
        }
        // The animators are built once and reused; each goes from 1 to 0.5 to 1 and repeats
        // forever, inside a new 600 ms set on each call.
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

    public void stopLoading() {
        MethodTrampoline trampoline = LoadingTwoView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12165, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        if (animatorSet != null) {
            animatorSet.end();
            animatorSet.cancel();
            animatorSet = null;
            clearAnimation();
        }
        // Resets the three properties the pulse changes, so the view is left at normal size and
        // opacity even if the pulse stopped mid-cycle.
        setScaleX(1.0f);
        setScaleY(1.0f);
        setAlpha(1.0f);
    }
}
