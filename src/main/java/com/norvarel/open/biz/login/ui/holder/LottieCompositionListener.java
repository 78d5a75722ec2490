/*
 * Adapts a Lottie load listener to the WeChat login screen. The static of factory wraps an
 * animation view, and when the composition result arrives, onResult hands both to
 * WechatLoginViewHolder.playComposition, which starts the looping animation. Each method first
 * consults the shared static sMethodTrampoline hook; when one is set and its settings report
 * skipCheck true and async false, the hook's outcome replaces the body.
 */
package com.norvarel.open.biz.login.ui.holder;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class LottieCompositionListener implements LottieListener {
    public static MethodTrampoline sMethodTrampoline;
    private final LottieAnimationView animationView;

    private LottieCompositionListener(LottieAnimationView animationView) {
        this.animationView = animationView;
    }

    /**
     * The constructor is private, so instances come only from here; when the hook overrides this
     * method, its payload is cast and returned instead.
     */
    public static LottieListener of(LottieAnimationView lav) {
        if (sMethodTrampoline != null) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            PatchSettings patchSettings = methodTrampoline.invoke(9, 4438, null, new Object[]{lav}, LottieListener.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (LottieListener) patchSettings.payload;
            }
        }

        return new LottieCompositionListener(
                lav
        );
    }

    @Override
    public void onResult(Object compositionRef) {
        if (sMethodTrampoline != null) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            PatchSettings patchSettings = methodTrampoline.invoke(1, 4437, this, new Object[]{compositionRef}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // The raw listener delivers an Object, so the cast requires that only LottieComposition
        // results arrive here.
        WechatLoginViewHolder.playComposition(animationView, (LottieComposition) compositionRef);
    }
}
