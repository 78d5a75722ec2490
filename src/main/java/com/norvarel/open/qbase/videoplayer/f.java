/*
 * Shared stateless RxJava Consumer that receives each Reactive Streams Subscription and passes it
 * to AdVideoView.requestUnbounded.
 */
package com.norvarel.open.qbase.videoplayer;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.patch.MethodTrampoline;

import org.reactivestreams.Subscription;

public final class f implements io.reactivex.functions.Consumer {
  public static MethodTrampoline sMethodTrampoline;
  private static final f INSTANCE = new f();

  private f() {
  }

  /**
   * Returns the single instance made at class load, or the hook's consumer if the hook takes over.
   */
  public static io.reactivex.functions.Consumer getInstance() {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(9, 6432, null, new Object[0], io.reactivex.functions.Consumer.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (io.reactivex.functions.Consumer) patchResult.payload;
      }
    }
    return INSTANCE;
  }

  /**
   * The value must be a Subscription, or the cast fails with ClassCastException; when the hook
   * skips, the subscription is not passed on.
   */
  @Override public void accept(Object subscription) throws Exception {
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
