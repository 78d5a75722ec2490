/*
 * Receives a loaded Lottie composition and hands it to the guide fragment, together with the
 * animate flag fixed when the listener was made; a patch hook may intercept the result first.
 */
package com.norvarel.main.startPage;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class GuideLottieListener implements LottieListener {
  // Hot-patch hook; when set, a patch may take over the call.
  public static MethodTrampoline sMethodTrampoline;

  private final GuideFragment fragment;

  private final boolean animate;

  GuideLottieListener(GuideFragment fragment, boolean animate) {
    this.fragment = fragment;
    this.animate = animate;
  }

  @Override public void onResult(Object result) {
    MethodTrampoline methodTrampoline = sMethodTrampoline;
    if (methodTrampoline != null) {
      PatchSettings ret = methodTrampoline.invoke(1, 3045, this, new Object[]{result}, void.class);
      if (ret.skipCheck && !ret.async) {
        return;
      }
    }
    // The result is cast to LottieComposition, so any other result type throws ClassCastException
    // here.
    fragment.onCompositionLoaded(animate, (LottieComposition) result);
  }
}
