/*
 * Implements every callback of android.view.animation's Animation.AnimationListener with a body
 * that does nothing beyond the sMethodTrampoline check, so a subclass can override just the
 * callbacks it needs and inherit empty ones for the rest. When the trampoline returns skipCheck
 * true with async false the method returns early, which changes nothing here because no further
 * code follows.
 */
package com.torletor.base.animation;

import android.view.animation.Animation;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class SimpleAnimationListener implements Animation.AnimationListener {
    /**
     * Static, so it is shared by all instances; while it stays null each callback returns without
     * doing anything.
     */
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public void onAnimationStart(Animation animation) {
        MethodTrampoline methodTrampoline = SimpleAnimationListener.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 13483, this, new Object[]{animation}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        MethodTrampoline methodTrampoline = SimpleAnimationListener.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 13484, this, new Object[]{animation}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        MethodTrampoline methodTrampoline = SimpleAnimationListener.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 13485, this, new Object[]{animation}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
    }
}
