/*
 * Forwards a click to the guide fragment's bottom withdraw handler and passes the clicked view
 * through; the fragment is fixed at construction, so one listener serves one fragment.
 */
package com.norvarel.main.startPage;

import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class GuideClickListenerB implements View.OnClickListener {
  // Hot-patch hook; when set, a patch may take over the call.
  public static MethodTrampoline sMethodTrampoline;

  private final GuideFragment fragment;

  GuideClickListenerB(GuideFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View view) {
    MethodTrampoline methodTrampoline = sMethodTrampoline;
    if (methodTrampoline != null) {
      PatchSettings ret = methodTrampoline.invoke(1, 3042, this, new Object[]{view}, void.class);
      // When the patch claims the call synchronously, the fragment never sees the click.
      if (ret.skipCheck && !ret.async) {
        return;
      }
    }
    fragment.onBottomWithdrawClick(view);
  }
}
