package com.norvarel.open.qbase.videoplayer;

import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchResult;

/**
 * Click listener bound to one AdVideoView, which forwards each click to its action handler.
 */
public final class a implements View.OnClickListener {
  public static MethodTrampoline sMethodTrampoline;
  private final AdVideoView view;

  private a(AdVideoView view) {
    this.view = view;
  }

  public static View.OnClickListener create(AdVideoView view) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      // Static calls pass a null receiver to the trampoline; instance calls pass this.
      PatchResult patchResult = trampoline.invoke(9, 6420, null, new Object[]{view},
          View.OnClickListener.class);
      if (patchResult.isPatched && !patchResult.callOriginal) {
        return (View.OnClickListener) patchResult.result;
      }
    }
    return new a(view);
  }

  @Override public void onClick(View receiver) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchResult patchResult = trampoline.invoke(1, 6419, this, new Object[]{receiver}, void.class);
      if (patchResult.isPatched && !patchResult.callOriginal) {
        return;
      }
    }
    view.onActionClick(receiver);
  }
}
