/*
 * Click listener that forwards each click, with the clicked view, to onActionClick on the
 * AdVideoView captured by create; each create call yields a new listener unless the patch hook
 * supplies one.
 */
package com.norvarel.open.qbase.videoplayer;


import com.norvarel.qukan.patch.PatchSettings;
import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;

public final class a implements View.OnClickListener {
  public static MethodTrampoline sMethodTrampoline;
  private final AdVideoView view;

  private a(AdVideoView view) {
    this.view = view;
  }

  /**
   * Static factory, so the constructor stays private; with a hook set, it may return the hook's
   * listener instead.
   */
  public static View.OnClickListener create(AdVideoView view) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(9, 6420, null, new Object[]{view},
          View.OnClickListener.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (View.OnClickListener) patchResult.payload;
      }
    }
    return new a(view);
  }

  @Override public void onClick(View receiver) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(1, 6419, this, new Object[]{receiver}, void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }
    view.onActionClick(receiver);
  }
}
