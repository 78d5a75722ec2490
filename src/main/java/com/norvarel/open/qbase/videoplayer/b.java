/*
 * RxJava Function that turns each incoming tick, expected to be a Long, into the result of
 * queryCurrentPosition on the AdVideoView captured at creation.
 */
package com.norvarel.open.qbase.videoplayer;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.patch.MethodTrampoline;

public final class b implements io.reactivex.functions.Function {
  public static MethodTrampoline sMethodTrampoline;
  private final AdVideoView view;

  private b(AdVideoView view) {
    this.view = view;
  }

  public static io.reactivex.functions.Function create(AdVideoView view) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(9, 6423, null, new Object[]{view},
          io.reactivex.functions.Function.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (io.reactivex.functions.Function) patchResult.payload;
      }
    }
    return new b(view);
  }

  /**
   * The tick is cast to Long, so any other type throws ClassCastException; whatever
   * queryCurrentPosition returns is passed on by the operator that uses this function.
   */
  @Override public Object apply(Object tick) throws Exception {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(1, 6422, this, new Object[]{tick}, Object.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return patchResult.payload;
      }
    }
    return view.queryCurrentPosition((java.lang.Long)tick);
  }
}
