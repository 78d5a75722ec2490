/*
 * Wraps one ConditionTask for execution. In sequential mode run calls the task's init directly and
 * swallows exceptions. In parallel mode it sets the thread priority, waits on the task's
 * dependencies and runs init. It then reports completion through SparkTaskManager.onTaskFinished
 * so dependents in the same list count down, records timings and calls the done callback. Tasks
 * marked skippable are not run outside the main process.
 */
package com.norvarel.open.qbase.sparkreport.task;

import android.app.Application;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import com.norvarel.framework.core.utils.ProcessUtils;
import com.norvarel.open.qbase.sparkreport.SparkReporter;
import com.norvarel.open.qbase.sparkreport.base.ConditionTask;
import com.norvarel.open.qbase.sparkreport.base.ErrorCallback;
import com.norvarel.open.qbase.sparkreport.model.TaskTimeRecord;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

public class SparkTaskRunnable implements Runnable{
    /**
     * Same gate as in SparkTaskManager: a skipCheck result without async replaces the method's own
     * body.
     */
    public static MethodTrampoline sMethodTrampoline;
    private static String TAG = "sparkRunnable";
    private ConditionTask task;
    private ErrorCallback errorListener;
    private List<ConditionTask> tasks;
    private TaskDoneCallback callback;
    private Application application;

    public SparkTaskRunnable(Application application, ConditionTask task, List<ConditionTask> tasks, ErrorCallback errorListener,
                             TaskDoneCallback callback) {
        this.task = task;
        this.tasks = tasks;
        this.callback = callback;
        this.errorListener = errorListener;
        this.application = application;
    }

    /**
     * Used by the sequential path; tasks, errorListener and callback stay null, which works only
     * because sequential mode never reaches runWaiting.
     */
    public SparkTaskRunnable(Application application){
        this.application = application;
    }

    /**
     * Replaces the task on this same instance and returns it, so one runnable serves the whole
     * sequential loop.
     */
    public SparkTaskRunnable withTask(ConditionTask task){
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 6325, this, new Object[]{task},
                    SparkTaskRunnable.class);
            if (invoke.skipCheck && !invoke.async) {
                return (SparkTaskRunnable) invoke.payload;
            }
        }
        this.task = task;
        return this;
    }

    @Override
    public void run() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 6326, this, new Object[0], void.class);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        if (task.isSkippable() && !ProcessUtils.isMainProcess(application)){
            // In parallel mode a skipped task is still marked finished, so its dependents are not
            // left waiting on it.
            if(SparkTaskManager.parallelMode) {
                SparkTaskManager.onTaskFinished(TAG, this.task, this.tasks);
            }
            return;
        }
        long startTime = System.currentTimeMillis();
        if(SparkTaskManager.parallelMode) {
            runWaiting();
        } else {
            try {
                runTask();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        // Timing is logged only in the main process; the measured span includes any dependency
        // wait.
        if (ProcessUtils.isMainProcess(application)) {
            long cost = System.currentTimeMillis() - startTime;
            Log.d("sparkColdStartMethod", task.getTaskName() + " cost time " + cost);
        }
    }

    private void runWaiting() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(2, 6327, this, new Object[]{}, void.class);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        // Sets the priority of the current pool thread, which keeps that priority for later work
        // once the thread is reused.
        Process.setThreadPriority(task.getPriority());
        Log.d(TAG, task.getTaskName() + " waiting " + task.getDependsCount() + " conditions...");
        long scheEnd = System.currentTimeMillis();
        task.prepare();
        try {
            task.awaitDepends();
        } catch (InterruptedException e) {
            Log.e(TAG, String.valueOf(e));
            if (errorListener != null) {
                errorListener.onError(task, e);
            }
        }
        Log.d(TAG, task.getTaskName() + " conditions met, running...");
        long taskStartTime = System.currentTimeMillis();
        long taskStartThreadTime = SystemClock.currentThreadTimeMillis();
        task.release();
        try {
            runTask();
        } catch (Throwable e) {
            Log.e(TAG, String.valueOf(e));
            if (errorListener != null) {
                errorListener.onError(task, e);
            }
        }
        long taskEndTime = System.currentTimeMillis();
        SparkTaskManager.onTaskFinished(TAG, task, tasks);
        // Measures only how long onTaskFinished took to count down the dependents.
        long notifyTime = System.currentTimeMillis() - taskEndTime;
        long taskEndThreadTime = System.currentTimeMillis();
        long taskEndThreadTime2 = SystemClock.currentThreadTimeMillis();
        TaskTimeRecord rec = new TaskTimeRecord(scheEnd, taskStartTime, taskStartThreadTime,
                taskEndThreadTime, taskEndThreadTime2, notifyTime);
        Log.d(TAG, task.getTaskName() + " run done! " + rec.toString());
        task.recordTime(rec);
        // Requires the callback from the five-argument constructor; onDone drives the completion
        // count in SparkTaskManager.executeTasks.
        callback.onDone();
    }

    private void runTask(){
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(2, 6328, this, new Object[]{}, void.class);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        // Times only init itself, excluding any dependency wait.
        long startTime = System.currentTimeMillis();
        task.init(application);
        long coastTime = System.currentTimeMillis() - startTime;
        // Records how long init took under the task's name. putCappedTime is used rather than
        // putTime, as the task durations are reported capped.
        SparkReporter.putCappedTime(task.getTaskName(), coastTime);
    }

    interface TaskDoneCallback{
        void onDone();
    }
}
