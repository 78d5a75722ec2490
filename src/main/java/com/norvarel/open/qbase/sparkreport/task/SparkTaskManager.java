/*
 * Runs cold-start initialization in two phases: the ColdStartMethodEnum tasks first, then the
 * business tasks from QBaseFacade, each list closed by a synthetic task that depends on every
 * other task in it. In parallel mode each task is wrapped in a SparkTaskRunnable on its own
 * executor and waits for its dependencies; when a task finishes, onTaskFinished counts down the
 * tasks that name it. Otherwise the tasks run in list order on the calling thread. Each synthetic
 * task resets the shared static startTime, so each phase is timed from the end of the previous
 * one.
 */
package com.norvarel.open.qbase.sparkreport.task;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.norvarel.framework.core.utils.ProcessUtils;
import com.norvarel.open.qbase.sparkreport.ReportVersionChecks;
import com.norvarel.open.qbase.sparkreport.SparkReporter;
import com.norvarel.open.qbase.sparkreport.base.CompleteCallback;
import com.norvarel.open.qbase.sparkreport.base.ColdStartMethodEnum;
import com.norvarel.open.qbase.sparkreport.base.ConditionTask;
import com.norvarel.open.qbase.sparkreport.base.ErrorCallback;
import com.norvarel.open.qbase.sparkreport.base.TasksCallback;
import com.norvarel.open.qbase.sparkreport.base.TopologicalSort;
import com.norvarel.open.qbase.utils.QBaseFacade;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/*
 * 冷启动方法task管理类
 * */
public class SparkTaskManager {
    /**
     * When set, each method first passes its arguments to this object; if the returned settings
     * have skipCheck true and async false, the method returns at once, or returns the payload,
     * without running its own body. Each anonymous class below has its own separate field of the
     * same name.
     */
    public static MethodTrampoline sMethodTrampoline;
    public static String coldStartVersion = QBaseFacade.getReportVersion();

    /**
     * Fixed at class load from coldStartVersion, so a later version change does not switch modes.
     * True selects the dependency-counting path in executeTasks and SparkTaskRunnable; false runs
     * the tasks one after another.
     */
    public static boolean parallelMode = ReportVersionChecks.isReportV2(coldStartVersion);
    public static List<ConditionTask> coldStartTasks;
    /**
     * Built by start together with coldStartTasks, but run only when the start_biz task's init
     * calls runBizTasks.
     */
    public static List<ConditionTask> bizTasks;
    private static ErrorCallback taskErrorListener;
    private static TasksCallback timeoutCallback;
    private static CompleteCallback taskFinishCallback;
    /**
     * Start of the current phase. start sets it, and each synthetic task's init reads it to
     * compute that phase's cost, then overwrites it with its own end time.
     */
    private static long startTime;
    private static String TAG = "com.norvarel.open.qbase.sparkreport.task.a";
    /**
     * Both synthetic names are checked in the timeout callback so these tasks are never forced
     * complete or reported as errors.
     */
    private static String END_BIZ_TASK_NAME = "end_biz";
    private static String START_BIZ_TASK_NAME = "start_biz";

