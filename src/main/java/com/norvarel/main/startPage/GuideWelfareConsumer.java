package com.norvarel.main.startPage;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.functions.Consumer;

/**
 * RxJava consumer that grants the newer welfare through the host, carrying the reward range
 * (min, max) and welfare captured when it was built.
 */
public final class GuideWelfareConsumer implements Consumer {
  // Hot-patch hook; when set, a patch may take over the call.
  public static MethodTrampoline sMethodTrampoline;

  private final NewerWelfare welfare;

  private final int min;

  private final int max;

  private final GuideFragment host;

  GuideWelfareConsumer(GuideFragment host, int min, int max, NewerWelfare welfare) {
    this.host = host;
    this.min = min;
    this.max = max;
    this.welfare = welfare;
  }

  @Override public void accept(Object value) throws Exception {
    MethodTrampoline methodTrampoline = sMethodTrampoline;
    if (methodTrampoline != null) {
      PatchSettings ret = methodTrampoline.invoke(1, 3055, this, new Object[]{value}, void.class);
      if (ret.skipCheck && !ret.async) {
        return;
      }
    }
    // The emitted value must be a Long; a null value passes through the cast, and any other type
    // throws ClassCastException.
    host.addRandomReward(min, max, welfare, (Long) value);
  }
}
