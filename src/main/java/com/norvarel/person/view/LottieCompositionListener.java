/*
 * Receives the result of an asynchronous Lottie composition load. It passes that result, cast to
 * LottieComposition, to PersonHeadLinearLayout.setAnimationComposition for the view captured at
 * construction.
 */
package com.norvarel.person.view;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class LottieCompositionListener implements LottieListener {
    public static MethodTrampoline sMethodTrampoline;

    private final LottieAnimationView animationView;

    LottieCompositionListener(LottieAnimationView animationView) {
        this.animationView = animationView;
    }

    @Override
    public void onResult(Object composition) {
        // Hot-patch hook: an installed patch may replace this method
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 7649, this, new Object[]{composition}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // The cast assumes the listener is registered for a composition result, as bindTabView
        // does through LottieCompositionFactory.fromUrl; a null result passes the cast and is then
        // ignored by setAnimationComposition.
        PersonHeadLinearLayout.setAnimationComposition(animationView, (LottieComposition) composition);
    }
}
