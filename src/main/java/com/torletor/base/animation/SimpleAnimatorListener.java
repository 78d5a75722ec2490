/*
 * Gives empty implementations of all four Animator.AnimatorListener callbacks for property
 * animations: start, end, cancel and repeat, so a subclass overrides only those it cares about.
 * Each callback only consults the static sMethodTrampoline, passing itself and the animator;
 * whether or not the result asks for an early return, the method ends right after. Overriding a
 * callback without calling super therefore skips only that trampoline call.
 */
package com.torletor.base.animation;

import android.animation.Animator;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class SimpleAnimatorListener implements Animator.AnimatorListener {
    /**
     * Static, so setting it affects every instance and every subclass callback that is not
     * overridden.
     */
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public void onAnimationStart(Animator animation) {
        MethodTrampoline methodTrampoline = SimpleAnimatorListener.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 13486, this, new Object[]{animation}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        MethodTrampoline methodTrampoline = SimpleAnimatorListener.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 13487, this, new Object[]{animation}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // For a cancelled animator Android calls onAnimationEnd after onAnimationCancel, so a
        // subclass overriding both sees both calls.
        MethodTrampoline methodTrampoline = SimpleAnimatorListener.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 13488, this, new Object[]{animation}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        MethodTrampoline methodTrampoline = SimpleAnimatorListener.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 13489, this, new Object[]{animation}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
    }
}
