/*
 * Lifecycle callback that feeds activity creation and destruction into the shared AgileCore list.
 * The constructor gets the singleton and passes it the application, so the tracker is built before
 * any callbacks arrive. Only onActivityCreated and onActivityDestroyed change state; the other
 * callbacks consult the trampoline and otherwise do nothing. An activity can opt out of tracking
 * with a boolean intent extra. When an activity is destroyed, it is removed from the list and its
 * content root view is passed to ViewUtils.release.
 */
package com.norvarel.agile.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;

import com.norvarel.agile.core.AgileCore;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    // Hot-patch hook: when set, calls may be redirected to a patched implementation.
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Same object as AgileCore.getInstance(), since init returns the singleton.
     */
    private AgileCore activityStack;

    public ActivityTracker(Application application) {
        activityStack = AgileCore.getInstance().init(application);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        MethodTrampoline sMethodTrampoline = ActivityTracker.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 83, this, new Object[]{activity, savedInstanceState},
                    void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // An activity with no intent is tracked. Otherwise it is tracked unless its intent carries
        // is_not_add_activity_list set to true; a missing extra defaults to false, which means
        // tracked.
        boolean addActivityList = activity.getIntent() == null ? true : !activity.getIntent().getBooleanExtra("is_not_add_activity_list", false);
        if (addActivityList) {
            activityStack.addActivity(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        MethodTrampoline sMethodTrampoline = ActivityTracker.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 84, this, new Object[]{activity}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        MethodTrampoline sMethodTrampoline = ActivityTracker.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 85, this, new Object[]{activity}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        MethodTrampoline sMethodTrampoline = ActivityTracker.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 86, this, new Object[]{activity}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        MethodTrampoline sMethodTrampoline = ActivityTracker.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 87, this, new Object[]{activity}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        MethodTrampoline sMethodTrampoline = ActivityTracker.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 88, this, new Object[]{activity, outState},
                    void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        MethodTrampoline sMethodTrampoline = ActivityTracker.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 89, this, new Object[]{activity}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Also called for activities that opted out. For those it finds nothing to remove, or only
        // logs a warning if the list was never created.
        activityStack.removeActivity(activity);
        // android.R.id.content is the framework container that holds the activity's layout; it is
        // cast to ViewGroup for release.
        com.norvarel.agile.uitl.ViewUtils.release((ViewGroup)activity.findViewById(android.R.id.content));
    }
}
