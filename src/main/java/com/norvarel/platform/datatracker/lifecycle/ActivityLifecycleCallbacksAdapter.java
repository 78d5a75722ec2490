/*
 * Tracks the app's activities through the platform lifecycle callbacks. It keeps a weak reference
 * to the most recently created or resumed activity, plus a weak-reference list of created
 * activities that are not yet finished. Activities are added on create and dropped on stop once
 * they are finishing. Helpers report the app process's importance, check for a launcher entry
 * intent, and finish every tracked activity. Weak references let the system collect activities
 * this class still lists.
 */
package com.norvarel.platform.datatracker.lifecycle;


import com.norvarel.qukan.patch.PatchSettings;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityLifecycleCallbacksAdapter implements Application.ActivityLifecycleCallbacks {
  // Hot-patch hook: when set, a loaded patch may take over a method's body.
  public static MethodTrampoline sMethodTrampoline;
  /**
   * Set on create and updated on resume; starts null, and getCurrentActivity returns null until
   * some activity is created.
   */
  private WeakReference<Activity> currentActivity;
  /**
   * A copy-on-write list, so iteration in close and removeActivity works on a snapshot and is not
   * disturbed by concurrent adds or removes.
   */
  private CopyOnWriteArrayList<WeakReference<Activity>> activities = new CopyOnWriteArrayList<>();

  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(1, 7848, this, new Object[]{activity, bundle}, void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }
    if (currentActivity != null) {
      // Clearing the old reference empties it for anyone else still holding that same
      // WeakReference object, not just this field.
      currentActivity.clear();
    }
    currentActivity = new WeakReference<>(activity);
    // Every created activity is appended, so several instances of one class can be listed at once.
    activities.add(new WeakReference<>(activity));
  }

  @Override
  public void onActivityStarted(Activity activity) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(1, 7849, this, new Object[]{activity}, void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(1, 7850, this, new Object[]{activity}, void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }
    // Until the first onActivityCreated, resumes are ignored and the current activity stays unset.
    if (currentActivity == null) {
      return;
    }
    Activity curActivity = currentActivity.get();
    // If the previous activity has been collected, get() returns null and equals(null) is false,
    // so the resumed activity takes over.
    if (!activity.equals(curActivity)) {
      currentActivity = new WeakReference<>(activity);
    }
  }

  @Override
  public void onActivityPaused(Activity activity) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(1, 7851, this, new Object[]{activity}, void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(1, 7853, this, new Object[]{activity, bundle}, void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(1, 7852, this, new Object[]{activity}, void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }
    // Only finishing activities are removed; a stop for a configuration change or backgrounding
    // leaves the entry in place.
    if (activity.isFinishing()) {
      removeActivity(activity);
    }
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(1, 7854, this, new Object[]{activity}, void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }
  }

  /**
   * May return null both before any activity is created and after the referenced activity is
   * collected.
   */
  @Nullable
  public Activity getCurrentActivity() {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(1, 7855, this, new Object[0], Activity.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (Activity) patchResult.payload;
      }
    }
    if (currentActivity == null) return null;
    return currentActivity.get();
  }

  // Removes the first tracked entry that is the same activity or of the same class.
  private synchronized void removeActivity(Activity activity) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(34, 7856, this, new Object[]{activity}, void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }
    // Stops after the first match, so with two instances of one class only one entry goes per
    // call. Entries whose activity was collected are skipped and stay in the list.
    if (activities != null) {
      Iterator<WeakReference<Activity>> it = activities.iterator();
      while (it.hasNext()) {
        WeakReference<Activity> activityWF = it.next();
        Activity act = activityWF.get();
        if (act != null) {
          if (activity.equals(act)
                  || activity.getClass().getCanonicalName().equals(act.getClass().getCanonicalName())) {
            // Removing during iteration is allowed here because the copy-on-write iterator walks a
            // snapshot.
            activities.remove(activityWF);
            return;
          }
        }
      }
    }
  }

  protected int lookForeground(Context mContext) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(4, 7857, this, new Object[]{mContext}, int.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (Integer) patchResult.payload;
      }
    }
    // Stays 0 when there is no ActivityManager, the process list is null or empty, or no process
    // is named after the package.
    int importance = 0;
    ActivityManager am = (ActivityManager) mContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
    if (am != null) {
      List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
      if (list != null && list.size() > 0) {
        ActivityManager.RunningAppProcessInfo processInfo;
        boolean currentApp = false;
        Iterator<ActivityManager.RunningAppProcessInfo> processIterator = list.iterator();
        String pkgName = mContext.getApplicationContext().getPackageName();
        // The first pass only checks that a process named after the package exists; the second
        // loop then reads its importance. For a foreground app this is
        // RunningAppProcessInfo.IMPORTANCE_FOREGROUND, which is 100.
        while (processIterator.hasNext()) {
          processInfo = processIterator.next();
          if (TextUtils.equals(pkgName, processInfo.processName)) {
            currentApp = true;
            break;
          }
        }
        if (currentApp) {
          variable:
          for (ActivityManager.RunningAppProcessInfo running : list) {
            if (TextUtils.equals(pkgName, running.processName)) {
              importance = running.importance;
              break variable;
            }
          }
        }
      }
    }
    return importance;
  }

  protected boolean isMainActivity(Activity activity) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(4, 7858, this, new Object[]{activity}, boolean.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (Boolean) patchResult.payload;
      }
    }
    Intent intent = activity.getIntent();
    // True only for an activity started by a launcher entry: action MAIN together with category
    // LAUNCHER.
    return "android.intent.action.MAIN".equals(intent.getAction()) && intent.hasCategory("android.intent.category.LAUNCHER");
  }

  public void close() {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(1, 7859, this, new Object[0], void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }
    if (activities != null) {
      // Finishes every still-live tracked activity but leaves the list as is; entries are dropped
      // later when each activity's onActivityStopped sees it finishing.
      for (WeakReference<Activity> activity : activities) {
        if (activity != null) {
          Activity act = activity.get();
          if (act != null) act.finish();
        }
      }
    }
  }
}
