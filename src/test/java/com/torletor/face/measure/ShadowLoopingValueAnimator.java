package com.torletor.face.measure;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.animation.ValueAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's own ValueAnimator shadow turns an endless repeat count into one repeat; the face
 * scan waits on its repeats for the result, so here an endless animation stays endless, as on a
 * phone (tests bound their own waits).
 */
@Implements(ValueAnimator.class)
public class ShadowLoopingValueAnimator {
    @RealObject
    private ValueAnimator realObject;

    @Implementation
    protected void setRepeatCount(int value) {
        // Direct calls ValueAnimator's own setRepeatCount, past this shadow, so INFINITE (-1) is
        // kept as given.
        reflector(ValueAnimatorReflector.class, realObject).setRepeatCount(value);
    }

    @ForType(ValueAnimator.class)
    interface ValueAnimatorReflector {
        @Direct
        void setRepeatCount(int value);
    }
}
