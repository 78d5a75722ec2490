/*
 * Runs a task on the calling thread and reads the wall clock just before and just after it. An
 * installed trampoline whose result has skipCheck set without async makes the call return without
 * running the task.
 */
package com.norvarel.qukan.ui.imageloader.config;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class TimedRunner {
    public static MethodTrampoline sMethodTrampoline;

    public interface Task {
        void execute();
    }

    /**
     * Runs the task, taking the time before and after it.
     * @param task
     */
    public static void runTimed(Task task) {
        if (TimedRunner.sMethodTrampoline != null) {
            PatchSettings patchSettings = TimedRunner.sMethodTrampoline.invoke(9, 11459, null, new Object[] { task }, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        long start = System.currentTimeMillis();
        // An exception from the task propagates to the caller, so the second clock read does not
        // happen.
        task.execute();
        long end = System.currentTimeMillis();

    }
}
