/*
 * Runnable that carries a slot ID and a callback onto ThreadUtil's executor. When run, it hands
 * them to AdServiceImpl's two-argument loadAd, which builds and sends the ad request away from the
 * caller's thread.
 */
package com.norvarel.ad;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.open.common.spi.ad.AdCallback;
import com.norvarel.qukan.patch.MethodTrampoline;

public final class AdLoadTask implements Runnable {
    // Patch hook: a handled, non-pass-through result replaces the method body.
    public static MethodTrampoline sMethodTrampoline;

  private final AdServiceImpl adService;
  private final String adSlotId;
  private final AdCallback listener;

  AdLoadTask(AdServiceImpl adService, String adSlotId, AdCallback listener) {
    this.adService = adService;
    this.adSlotId = adSlotId;
    this.listener = listener;
  }

  @Override
  public void run() {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (null != trampoline) {
      PatchSettings result = trampoline.invoke(1, 40, this, new Object[]{}, void.class);
      if (result.skipCheck && !result.async) {
        return;
      }
    }

    // The public loadAd has already checked that the slot ID is non-empty before queueing this
    // task.
    adService.loadAd(adSlotId, listener);
  }

}
