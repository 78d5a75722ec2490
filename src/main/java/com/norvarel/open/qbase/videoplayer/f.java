package com.norvarel.open.qbase.videoplayer;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchResult;

import org.reactivestreams.Subscription;

/**
 * Stateless consumer that asks each new subscription for an unbounded number of items.
 */
public final class f implements io.reactivex.a.f {
  public static MethodTrampoline sMethodTrampoline;
  private static final f INSTANCE = new f();

  private f() {
  }

  public static io.reactivex.a.f getInstance() {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchResult patchResult = trampoline.invoke(9, 6432, null, new Object[0], io.reactivex.a.f.class);
      if (patchResult.isPatched && !patchResult.callOriginal) {
        return (io.reactivex.a.f) patchResult.result;
      }
    }
    return INSTANCE;
  }

  @Override public void accept(Object subscription) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchResult patchResult = trampoline.invoke(1, 6431, this, new Object[]{subscription}, void.class);
      if (patchResult.isPatched && !patchResult.callOriginal) {
        return;
      }
    }
    AdVideoView.requestUnbounded((Subscription)subscription);
  }
}
