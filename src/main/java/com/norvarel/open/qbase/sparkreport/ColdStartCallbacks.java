/*
 * Finishes the cold-start measurement when an activity is created. This happens only in the main
 * process, and only while the reporter is not yet ready. In parallel mode it first blocks until
 * the task manager's last business and cold-start tasks finish, then records the gap since the
 * previous step and starts the report. Every callback first hands its arguments to a static
 * trampoline when one is set, and returns at once when the result has skipCheck set and async
 * clear. The callbacks other than creation do nothing else.
 */
package com.norvarel.open.qbase.sparkreport;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.norvarel.framework.core.utils.ProcessUtils;
import com.norvarel.open.qbase.sparkreport.base.ConditionTask;
import com.norvarel.open.qbase.sparkreport.task.SparkTaskManager;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

public class ColdStartCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * When null, every callback runs its own body; when set, each callback passes its own id along
     * with this instance and its arguments.
     */
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Read into a local once so the null check and the call use the same instance even if the
        // static field changes meanwhile.
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 6245, this, new Object[]{activity, bundle}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Once reportColdStart has set the reporter ready, later activities skip this block, so
        // the report is started only once; other processes never measure cold start here.
        if (!SparkReporter.isReady() && ProcessUtils.isMainProcess(activity)) {
            if (SparkTaskManager.parallelMode) {
                // Example: if the wait starts at 5000 ms and both waits return at 5300 ms,
                // block_time is stored as 300, uncapped because putTime is used rather than
                // putCappedTime.
                long startWait = System.currentTimeMillis();
                final List<ConditionTask> bizTasks = SparkTaskManager.bizTasks;
                List<ConditionTask> coldStartTasks = SparkTaskManager.coldStartTasks;
                Log.d("ColdStartQueueManager", "activity create start wait time is " + startWait);
                // In parallel mode, activity creation blocks until the last business and cold-start
                // tasks finish. The wait is recorded as block_time.
                SparkTaskManager.waitForLastTask(bizTasks);
                SparkTaskManager.waitForLastTask(coldStartTasks);
                SparkReporter.putTime("block_time", System.currentTimeMillis() - startWait);
                Log.d("ColdStartQueueManager", "activity create continue time is " + System.currentTimeMillis() + " cost " + (System.currentTimeMillis() - startWait));
            }
            // Stores the time since the last markStepStart or recordStepTime call, capped at 10
            // seconds, before reportColdStart marks ready and schedules the upload.
            SparkReporter.recordStepTime("application_end_between_activity_create");
            SparkReporter.reportColdStart(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the trampoline check runs here; without a trampoline this callback, like the other
        // non-creation callbacks, has no effect.
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 6246, this, new Object[]{activity}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 6247, this, new Object[]{activity}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 6248, this, new Object[]{activity}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 6249, this, new Object[]{activity}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 6250, this, new Object[]{activity, bundle}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 6251, this, new Object[]{activity}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
    }
}