    /**
     * 程序入口执行
     */
    public static void start(Application application) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(9, 6305, null, new Object[]{application}, void.class);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        // Must be set before executeTasks, because the start_biz task reads it to compute
        // spark_cost_time.
        startTime = System.currentTimeMillis();
        coldStartTasks = buildColdStartTasks();
        // Built before executeTasks, so it already exists when start_biz's init calls runBizTasks.
        // A missing dependency name in the business list throws out of start here, before any
        // cold-start task runs.
        bizTasks = buildBizTasks();
        executeTasks(application, coldStartTasks, getTaskErrorListener(application), getTimeoutCallback(
                application),
                getTaskFinishCallback());
    }

    /**
     * 执行业务任务
     */
    private static void runBizTasks(Application application) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(10, 6306, null, new Object[]{application}, void.class);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        // Uses the same cached callbacks as the cold-start phase, so the business list gets its
        // own separate ten-second timeout check.
        executeTasks(application, bizTasks, getTaskErrorListener(application), getTimeoutCallback(
                application),
                getTaskFinishCallback());
    }


    /**
     * 构建ColdStart 任务, 使用ConditionTask
     */
    private static List<ConditionTask> buildColdStartTasks() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(10, 6307, null, new Object[]{}, List.class);
            if (invoke.skipCheck && !invoke.async) {
                return (List<ConditionTask>) invoke.payload;
            }
        }
        // Every enum constant's task is added in declaration order, and its name is added to the
        // depends list of start_biz. The start_biz task therefore waits on all of them.
        ColdStartMethodEnum[] values = ColdStartMethodEnum.values();
        List<ConditionTask> tasks = new ArrayList<>();
        List<String> depends = new ArrayList<>();
        for (ColdStartMethodEnum value : values) {
            tasks.add(value.task);
            depends.add(value.task.taskName);
        }
        // Appended last, so it is also the last task run in sequential mode and the task
        // waitForLastTask waits on.
        ConditionTask task = new ConditionTask(START_BIZ_TASK_NAME, depends) {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void init(Application application) {
                if (sMethodTrampoline != null) {
                    PatchSettings invoke = sMethodTrampoline.invoke(1, 6319, this, new Object[]{application},
                            void.class);
                    if (invoke.skipCheck && !invoke.async) {
                        return;
                    }
                }
                long endTime = System.currentTimeMillis();
                // Example: startTime 1000 and endTime 1350 give spark_cost_time 350; startTime
                // then becomes 1350, so the business phase is timed from this point.
                long deltaTime = endTime - startTime;
                Log.d(TAG, "spark task all finish, cost time " + deltaTime);
                SparkReporter.putTime("spark_cost_time", deltaTime);
                startTime = endTime;
                // Called inside this task's init. In sequential mode the whole business phase
                // therefore runs nested within the cold-start loop before that loop returns. In
                // parallel mode it is submitted from the executor thread running start_biz.
                runBizTasks(application);
            }
        };
        tasks.add(task);
        return tasks;
    }


    /**
     * 构建业务任务
     */
    private static List<ConditionTask> buildBizTasks() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(10, 6308, null, new Object[]{}, List.class);
            if (invoke.skipCheck && !invoke.async) {
                return (List<ConditionTask>) invoke.payload;
            }
        }
        // Only when isOutEnabled is false is the list reordered by dependency; otherwise end_biz
        // is appended to the list object that getOutReports returned.
        List<ConditionTask> tasks = QBaseFacade.getOutReports();
        if (!QBaseFacade.isOutEnabled()) {
            tasks = sortTasksByDependency(tasks);
        }

        List<String> depends = new ArrayList<>();
        for (ConditionTask task : tasks) {
            depends.add(task.taskName);
        }
        ConditionTask task = new ConditionTask(END_BIZ_TASK_NAME, depends) {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void init(Application application) {
                if (sMethodTrampoline != null) {
                    PatchSettings invoke = sMethodTrampoline.invoke(1, 6320, this, new Object[]{application},
                            void.class);
                    if (invoke.skipCheck && !invoke.async) {
                        return;
                    }
                }
                long endTime = System.currentTimeMillis();
                // Same timing pattern as start_biz: this records biz_cost_time from start_biz's
                // end until all business tasks are done, then calls markStepStart.
                long deltaTime = endTime - startTime;
                Log.d(TAG, "biz tasks all finish! cost time " + deltaTime);
                SparkReporter.putTime("biz_cost_time", deltaTime);
                startTime = endTime;
                SparkReporter.markStepStart();
            }
        };
        tasks.add(task);
        return tasks;
    }


    private static CompleteCallback getTaskFinishCallback() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(10, 6309, null, new Object[]{}, CompleteCallback.class);
            if (invoke.skipCheck && !invoke.async) {
                return (CompleteCallback) invoke.payload;
            }
        }
        // Created on the first call and cached; onCompleted only logs, and it is invoked only by
        // the parallel done counter in executeTasks.
        if (taskFinishCallback == null) {
            taskFinishCallback = new CompleteCallback() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void onCompleted() {
                    if (sMethodTrampoline != null) {
                        PatchSettings invoke = sMethodTrampoline.invoke(1, 6321, this, new Object[]{}, void.class);
                        if (invoke.skipCheck && !invoke.async) {
                            return;
                        }
                    }
                    Log.d(TAG, "task all finish");
                }
            };
        }
        return taskFinishCallback;
    }

    private static ErrorCallback getTaskErrorListener(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(10, 6310, null, new Object[]{context},
                    ErrorCallback.class);
            if (invoke.skipCheck && !invoke.async) {
                return (ErrorCallback) invoke.payload;
            }
        }
        // Cached after the first call, so the context captured for reportTaskError is the one from
        // that first call; later calls return the same listener.
        if (taskErrorListener == null) {
            taskErrorListener = new ErrorCallback() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void onError(ConditionTask task, Throwable ex) {
                    if (sMethodTrampoline != null) {
                        PatchSettings invoke = sMethodTrampoline.invoke(1, 6322, this, new Object[]{task, ex},
                                void.class);
                        if (invoke.skipCheck && !invoke.async) {
                            return;
                        }
                    }
                    Log.d(TAG, "task execute out of time " + task.toString());
                    // Reports the task with the exception's toString as the error trace; unlike
                    // the timeout path, it does not mark the task complete.
                    reportTaskError(task.taskName, ex.toString(), context);
                }
            };
        }
        return taskErrorListener;
    }

    private static TasksCallback getTimeoutCallback(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(10, 6311, null, new Object[]{context},
                    TasksCallback.class);
            if (invoke.skipCheck && !invoke.async) {
                return (TasksCallback) invoke.payload;
            }
        }
        // Cached like the other callbacks, keeping the first call's context. It is handed to
        // SparkTaskTimeoutChecker.scheduleTimeout with the pending task list.
        if (timeoutCallback == null) {
            timeoutCallback = new TasksCallback() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void onTasksReady(List<ConditionTask> todoList) {
                    if (sMethodTrampoline != null) {
                        PatchSettings invoke = sMethodTrampoline.invoke(1, 6323, this, new Object[]{todoList},
                                void.class);
                        if (invoke.skipCheck && !invoke.async) {
                            return;
                        }
                    }
                    if (todoList != null) {
                        String taskNames = "";
                        for (ConditionTask task : todoList) {
                            taskNames += task.taskName + ",";
                            // Synthetic tasks still appear in the logged names and in the logged
                            // count, but they are neither forced complete nor reported; they are
                            // released by the countdowns of the real tasks forced complete here.
                            if (END_BIZ_TASK_NAME.equals(task.taskName) ||
                                    START_BIZ_TASK_NAME.equals(task.taskName)) {
                                continue;
                            }
                            // Forcing completion counts down every task that depends on this one,
                            // so tasks blocked behind a timed-out task can proceed. Example: if A
                            // times out and B depends on A, B's remaining count drops by one.
                            onTaskFinished(TAG, task, todoList);
                            reportTaskError(task.taskName, "timeout error", context);
                        }
                        Log.d(TAG, todoList.size() + " tasks not complete because of timeout, now release all, " +
                                "details: " + taskNames);
                    }
                }
            };
        }
        return timeoutCallback;
    }

    private static void reportTaskError(String taskName, String error, Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(10, 6312, null, new Object[]{taskName, error, context},
                    void.class);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        // Event fields sent to DataTracker: task name, error text, process name, report version,
        // build type and app id.
        HashMap<String, Object> params = new HashMap<>();
        params.put("task_id", taskName);
        params.put("error_trace", error);
        params.put("process", ProcessUtils.getProcessName(context));
        params.put("spark_version", QBaseFacade.getReportVersion());
        params.put("build_type", QBaseFacade.getBuildType());
        params.put("native_id", QBaseFacade.getAppId());
        DataTracker.newInnoEvent()
                .topic("mid_allspark")
                .platform("android")
                .page("cold_start_application")
                .event("allspark_cold_start_task_error")
                .extendInfo(params)
                .track();
    }

    /**
     * 执行结束任务后，通知依赖此任务的其他任务
     * 任务执行完毕，条件递减
     */
    public static void onTaskFinished(String tag, ConditionTask task, List<ConditionTask> todoList) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(9, 6313, null, new Object[]{tag, task, todoList},
                    void.class);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        // A null task or list makes this a no-op. It is called both by SparkTaskRunnable after a
        // run and by the timeout callback.
        if (task == null || todoList == null) return;
        // Marked complete before dependents are notified, so anyone blocked in awaitComplete is
        // released as soon as the task itself is done.
        task.markComplete();
        notifyDependentTasks(tag, task, todoList);
    }

    private static void notifyDependentTasks(String tag, ConditionTask task, List<ConditionTask> todoList) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(10, 6314, null, new Object[]{tag, task, todoList},
                    void.class);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        // Scans the whole list, giving one countdown to each task whose depends list contains this
        // task's name; tasks without a depends list are skipped.
        for (ConditionTask t : todoList) {
            List<String> dependencies = t.getDepends();
            if (dependencies != null) {
                if (dependencies.contains(task.getTaskName())) {
                    t.countDownDepends();
                    Log.d(tag, task.getTaskName() + " countdown for " + t.getTaskName() + ", who has "
                            + t.getDependsCount() + " condition left");
                }
            }
        }
    }

    /**
     * 任务加入施行队列
     */
    private static void executeTasks(Application application, List<ConditionTask> tasks,
                                     ErrorCallback errorCallback,
                                     TasksCallback tasksCallback,
                                     CompleteCallback completeCallback) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(10, 6315, null,
                    new Object[]{application, tasks, errorCallback, tasksCallback, completeCallback},
                    void.class);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        // Sequential path: one runnable is reused for every task via withTask. The error, timeout
        // and completion callbacks are not used on this path.
        if (!parallelMode) {
            SparkTaskRunnable runnable = new SparkTaskRunnable(application);
            for (ConditionTask task : tasks) {
                runnable.withTask(task).run();
            }
            Log.d(TAG, "spark cost time " + (System.currentTimeMillis() - startTime));
            return;
        }
        // Shared by every task's done callback; the completion callback fires once, on the call
        // that brings the count to tasks.size(). Example: with 5 tasks, including the synthetic
        // one, it fires on the fifth onDone.
        final AtomicInteger doneCount = new AtomicInteger(0);
        final int taskCount = tasks.size();
        for (final ConditionTask task : tasks) {
            // Each task chooses its own executor through getRunOn; all tasks are submitted at once
            // and order comes only from the dependency waits.
            task.getRunOn().execute(
                    new SparkTaskRunnable(application, task, tasks, errorCallback, new SparkTaskRunnable.TaskDoneCallback() {
                        public static MethodTrampoline sMethodTrampoline;

                        @Override
                        public void onDone() {
                            if (sMethodTrampoline != null) {
                                PatchSettings invoke = sMethodTrampoline.invoke(1, 6324, this, new Object[]{},
                                        void.class);
                                if (invoke.skipCheck && !invoke.async) {
                                    return;
                                }
                            }
                            Log.d(TAG, task.getTaskName() + " is done");
                            if (doneCount.addAndGet(1) == taskCount) {
                                if (completeCallback != null) {
                                    completeCallback.onCompleted();
                                }
                            }
                        }
                    })
            );
        }
        // Scheduled after all tasks are submitted, with a 10000 ms limit; the callback reports and
        // releases any task still pending.
        SparkTaskTimeoutChecker.scheduleTimeout(tasks, 10 * 1000, tasksCallback);
    }

    /**
     * 根据任务之间的依赖关系，确定所有任务的前后关系(有向无环图)
     * 有向无环图排列后的任务(有向无环图)
     */
    private static synchronized List<ConditionTask> sortTasksByDependency(List<ConditionTask> tasks) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(42, 6316, null, new Object[]{tasks}, List.class);
            if (invoke.skipCheck && !invoke.async) {
                return (List<ConditionTask>) invoke.payload;
            }
        }
        // One graph vertex per list index. An edge runs from a dependency's index to the
        // dependent's index, so dependencies sort first. Example: for [A, B] where A depends on B,
        // the edge is 1→0 and the result is [B, A].
        TopologicalSort sort = new TopologicalSort(tasks.size());
        for (int i = 0; i < tasks.size(); i++) {
            ConditionTask task = tasks.get(i);
            List<String> dependencies = task.getDepends();
            if (dependencies != null) {
                for (String dependency : dependencies) {
                    int index = indexOfTask(tasks, dependency);
                    if (index < 0) {
                        // A dependency name absent from the list aborts the whole sort with
                        // IllegalStateException.
                        throw new IllegalStateException(task.getTaskName() + " depends on " + dependency + " can " +
                                "not be found in task list");
                    }
                    sort.addEdge(index, i);
                }
            }
        }
        List<Integer> sorted = sort.topologicalSort();
        List<ConditionTask> orderedTasks = new ArrayList<>();
        for (Integer i : sorted) {
            orderedTasks.add(tasks.get(i));
        }
        return orderedTasks;
    }

    private static int indexOfTask(List<ConditionTask> tasks, String taskName) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(10, 6317, null, new Object[]{tasks, taskName}, int.class);
            if (invoke.skipCheck && !invoke.async) {
                return (int) invoke.payload;
            }
        }
        // Linear scan by name returning the first match, so duplicate names resolve to the lowest
        // index; -1 means not found.
        for (int i = 0, N = tasks.size(); i < N; i++) {
            if (taskName.equals(tasks.get(i).getTaskName())) {
                return i;
            }
        }
        return -1;
    }


    public static void waitForLastTask(List<ConditionTask> tasks) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(9, 6318, null, new Object[]{tasks}, void.class);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        // A null or empty list returns at once without blocking.
        if (tasks == null || tasks.size() <= 0) {
            return;
        }

        // Relies on the builders appending the synthetic task last; its completion follows the
        // countdowns of every other task in the list.
        ConditionTask lastTask = tasks.get(tasks.size() - 1);
        try {
            lastTask.awaitComplete();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


}
