/*
 * Stores statistic events in a per-process SQLite database and reads them back in batches for
 * reporting. addEvent queues events in memory and schedules a write on the I/O scheduler. That
 * write drains the queue and inserts the whole batch in one transaction, and if anything throws it
 * hands the batch to the fallback reporter instead. queryEvents reads up to a limit of rows that
 * share one version name, and createDeleteTask builds a runnable that removes those rows by
 * database id. Every method first asks the static MethodTrampoline hook, and when the answer has
 * skipCheck set and async cleared it returns that payload without running its own body.
 */
package com.norvarel.qukan.lib.statistic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.AppLogger;
import com.norvarel.framework.core.utils.ProcessUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计事件的本地存储，按进程区分数据库文件
 */
public class EventLogStore {

    /**
     * Volatile so that the unlocked read in getInstance sees a store that was fully built under
     * the class lock.
     */
    private static volatile EventLogStore instance;
    /**
     * Hook checked at the start of each method; while it is null, every method runs its own body.
     */
    public static MethodTrampoline sMethodTrampoline;
    private EventDbHelper dbHelper;
    /**
     * Events waiting for the next scheduled write. Callers of addEvent and the I/O thread both
     * touch this list, so every access synchronizes on the list itself.
     */
    private final List<NewReportEvent> pendingEvents = new LinkedList<>();

