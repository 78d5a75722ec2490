/*
 * Runnable that, when run, has the guide fragment preload its Wx images; a patch hook checked
 * first can replace the call.
 */
package com.norvarel.main.startPage;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class GuideRefreshRunnable implements Runnable {
  // Hot-patch hook; when set, a patch may take over the call.
  public static MethodTrampoline sMethodTrampoline;

  private final GuideFragment fragment;

  GuideRefreshRunnable(GuideFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void run() {
    MethodTrampoline methodTrampoline = sMethodTrampoline;
    if (methodTrampoline != null) {
      // No arguments are passed because run takes none; the patch sees only this runnable.
      PatchSettings ret = methodTrampoline.invoke(1, 3044, this, new Object[0], void.class);
      if (ret.skipCheck && !ret.async) {
        return;
      }
    }
    fragment.preloadWxImages();
  }
}
