/*
 * Forwards a click to the guide fragment's top withdraw handler, using the fragment the listener
 * was built with; a patch hook may take the click instead.
 */
package com.norvarel.main.startPage;

import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class GuideClickListenerA implements View.OnClickListener {
  // Hot-patch hook; when set, a patch may take over the call.
  public static MethodTrampoline sMethodTrampoline;

  private final GuideFragment fragment;

  GuideClickListenerA(GuideFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View view) {
    MethodTrampoline methodTrampoline = sMethodTrampoline;
    if (methodTrampoline != null) {
      PatchSettings ret = methodTrampoline.invoke(1, 3043, this, new Object[]{view}, void.class);
      // Only a synchronous patch result with skipCheck set stops the fragment call.
      if (ret.skipCheck && !ret.async) {
        return;
      }
    }
    fragment.onTopWithdrawClick(view);
  }
}
