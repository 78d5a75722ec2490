/*
 * Process-wide singleton that keeps an ordered list of live activities and acts on it: it finds
 * the newest one not finishing, finishes every tracked activity, or ends the process.
 * ActivityTracker adds and removes activities from its lifecycle callbacks, and getActivities
 * creates the list lazily. Changes to the list lock on the class object, the same lock getInstance
 * uses when it builds the instance. Each method returns the trampoline's payload, or returns
 * early, when the settings it gets back have skipCheck set and async clear.
 */
package com.norvarel.agile.core;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.Nullable;
import android.util.Log;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class AgileCore {

    // Hot-patch hook: when set, calls may be redirected to a patched implementation.
    public static MethodTrampoline sMethodTrampoline;
    protected final String tag = getClass().getSimpleName();
    private Application application;
    private List<Activity> activities;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AgileCore instance;

    private AgileCore() {
    }

    public static AgileCore getInstance() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 91, null, new Object[0], AgileCore.class);
            if (patch.skipCheck && !patch.async) {
                return (AgileCore) patch.payload;
            }
        }
        // The outer null check skips the lock on every call after creation. The inner check, taken
        // inside the lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (AgileCore.class) {
                if (instance == null) {
                    instance = new AgileCore();
                }
            }
        }

        return instance;
    }

    /**
     * Stores the application and returns the shared instance, so callers can chain
     * getInstance().init(app) as ActivityTracker does.
     */
    public AgileCore init(Application application) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 92, this, new Object[]{application}, AgileCore.class);
            if (patch.skipCheck && !patch.async) {
                return (AgileCore) patch.payload;
            }
        }
        this.application = application;
        return instance;
    }

    @Nullable
    public Activity getTopActivity() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 98, this, new Object[0], Activity.class);
            if (patch.skipCheck && !patch.async) {
                return (Activity) patch.payload;
            }
        }
        // Scans from the end because activities are appended in creation order. With the list A,
        // B, C where C is finishing, the loop skips C and returns B. It returns null when the list
        // is missing or empty, or when every entry is null or finishing.
        if (activities != null && !activities.isEmpty()) {
            for(int i = activities.size() - 1; i >= 0; --i) {
                Activity activity = activities.get(i);
                if (activity != null && !activity.isFinishing()) {
                    return activity;
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * The activity the user sees now: the newest one that is not finishing.
     */
    @Nullable
    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    @SuppressWarnings("unchecked")
    public List<Activity> getActivities() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 99, this, new Object[0], List.class);
            if (patch.skipCheck && !patch.async) {
                return (List<Activity>) patch.payload;
            }
        }
        if (activities == null) {
            activities = new LinkedList<>();
            return activities;
        } else {
            return activities;
        }
    }

    public void addActivity(Activity activity) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 100, this, new Object[]{activity}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        synchronized (AgileCore.class) {
            List<Activity> activities = getActivities();
            // The contains check keeps a single entry per activity even if addActivity is called
            // twice for it.
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }
    }

    public void removeActivity(Activity activity) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 101, this, new Object[]{activity}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Removing before any activity was added only logs a warning, because the list has not
        // been created yet.
        if (this.activities == null) {
            Log.w(tag, "mActivityList == null when removeActivity(Activity)");
        } else {
            synchronized (AgileCore.class) {
                if (activities.contains(activity)) {
                    activities.remove(activity);
                }
            }
        }
    }

    public void finishAll() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 107, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        synchronized (AgileCore.class) {
            List<Activity> activities = getActivities();
            // Each entry is removed through the iterator before finish is called, so the list is
            // empty when the loop ends. A later removeActivity for the same activity then finds
            // nothing to remove.
            for (Iterator<Activity> iterator = activities.iterator(); iterator.hasNext(); ) {
                Activity activity = iterator.next();
                iterator.remove();
                activity.finish();
            }
        }
    }

    public void onProcessExit() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 108, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // All tracked activities are finished before the process is killed. An exception from any
        // step is printed, and the method then returns normally.
        try {
            finishAll();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
