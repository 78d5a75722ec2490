/*
 * Schedules a one-shot check that, after a delay, reports which tasks in a given list have still
 * not completed. scheduleTimeout starts a dedicated HandlerThread for each call and posts a
 * delayed Runnable to its looper. When the delay elapses, that Runnable filters the list, hands
 * any unfinished tasks to the callback on that background thread, and then quits the thread.
 */
package com.norvarel.open.qbase.sparkreport.task;

import android.os.Handler;
import android.os.HandlerThread;

import com.norvarel.open.qbase.sparkreport.base.ConditionTask;
import com.norvarel.open.qbase.sparkreport.base.TasksCallback;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务超时的检查者。
 * 如果超时，则通知回调。
 */
public class SparkTaskTimeoutChecker {
    // 热修复补丁入口
    public static MethodTrampoline sMethodTrampoline;

    /**
     * 在给定的超时毫秒后，通知回调者
     * 哪些任务已经超时，即给回调者传递一个当前时间仍静默等待中的任务列表。
     * @param tasks 一个含有任务的列表。
     * @param timeoutMillis 通知的最大等待时间。
     * @param callback 用于通知任务状态的回调者。
     */
    public static void scheduleTimeout(final List<ConditionTask> tasks, final long timeoutMillis, final TasksCallback callback) {
        // When a trampoline is installed and its result has skipCheck set and async clear, the
        // call ends here and none of the scheduling below runs.
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 6331, null, new Object[]{tasks, new Long(timeoutMillis), callback}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // A non-positive delay or a missing callback schedules nothing, so no thread is started.
        if (timeoutMillis <= 0 || callback == null) {
            return;
        }

        // Each call gets its own thread, so overlapping calls never share a looper, and the thread
        // lives until the delayed check quits it.
        final HandlerThread thread = new HandlerThread("spark-task-timeout-checker", 9);
        thread.start();
        final Handler handler = new Handler(thread.getLooper());
        handler.postDelayed(new Runnable() {
            
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patch = trampoline.invoke(1, 6332, this, new Object[0], void.class);
                    if (patch.skipCheck && !patch.async) {
                        return;
                    }
                }
                // The list is only read when the delay elapses, so completions that happen after
                // scheduling are seen: if task A is complete and task B is not at that moment, the
                // callback receives [B].
                List<ConditionTask> readyTasks = new ArrayList<>();
                for (int i = 0, len = tasks.size(); i < len; i++) {
                    ConditionTask task = tasks.get(i);
                    if (!task.isComplete()) {
                        readyTasks.add(task);
                    }
                }
                // When every task has completed, the callback is not invoked at all.
                if (!readyTasks.isEmpty()) {
                    callback.onTasksReady(readyTasks);
                }
                // Quitting the looper lets the per-call thread end once the check has run.
                thread.quit();
            }
        }, timeoutMillis);
    }

}
