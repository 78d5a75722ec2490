/*
 * RxJava Consumer that hands each progress value to updateProgress on the AdVideoView captured at
 * creation.
 */
package com.norvarel.open.qbase.videoplayer;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.patch.MethodTrampoline;

public final class c implements io.reactivex.functions.Consumer {
  public static MethodTrampoline sMethodTrampoline;
  private final AdVideoView view;

  private c(AdVideoView view) {
    this.view = view;
  }

  /**
   * Each call builds a separate consumer bound to the given view unless the hook returns its own.
   */
  public static io.reactivex.functions.Consumer create(AdVideoView view) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(9, 6426, null, new Object[]{view},
          io.reactivex.functions.Consumer.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (io.reactivex.functions.Consumer) patchResult.payload;
      }
    }
    return new c(view);
  }

  /**
   * Values must be Integers, since the cast throws ClassCastException otherwise; when the patch
   * hook skips, the view is not touched.
   */
  @Override public void accept(Object progress) throws Exception {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(1, 6425, this, new Object[]{progress}, void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }
    view.updateProgress((java.lang.Integer)progress);
  }
}
