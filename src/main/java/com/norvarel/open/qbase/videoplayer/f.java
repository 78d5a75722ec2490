package com.norvarel.open.qbase.videoplayer;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.patch.MethodTrampoline;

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
      PatchSettings patchResult = trampoline.invoke(9, 6432, null, new Object[0], io.reactivex.a.f.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (io.reactivex.a.f) patchResult.payload;
      }
    }
    return INSTANCE;
  }

  @Override public void accept(Object subscription) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(1, 6431, this, new Object[]{subscription}, void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }
    AdVideoView.requestUnbounded((Subscription)subscription);
  }
}
