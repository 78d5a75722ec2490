/*
 * Runnable that carries one Activity and, when run, calls AccountServiceImpl's static helper to
 * create and show a WxDialog for it; showLoginDialog posts it to that activity's UI thread.
 */
package com.norvarel.account.service;


import com.norvarel.qukan.patch.PatchSettings;
import android.app.Activity;

import com.norvarel.qukan.patch.MethodTrampoline;

public final class AccountServiceImpl$$Lambda$0 implements Runnable {
    // Patch hook: a handled, non-pass-through result replaces the method body.
    public static MethodTrampoline sMethodTrampoline;

  /**
   * showLoginDialog builds this only after checking that the activity is non-null.
   */
  private final Activity arg$1;

  AccountServiceImpl$$Lambda$0(Activity activity) {
    this.arg$1 = activity;
  }

  @Override
  public void run() {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (null != trampoline) {
      PatchSettings result = trampoline.invoke(1, 33, this, new Object[]{}, void.class);
      if (result.skipCheck && !result.async) {
        return;
      }
    }

    AccountServiceImpl._lambda$showLoginDialog$0$AccountServiceImpl(arg$1);
  }
}
