/*
 * Turns Activity lifecycle callbacks into behavior records. Create, start, resume, pause, stop and
 * destroy each pass the activity and an event name to recordActivityEvent, which builds an
 * ActivityBehaviorItem and hands it to BehaviorRecorder.addRecord. onCreate can attach an intent
 * extra selected by keys from addExtraKey, and onStart attaches thread and memory figures. Every
 * method first reads the static sMethodTrampoline. When one is installed and its result has
 * skipCheck set and async clear, the method returns at once and skips its own body.
 */
package com.norvarel.behavior;


import com.norvarel.qukan.patch.PatchSettings;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.norvarel.behavior.util.SystemStats;
import com.norvarel.behavior.item.ActivityBehaviorItem;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.util.ArrayList;
import java.util.List;

/**
 * 行为记录 Activity生命周期记录
 */
public class ActivityLifecycleRecorder implements Application.ActivityLifecycleCallbacks {
   /**
    * Shared by all instances. Each method copies it into a local once, so a change made during a
    * call does not affect that call.
    */
   public static MethodTrampoline sMethodTrampoline;
   /**
    * Null until the first key is added. Keys keep insertion order, and adding the same key twice
    * stores it twice.
    */
   private List<String> extraKeys;

    public void addExtraKey(String key) {
         MethodTrampoline trampoline = sMethodTrampoline;
         if (trampoline != null) {
             PatchSettings invokeResult = trampoline.invoke(1, 159, this, new Object[]{key}, void.class);
             if (invokeResult.skipCheck && !invokeResult.async) {
                 return;
             }
         }
         // Created lazily, so a recorder that never gets a key has no list; recordActivityEvent
         // checks for that null.
         if (extraKeys == null) {
             extraKeys = new ArrayList<>();
         }
         extraKeys.add(key);
     }

   @Override
   public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      MethodTrampoline trampoline = sMethodTrampoline;
      if (trampoline != null) {
         PatchSettings invokeResult = trampoline.invoke(1, 160, this, new Object[]{activity, savedInstanceState}, void.class);
         if (invokeResult.skipCheck && !invokeResult.async) {
            return;
         }
      }
      recordActivityEvent(activity, "onCreate");
   }

   @Override
   public void onActivityStarted(Activity activity) {
      MethodTrampoline trampoline = sMethodTrampoline;
      if (trampoline != null) {
         PatchSettings invokeResult = trampoline.invoke(1, 161, this, new Object[]{activity}, void.class);
         if (invokeResult.skipCheck && !invokeResult.async) {
            return;
         }
      }
      recordActivityEvent(activity, "onStart");
   }

   @Override
   public void onActivityResumed(Activity activity) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
               PatchSettings invokeResult = trampoline.invoke(1, 162, this, new Object[]{activity}, void.class);
               if (invokeResult.skipCheck && !invokeResult.async) {
                  return;
               }
            }
            recordActivityEvent(activity, "onResume");
   }

   @Override
   public void onActivityPaused(Activity activity) {
         MethodTrampoline trampoline = sMethodTrampoline;
         if (trampoline != null) {
            PatchSettings invokeResult = trampoline.invoke(1, 163, this, new Object[]{activity}, void.class);
            if (invokeResult.skipCheck && !invokeResult.async) {
               return;
            }
         }
         recordActivityEvent(activity, "onPause");
   }

   @Override
   public void onActivityStopped(Activity activity) {
         MethodTrampoline trampoline = sMethodTrampoline;
         if (trampoline != null) {
            PatchSettings invokeResult = trampoline.invoke(1, 164, this, new Object[]{activity}, void.class);
            if (invokeResult.skipCheck && !invokeResult.async) {
               return;
            }
         }
         recordActivityEvent(activity, "onStop");
   }

   @Override
   public void onActivityDestroyed(Activity activity) {
         MethodTrampoline trampoline = sMethodTrampoline;
         if (trampoline != null) {
            PatchSettings invokeResult = trampoline.invoke(1, 166, this, new Object[]{activity}, void.class);
            if (invokeResult.skipCheck && !invokeResult.async) {
               return;
            }
         }
         recordActivityEvent(activity, "onDestroy");
   }

   /**
    * Unlike the other callbacks, saving instance state produces no record.
    */
   @Override
   public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
         MethodTrampoline trampoline = sMethodTrampoline;
         if (trampoline != null) {
            PatchSettings invokeResult = trampoline.invoke(1, 165, this, new Object[]{activity, outState}, void.class);
            if (invokeResult.skipCheck && !invokeResult.async) {
               return;
            }
         }
         //NOOP
   }

    /**
     * Builds one record from the activity's simple class name, its toString() text and the event.
     * Extra is attached only when it is non-empty.
     */
    private void recordActivityEvent(Activity activity, String event) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invokeResult = trampoline.invoke(2, 167, this, new Object[]{activity, event}, void.class);
                if (invokeResult.skipCheck && !invokeResult.async) {
                    return;
                }
            }
            String extra = null;
            // Only onCreate with an intent reads extras. Each key overwrites extra in turn, so the
            // value of the last key in the list is what gets recorded, even when that value is
            // null. For example, keys [from, tab] with extras {from=push} record no extra, because
            // getString("tab") returns null.
            if (event.equals("onCreate") && activity.getIntent() != null) {
                if (extraKeys != null && extraKeys.size() > 0) {
                   for (String key : extraKeys){
                      Bundle extraBundle = activity.getIntent().getExtras();
                      if (extraBundle != null) {
                         extra = extraBundle.getString(key);
                      }
                   }
                }
            } else if (event.equals("onStart")) {
                // For onStart, extra becomes text such as
                // "currentThreadNum=12--maxMemory:256.0--totalMemory:…", with both figures read at
                // the moment of the callback.
                extra = "currentThreadNum=" + SystemStats.getThreadCount() + "--" + SystemStats.describeMemory();
            }

            ActivityBehaviorItem.ActivityItemBuilder builder = new ActivityBehaviorItem.ActivityItemBuilder(
                    activity.getClass().getSimpleName(), activity.toString(), event);
            // TextUtils.isEmpty treats null and "" alike, so such events are built without any
            // extra.
            if (!TextUtils.isEmpty(extra)) {
                builder.setExtra(extra);
            }

            // Going through addRecord applies its 350-entry cap and notifies its listener.
            BehaviorRecorder.addRecord(builder.build());
    }
}
