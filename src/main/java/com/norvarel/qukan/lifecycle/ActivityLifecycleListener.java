/*
 * Implements Application.ActivityLifecycleCallbacks so that its seven callbacks forward the
 * activity, and any Bundle, to the shared sMethodTrampoline hook. Each callback passes this as the
 * receiver and its own distinct id, so the hook can tell the events apart. When no hook is set, or
 * the result lacks skipCheck with async clear, the callback returns without doing anything else.
 * All behavior for these events therefore comes from the hook.
 */
package com.norvarel.qukan.lifecycle;


import com.norvarel.qukan.patch.PatchSettings;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.norvarel.qukan.patch.MethodTrampoline;

public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

  /**
   * Static, so one hook serves every instance; each callback copies it to a local before the null
   * check.
   */
  public static MethodTrampoline sMethodTrampoline;

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    MethodTrampoline sMethodTrampoline = ActivityLifecycleListener.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      // Both the early return and the fall-through end the method, so the hook's effect comes only
      // from what invoke itself does.
      PatchSettings patchResult = sMethodTrampoline.invoke(1, 11170, this,
              new Object[]{activity, savedInstanceState}, void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }

  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    MethodTrampoline sMethodTrampoline = ActivityLifecycleListener.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings patchResult = sMethodTrampoline.invoke(1, 11176, this, new Object[]{activity}, void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }

  }

  @Override
  public void onActivityPaused(Activity activity) {
    MethodTrampoline sMethodTrampoline = ActivityLifecycleListener.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings patchResult = sMethodTrampoline.invoke(1, 11173, this, new Object[]{activity}, void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }

  }

  @Override
  public void onActivityResumed(Activity activity) {
    MethodTrampoline sMethodTrampoline = ActivityLifecycleListener.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings patchResult = sMethodTrampoline.invoke(1, 11172, this, new Object[]{activity}, void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }

  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    MethodTrampoline sMethodTrampoline = ActivityLifecycleListener.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      // outState is the platform's Bundle for this save. It is handed to the hook, and nothing is
      // written to it here.
      PatchSettings patchResult = sMethodTrampoline.invoke(1, 11175, this,
              new Object[]{activity, outState}, void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }

  }

  @Override
  public void onActivityStarted(Activity activity) {
    MethodTrampoline sMethodTrampoline = ActivityLifecycleListener.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings patchResult = sMethodTrampoline.invoke(1, 11171, this, new Object[]{activity}, void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }

  }

  @Override
  public void onActivityStopped(Activity activity) {
    MethodTrampoline sMethodTrampoline = ActivityLifecycleListener.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings patchResult = sMethodTrampoline.invoke(1, 11174, this, new Object[]{activity}, void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }

  }

}
