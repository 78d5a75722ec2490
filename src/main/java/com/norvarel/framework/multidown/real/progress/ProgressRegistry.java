/*
 * Keeps a static concurrent map from download mark to ProgressTracker, so download threads can
 * report byte counts by mark alone. A mark must be registered before addProgress has any effect.
 * It should be unregistered when done, because register rejects a mark that is still present.
 */
package com.norvarel.framework.multidown.real.progress;

import com.norvarel.framework.multidown.tools.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProgressRegistry {
    private static Map<String, ProgressTracker> tasks = new ConcurrentHashMap<String, ProgressTracker>();
    /**
     * update interval
     */
    public static long updateInterval = 30L;  //mills

    public static boolean register(String downloadMark, long totalSize, ProgressListener listener) {
        if (downloadMark == null || downloadMark.length() < 1) {
            Logger.log("QDown", "download mark error");
            return false;
        }
        ProgressTracker task = tasks.get(downloadMark);
        if (task != null) {
            Logger.log("QDown", "download already exist");
            return false;
        }
        //init progress info
        tasks.put(downloadMark, new ProgressTracker(downloadMark, totalSize, listener));
        return true;
    }

    public static void addProgress(String downloadMark, long increment) {
        ProgressTracker task = tasks.get(downloadMark);
        if (task == null) {
            Logger.log("QDown", "download progress not set yet!");
            return;
        }
        // An invalid tracker is only logged here; the increment is still added and a notification
        // is still attempted.
        if (!task.isValid()) {
            Logger.log("QDown", "invalid status!");
        }
        task.downloadedSize.getAndAdd(increment);
        task.notifyIfDue();
    }

    public static ProgressTracker unregister(String downloadMark) {
        return tasks.remove(downloadMark);
    }
}
