/*
 * Hands a list of ConditionTask objects to a worker-thread callback.
 */
package com.norvarel.open.qbase.sparkreport.base;

import android.support.annotation.WorkerThread;

import java.util.List;

public interface TasksCallback {
    @WorkerThread
    void onTasksReady(List<ConditionTask> tasks);
}
