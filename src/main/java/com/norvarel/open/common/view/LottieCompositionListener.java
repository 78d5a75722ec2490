/*
 * Connects an asynchronous Lottie composition load to a loading animation. MultipleStatusView
 * creates one instance per URL load, and when the result arrives it is passed, with the view given
 * at construction, to MultipleStatusView.setAnimationComposition.
 */
package com.norvarel.open.common.view;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class LottieCompositionListener implements LottieListener {
    /**
     * Static hook checked first in onResult. When it is non-null and its result has skipCheck true
     * and async false, onResult returns without forwarding anything.
     */
    public static MethodTrampoline sMethodTrampoline;
    private final LottieAnimationView animationView;

    LottieCompositionListener(LottieAnimationView animationView) {
        this.animationView = animationView;
    }

    @Override
    public void onResult(Object composition) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings;
            if ((patchSettings = sMethodTrampoline.invoke(1, 5824, this, new Object[]{composition}, void.class)).skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        MultipleStatusView.setAnimationComposition(animationView, (LottieComposition) composition);
    }
}
