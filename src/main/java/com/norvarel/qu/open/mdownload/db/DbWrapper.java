/*
 * Keeps download task state in the database through one background thread. init builds the DAO and
 * then, on that thread, caches records that are not overdue in an in-memory map, and deletes
 * overdue records along with their working directories. start, updateProgress, failure and success
 * each queue one DAO call (insert, update, update, delete by key) through dbExecute, so writes run
 * on the single "qd_db" thread in the order they were queued. getTaskStatus reads only the map
 * that init filled, not the database. Every method here first offers its call to an installed
 * sMethodTrampoline, and returns early (with the payload where a value is returned) when the
 * settings have skipCheck set and async cleared.
 */
package com.norvarel.qu.open.mdownload.db;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.norvarel.qu.open.mdownload.real.DownloadFileManager;
import com.norvarel.qu.open.mdownload.status.TaskStatus;
import com.norvarel.qu.open.mdownload.tools.DownloadLogger;
import com.norvarel.qu.open.mdownload.tools.FileUtil;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DbWrapper {
    /**
     * Created in init; a task queued before that, or after an init with a null context, finds it
     * null and skips its DAO call.
     */
    static QDownDao dao;
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Cache of records that are not overdue, keyed by record.key, filled once on the db thread by
     * init and left null when that query returns nothing.
     */
    static Map<String, DownloadRecord> taskRecords;
    /**
     * A single-threaded executor, so queued database work runs one task at a time, in the order it
     * was submitted.
     */
    public static ExecutorService dbThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public Thread newThread(Runnable r) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                // When the trampoline's settings say skipCheck without async, its payload is used
                // as the thread instead of the named one built below.
                PatchSettings settings = trampoline.invoke(1, 8968, this, new Object[]{r}, Thread.class);
                if (settings.skipCheck && !settings.async) {
                    return (Thread) settings.payload;
                }
            }
            Thread thread = new Thread(r);
            thread.setName("qd_db");
            return thread;
        }
    });

    /**
     * overdueTime is passed unchanged to both the select and the delete query, and a null context
     * leaves dao null and queues nothing.
     */
    public static void init(Context context, int overdueTime) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 8961, null, new Object[]{context, new Integer(overdueTime)}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        if (context == null) {
            return;
        }
        // Assigned on the caller's thread before the task is submitted, so the task can use dao
        // without a null check.
        dao = new QDownDao(context);
        dbExecute(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings settings = trampoline.invoke(1, 8969, this, new Object[0], Void.TYPE);
                    if (settings.skipCheck && !settings.async) {
                        return;
                    }
                }
                DownloadLogger.i("DbWrapper init ");
                long startTime = SystemClock.elapsedRealtime();
                List<DownloadRecord> records = dao.selectUnOverdueData(overdueTime);
                if (records != null && records.size() > 0) {
                    // The map is created only when there is something to cache, so until then
                    // getTaskStatus returns null for any argument.
                    if (taskRecords == null) {
                        taskRecords = new HashMap<>();
                    }
                    // Null entries are skipped, and a later record with the same key replaces an
                    // earlier one.
                    for (int i = 0; i < records.size(); i++) {
                        DownloadRecord record = records.get(i);
                        if (record != null) {
                            taskRecords.put(record.key, record);
                        }
                    }
                }

                // Each record that deleteOverdueData returns is used to rebuild its working path
                // from key and filepath, and FileUtil.deleteDir then removes that directory.
                records = dao.deleteOverdueData(overdueTime);
                if (records != null && records.size() > 0) {
                    for (int i = 0; i < records.size(); i++) {
                        DownloadRecord record = records.get(i);
                        if (record != null) {
                            FileUtil.deleteDir(DownloadFileManager.retriveWorkingPath(record.key, record.filepath), true);
                        }
                    }
                }
                // elapsedRealtime is monotonic, so the logged duration in milliseconds is not
                // changed by wall-clock adjustments.
                DownloadLogger.i("DbWrapper init " + (SystemClock.elapsedRealtime() - startTime));
            }

        });
    }

    /**
     * The Future from submit is dropped, so an exception thrown by the runnable stays inside that
     * Future and is neither rethrown nor logged here.
     */
    public static void dbExecute(Runnable runnable) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 8962, null, new Object[]{runnable}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        dbThread.submit(runnable);
    }

    /**
     * Inserts a new row for the record on the db thread; a null record is ignored before anything
     * is queued.
     */
    public static void start(DownloadRecord record) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 8963, null, new Object[]{record}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        if (record == null)
            return;
        dbExecute(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings settings = trampoline.invoke(1, 8970, this, new Object[0], Void.TYPE);
                    if (settings.skipCheck && !settings.async) {
                        return;
                    }
                }
                if (dao != null) {
                    dao.insert(record);
                }
            }
        });
    }

    /**
     * The record is captured by reference, so the row gets whatever field values the record holds
     * when the queued task runs, not when this method was called.
     */
    public static void updateProgress(DownloadRecord record) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 8964, null, new Object[]{record}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        if (record == null)
            return;
        dbExecute(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings settings = trampoline.invoke(1, 8971, this, new Object[0], Void.TYPE);
                    if (settings.skipCheck && !settings.async) {
                        return;
                    }
                }
                if (dao != null) {
                    dao.update(record);
                }
            }
        });
    }

    /**
     * Handled like updateProgress, with an update and not a delete, so the failed task's row stays
     * for the next init to load or purge.
     */
    public static void failure(DownloadRecord record) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 8965, null, new Object[]{record}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        if (record == null)
            return;
        dbExecute(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings settings = trampoline.invoke(1, 8972, this, new Object[0], Void.TYPE);
                    if (settings.skipCheck && !settings.async) {
                        return;
                    }
                }
                if (dao != null) {
                    dao.update(record);
                }
            }
        });
    }

    /**
     * Deletes the row by record.key; taskRecords is not touched, so getTaskStatus can still return
     * the entry that init loaded.
     */
    public static void success(DownloadRecord record) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 8966, null, new Object[]{record}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        if (record == null)
            return;
        dbExecute(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings settings = trampoline.invoke(1, 8973, this, new Object[0], Void.TYPE);
                    if (settings.skipCheck && !settings.async) {
                        return;
                    }
                }
                if (dao != null) {
                    dao.delete(record.key);
                }
            }
        });
    }

    /**
     * Returns null when the map is still null, when the argument is null or empty, or when no
     * cached record has that key.
     */
    public static TaskStatus getTaskStatus(String downLoadUrl){
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 8967, null, new Object[]{downLoadUrl}, TaskStatus.class);
            if (settings.skipCheck && !settings.async) {
                return (TaskStatus) settings.payload;
            }
        }
        if(taskRecords != null&&!TextUtils.isEmpty(downLoadUrl)){
            return taskRecords.get(downLoadUrl);
        }
        return null;
    }


}