    /**
     * Double-checked locking: the fast path returns an existing store without locking, and the
     * second null check inside the lock stops two racing first callers from building two stores.
     * Only the first call's context decides the database file; later contexts are ignored.
     */
    public static EventLogStore getInstance(Context context) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(9, 11140, null, new Object[] { context }, EventLogStore.class);
            if (invoke.skipCheck && !invoke.async) {
                return (EventLogStore) invoke.payload;
            }
        }
        if (instance != null) {
            return instance;
        }
        synchronized (EventLogStore.class) {
            if (instance == null) {
                instance = new EventLogStore(context);
            }
        }
        return instance;
    }

    private EventLogStore(Context context) {
        // The file name is fixed here, once, so the store for a process always writes to the same
        // file.
        dbHelper = new EventDbHelper(context, getDbFileName(context));
    }

    private String getDbFileName(Context context) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(2, 11141, this, new Object[] { context }, String.class);
            if (invoke.skipCheck && !invoke.async) {
                return (String) invoke.payload;
            }
        }
        // The main application process keeps this plain name. Any other process adds an underscore
        // and the text after the last colon of its process name. For example, "app:push" gives
        // "statistic_all_new_log.db_push". An empty process name, or one with no colon, keeps the
        // plain name.
        String fileName = "statistic_all_new_log.db";
        //主进程的话 就用默认的(保持结构)，子进程的话尝试获取子进程名称，拼接入文件名，区分表存储
        if (!ProcessUtils.isApplicationProcess(context)) {
            String processName = App.getProcessName(context);
            if (TextUtils.isEmpty(processName)) return fileName;
            String extractedSuffix = extractProcessSuffix(processName);
            fileName = TextUtils.isEmpty(extractedSuffix) ? fileName : fileName + "_" + extractedSuffix;
        }
        return fileName;
    }

    @NonNull
    private String extractProcessSuffix(String process) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(2, 11142, this, new Object[] { process }, String.class);
            if (invoke.skipCheck && !invoke.async) {
                return (String) invoke.payload;
            }
        }
        // Takes everything after the last colon. A name that ends in a colon yields an empty
        // suffix, and the caller treats that the same as no suffix.
        if (!TextUtils.isEmpty(process) && process.contains(":")) {
           try {
               int start = process.lastIndexOf(":");
               return process.substring(start + 1, process.length());
           } catch (Exception e) {
               ThrowableExtension.printStackTrace(e);
           }
        }
        return "";
    }


    /**
     * Returns at once, and the write happens later on ReportExecutor.ioScheduler. If several
     * events are added before a task runs, the first task to run writes all of them; the later
     * tasks find the queue empty and return.
     */
    public void addEvent(NewReportEvent event) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11143, this, new Object[] { event }, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        synchronized (pendingEvents) {
            pendingEvents.add(event);
        }
        ReportExecutor.ioScheduler.scheduleDirect(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                MethodTrampoline methodTrampoline2 = sMethodTrampoline;
                if (methodTrampoline2 != null) {
                    PatchSettings invoke2 = methodTrampoline2.invoke(1, 11153, this, new Object[0], Void.TYPE);
                    if (invoke2.skipCheck && !invoke2.async) {
                        return;
                    }
                }
                List<NewReportEvent> events;
                // Copies and clears under the lock, so events added while the database write is
                // running go into the next batch rather than being lost or written twice.
                synchronized (pendingEvents) {
                    if (pendingEvents.isEmpty()) {
                        return;
                    }
                    events = new LinkedList<>(pendingEvents);
                    pendingEvents.clear();
                }
                if (events.isEmpty()) {
                    return;
                }
                writeEvents(events);
            }
        });
    }

    /**
     * Inserts every event with one compiled statement inside a single transaction, so rows from a
     * batch that fails part way are never committed. Does nothing when given a null or empty list.
     */
    private void writeEvents(List<NewReportEvent> events) {
        SQLiteStatement sqLiteStatement = null;
        SQLiteDatabase database = null;
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(2, 11144, this, new Object[] { events }, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        if (events == null || events.isEmpty()) {
            return;
        }
        try {
            database = dbHelper.getWritableDatabase();
            // Seven placeholders, bound below in this order: log id, cmd, action time, version
            // name, version code, network type and the event's JSON.
            String sql = String
                    .format("INSERT INTO %s(%s, %s, %s, %s, %s, %s, %s) VALUES (?, ?, ?, ?, ?, ?, ?)", "logs", "log_id", "cmd", "action_time", "version_name", "version_code", "network_type", "data");
            if (database != null && database.isOpen()) {
                sqLiteStatement = database.compileStatement(sql);
                database.beginTransaction();
                for (NewReportEvent event : events) {
                    sqLiteStatement.bindString(1, event.getLogId());
                    sqLiteStatement.bindLong(2, event.getCmd());
                    sqLiteStatement.bindLong(3, event.getActionTime());
                    sqLiteStatement.bindString(4, event.getVersionName());
                    // The version code is bound as text, which matches queryEvents reading it back
                    // with getString.
                    sqLiteStatement.bindString(5, String.valueOf(event.getVersionCode()));
                    sqLiteStatement.bindString(6, event.getNetworkType());
                    sqLiteStatement.bindString(7, event.toJson());

                    sqLiteStatement.executeInsert();
                    AppLogger.debug("TAG6666", "video finish new new");
                }
                // Marking the transaction successful before endTransaction commits it. The finally
                // block ends the transaction only if it is still open, and after an exception that
                // ends it without commit.
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        } catch (Exception e) {
            AppLogger.debug("TAG6666", "video finish new new error");
            // On any exception, including a failure to open the database, the whole batch goes to
            // StatisticReporter.fallbackReporter, so events that could not be stored are still
            // reported.
            dispatchEvents(events);
        } finally {
            // This cleanup runs on both success and failure. The close helpers accept null and log
            // their own errors, so cleanup never throws.
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
            closeStatement(sqLiteStatement);
            closeDatabase(database);
        }
    }

    /**
     * 持久化失败之后，不会保存入库，由原进程直接分发上报
     */
    private void dispatchEvents(List<NewReportEvent> events) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(2, 11145, this, new Object[] { events }, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        // Reports the events one at a time, in list order, through the fallback reporter.
        for (NewReportEvent event : events) {
            StatisticReporter.fallbackReporter.reportEvent(event);
        }
    }

    public List<NewReportEvent> queryEvents(int limit) {
        // Returns up to limit rows whose version name equals the smallest version name in the
        // table by text order, oldest _id first, so one batch never mixes versions. Returns null,
        // not an empty list, when there are no rows, the database is not open, or anything throws.
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11146, this, new Object[] { Integer.valueOf(limit) }, List.class);
            if (invoke.skipCheck && !invoke.async) {
                return (List) invoke.payload;
            }
        }
        SQLiteDatabase database = null;

        Cursor cursor = null;

        // With limit 50 the query keeps the rows whose version_name equals the first version_name
        // in sorted order, orders them by _id and takes 50. The limit is formatted straight into
        // the SQL text.
        String sql = String.format("SELECT * FROM %s\n" +
                        "where %s=(select %s from %s order by %s limit 1)\n" +
                        "ORDER BY %s\n" +
                        "LIMIT %s"
                , "logs"
                , "version_name"
                , "version_name"
                , "logs"
                , "version_name"
                , "_id"
                , limit);

        AppLogger.debug("Statistic", "Execute Query sql " + sql);
        try {
            database = dbHelper.getReadableDatabase();

            if (database == null || !database.isOpen()) {
                return null;
            }

            cursor = database.rawQuery(sql, null);
            if (cursor == null || cursor.isClosed() || !cursor.moveToFirst()) {
                return null;
            }

            List<NewReportEvent> events = new ArrayList<>(32);

            do {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String logId = cursor.getString(cursor.getColumnIndex("log_id"));
                int cmd = cursor.getInt(cursor.getColumnIndex("cmd"));
                long actionTime = cursor.getLong(cursor.getColumnIndex("action_time"));
                String versionName = cursor.getString(cursor.getColumnIndex("version_name"));
                String versionCode = cursor.getString(cursor.getColumnIndex("version_code"));
                String networkType = cursor.getString(cursor.getColumnIndex("network_type"));
                String data = cursor.getString(cursor.getColumnIndex("data"));

                // The JSON sent for each event carries the stored log id joined with its row id
                // under "logId". The event object itself keeps the plain log id and the row id,
                // and createDeleteTask later uses that row id.
                String uniqueId = buildLogId(logId, id);
                String jsonDataWithLogId = attachLogId(uniqueId, data); //塞入LogID到json

                events.add(new NewReportEvent(id, cmd, logId, versionName, versionCode, actionTime, networkType, jsonDataWithLogId));
            } while (cursor.moveToNext());
            return events;
        } catch (Throwable t) {
            ThrowableExtension.printStackTrace(t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase(database);
        }
        return null;
    }

    private String attachLogId(String uniqueId, String originData) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(2, 11147, this, new Object[] { uniqueId, originData }, String.class);
            if (invoke.skipCheck && !invoke.async) {
                return (String) invoke.payload;
            }
        }
        // If the stored data is not a valid JSON object, the exception is logged and the data is
        // returned unchanged, without the id.
        String temp = originData;
        try {
            JSONObject jsonObject = new JSONObject(originData);
            jsonObject.putOpt("logId", uniqueId);
            temp = jsonObject.toString();
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return temp;
    }

    private String buildLogId(String requestLocalId, long dbId) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(2, 11148, this, new Object[] { requestLocalId, Long.valueOf(dbId) }, String.class);
            if (invoke.skipCheck && !invoke.async) {
                return (String) invoke.payload;
            }
        }
        // Joins the two parts with a pipe: log id "abc" and row 7 give "abc|7". A null log id
        // becomes the text "null|7".
        return requestLocalId + "|" + dbId;
    }

    /**
     * no support rolling back
     */
    public Runnable createDeleteTask(final List<NewReportEvent> deletedEvents) {
        // Builds a delete task but does not run it, so the caller chooses the thread it runs on.
        // Rows are matched by the _id that queryEvents stored in each event.
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11150, this, new Object[] { deletedEvents }, Runnable.class);
            if (invoke.skipCheck && !invoke.async) {
                return (Runnable) invoke.payload;
            }
        }
        // A null or empty list gets the shared idleTask, so the caller still has a runnable to
        // schedule.
        if (deletedEvents == null || deletedEvents.isEmpty()) {
            return idleTask;
        }
        return new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                MethodTrampoline methodTrampoline2 = sMethodTrampoline;
                if (methodTrampoline2 != null) {
                    PatchSettings invoke2 = methodTrampoline2.invoke(1, 11154, this, new Object[0], Void.TYPE);
                    if (invoke2.skipCheck && !invoke2.async) {
                        return;
                    }
                }
                long[] dbIds = extractDbIds(deletedEvents);
                if (dbIds == null || dbIds.length == 0) {
                    return;
                }
                // Arrays.toString gives "[3, 7, 9]". Trimming the brackets leaves "3, 7, 9", so
                // the statement becomes DELETE FROM logs WHERE _id in (3, 7, 9);.
                String dbIdString = Arrays.toString(dbIds);
                String sql = String.format("DELETE FROM %s WHERE %s in (%s);"
                        , "logs", "_id", dbIdString.substring(1, dbIdString.length() - 1));

                AppLogger.debug("Statistic", "Execute Delete sql " + sql);

                SQLiteDatabase database = null;
                try {
                    database = dbHelper.getWritableDatabase();

                    if (database == null || !database.isOpen()) {
                        return;
                    }
                    // Errors are logged and swallowed, so any rows left undeleted stay in the
                    // table and a later queryEvents can return them again.
                    database.execSQL(sql);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                } finally {
                    closeDatabase(database);
                }
            }

            private long[] extractDbIds(List<NewReportEvent> deletedEvents) {
                MethodTrampoline methodTrampoline2 = sMethodTrampoline;
                if (methodTrampoline2 != null) {
                    PatchSettings invoke2 = methodTrampoline2.invoke(2, 11155, this, new Object[] { deletedEvents }, long[].class);
                    if (invoke2.skipCheck && !invoke2.async) {
                        return (long[]) invoke2.payload;
                    }
                }
                if (deletedEvents == null || deletedEvents.isEmpty() || deletedEvents.get(0) == null) {
                    // An empty array makes run return before it opens the database.
                    return new long[0];
                }
                long[] dbIds = new long[deletedEvents.size()];
                for (int i = 0; i < deletedEvents.size(); i++) {
                    dbIds[i] = deletedEvents.get(i).getDbId();
                }
                return dbIds;
            }
        };
    }

    /**
     * Shared runnable whose body does nothing beyond the hook check. It is handed out for empty
     * delete requests.
     */
    private static Runnable idleTask = new Runnable() {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public void run() {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings invoke = methodTrampoline.invoke(1, 11156, this, new Object[0], Void.TYPE);
                if (invoke.skipCheck && !invoke.async) {
                    return;
                }
            }
        }
    };

    private static void closeDatabase(SQLiteDatabase database) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(10, 11151, null, new Object[] { database }, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        // Accepts null so that finally blocks can call it whether or not opening the database
        // succeeded; any error from close is logged and swallowed.
        if (database != null) {
            try {
                database.close();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private static void closeStatement(SQLiteStatement statement) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(10, 11152, null, new Object[] { statement }, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        // Accepts null for the same reason, because writeEvents may fail before the statement is
        // compiled.
        if (statement != null) {
            try {
                statement.close();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
