/*
 * Stores command track events in one SQLite table by overriding the hooks of the generic tracker
 * base class: it supplies the table schema, the insert, query and delete SQL, the binding of
 * events to rows and the mapping of rows back to events. A single lazily created instance owns the
 * open helper, and getScheduler hands out one static single-thread executor. Each method first
 * asks the static trampoline, and a synchronous result flagged skipCheck replaces its body.
 * Queries read only rows carrying the first stored version_name, oldest _id first, and add a
 * log_id of the form logId|_id to each row's JSON data.
 */
package com.norvarel.platform.datatracker.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvarel.platform.datatracker.CmdTrackEvent;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdTrackerDatabaseManager extends AbsTrackerDatabaseManager<CmdTrackEvent> {
    /**
     * Volatile so the unlocked read in getInstance sees a fully constructed instance under
     * double-checked locking.
     */
    private static volatile CmdTrackerDatabaseManager instance;
    // Hotfix hook: when set, a patch may supply a method's result instead of the code below.
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Created once in the static block from sThreadFactory, so it has a single worker thread
     * shared by every caller of getScheduler.
     */
    public static ExecutorService sDBSchedulers;

    /**
     * Opened on the name from getDbName(context) and returned by getSQLiteOpenHelper.
     */
    private CmdTrackerDatabaseHelper mDatabaseHelper;

    /**
     * Double-checked lazy singleton: only the first call's context builds the instance, and later
     * contexts are ignored. A payload from the trampoline is returned without creating or touching
     * the singleton.
     */
    public static CmdTrackerDatabaseManager getInstance(Context context) {
        MethodTrampoline trampoline = CmdTrackerDatabaseManager.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 7803, null, new Object[]{context},
                    CmdTrackerDatabaseManager.class);
            // Only a synchronous result that asks to skip the normal body is used; in every other
            // case the regular path runs.
            if (patchResult.skipCheck && !patchResult.async) {
                return (CmdTrackerDatabaseManager) patchResult.payload;
            }
        }
        // Fast path without locking once the instance exists.
        if (instance != null) {
            return instance;
        }

        synchronized (CmdTrackerDatabaseManager.class) {
            // Checked again under the lock so two racing first callers still create only one
            // instance.
            if (instance == null) {
                instance = new CmdTrackerDatabaseManager(context);
            }
        }
        return instance;
    }

    private CmdTrackerDatabaseManager(Context context) {
        mDatabaseHelper = new CmdTrackerDatabaseHelper(context, getDbName(context));
    }

    @Override
    protected ExecutorService getScheduler() {
        MethodTrampoline trampoline = CmdTrackerDatabaseManager.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(4, 7804, this, new Object[0], ExecutorService.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (ExecutorService) patchResult.payload;
            }
        }
        return sDBSchedulers;
    }

    @Override
    protected SQLiteOpenHelper getSQLiteOpenHelper() {
        MethodTrampoline trampoline = CmdTrackerDatabaseManager.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(4, 7806, this, new Object[0], SQLiteOpenHelper.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (SQLiteOpenHelper) patchResult.payload;
            }
        }
        return mDatabaseHelper;
    }

    @Override
    protected String getCreateSQL(String tableName) {
        MethodTrampoline trampoline = CmdTrackerDatabaseManager.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(4, 7807, this, new Object[]{tableName}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // IF NOT EXISTS lets this run against an existing table without error. _id is an
        // autoincrement key, so ids rise in insert order, which getQuerySQL relies on for ORDER BY
        // _id. For a table t this yields CREATE TABLE IF NOT EXISTS t (_id INTEGER PRIMARY KEY
        // AUTOINCREMENT, log_id TEXT NOT NULL, cmd INTEGER, ...).
        return String.format("CREATE TABLE IF NOT EXISTS %s"
                        + "\n" + "("
                        + "\n" + "%s INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "\n" + "%s TEXT NOT NULL,"
                        + "\n" + "%s INTEGER,"
                        + "\n" + "%s LONG,"
                        + "\n" + "%s TEXT,"
                        + "\n" + "%s TEXT,"
                        + "\n" + "%s TEXT,"
                        + "\n" + "%s TEXT"
                        + "\n" + ")"
                , tableName
                , "_id"
                , "log_id"
                , "cmd"
                , "event_time"
                , "version_name"
                , "version_code"
                , "network_type"
                , "data");
    }

    @Override
    protected String getInsertSQL(String tableName) {
        MethodTrampoline trampoline = CmdTrackerDatabaseManager.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(4, 7808, this, new Object[]{tableName}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // The seven placeholders follow the order log_id, cmd, event_time, version_name,
        // version_code, network_type, data, which insertTrackEvent binds as indexes 1 to 7, so
        // both must change together. _id is omitted so SQLite assigns it.
        return String.format("INSERT INTO %s(%s, %s, %s, %s, %s, %s, %s) VALUES (?, ?, ?, ?, ?, ?, ?)", tableName,
                "log_id", "cmd", "event_time", "version_name", "version_code", "network_type", "data");
    }

    @Override
    protected void insertTrackEvent(SQLiteStatement insertStatement, List<CmdTrackEvent> trackEvents) {
        MethodTrampoline trampoline = CmdTrackerDatabaseManager.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(4, 7809, this,
                    new Object[]{insertStatement, trackEvents}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // A null or empty list inserts nothing.
        if (trackEvents == null || trackEvents.isEmpty()) {
            return;
        }

        // One compiled statement is rebound and run for each event. All seven indexes are bound
        // every time, so no values carry over from the previous row.
        for (CmdTrackEvent event : trackEvents) {
            // Android's bindString throws IllegalArgumentException on null, so each string getter
            // used here must return non-null. log_id is also NOT NULL in the schema.
            insertStatement.bindString(1, event.getLogId());
            insertStatement.bindLong(2, event.getCmd());
            insertStatement.bindLong(3, event.getEventTime());
            insertStatement.bindString(4, event.getVersionName());
            // Stored as text to match the TEXT column and the getString read in
            // getQueryTrackEvents.
            insertStatement.bindString(5, String.valueOf(event.getVersionCode()));
            insertStatement.bindString(6, event.getNetworkType());
            // The full event JSON goes into data, and addLogIdToData parses it again on read.
            insertStatement.bindString(7, event.toJson());
            insertStatement.executeInsert();
        }
    }

    @Override
    protected String getQuerySQL(String tableName, int count, long... excludeIds) {
        MethodTrampoline trampoline = CmdTrackerDatabaseManager.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(4, 7810, this,
                    new Object[]{tableName, new Integer(count), excludeIds}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // The subquery takes the first version_name in ascending text order, so one query returns
        // rows for only one version. With rows under "1.0" and "2.0", only "1.0" rows come back
        // until they are deleted. Text order puts "10.0" before "9.0".
        String subQuery = "select " + "version_name" + " from " + tableName +
                " order by " + "version_name" + " limit 1";
        StringBuilder query = new StringBuilder();
        query.append("SELECT * FROM ")
                .append(tableName)
                .append("\n")
                .append("where ")
                .append("version_name")
                .append("=(")
                .append(subQuery)
                .append(")");
        // Arrays.toString turns {3, 7} into "[3, 7]", and cutting the brackets leaves "3, 7" for
        // the NOT IN list. A null or empty array adds no clause.
        if (excludeIds != null && excludeIds.length > 0) {
            String ids = Arrays.toString(excludeIds);
            query.append(" and ")
                    .append("_id")
                    .append(" not in (")
                    .append(ids.substring(1, ids.length() - 1))
                    .append(")");
        }
        // Gives oldest rows first, at most count of them. For example: SELECT * FROM t where
        // version_name=(select ...) and _id not in (3, 7) ORDER BY _id LIMIT 50.
        query.append("\n")
                .append("ORDER BY ")
                .append("_id")
                .append("\n")
                .append("LIMIT ")
                .append(count);
        return query.toString();
    }

    @Override
    protected List<CmdTrackEvent> getQueryTrackEvents(Cursor cursor) {
        MethodTrampoline trampoline = CmdTrackerDatabaseManager.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(4, 7811, this, new Object[]{cursor}, List.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (List) patchResult.payload;
            }
        }
        // Returns null, not an empty list, when the cursor is null, closed or has no rows, so
        // callers must check for null.
        if (cursor == null || cursor.isClosed() || !cursor.moveToFirst()) {
            return null;
        }

        List<CmdTrackEvent> list = new ArrayList<>(32);
        do {
            // Columns are looked up by name. getColumnIndex returns -1 for a column the query did
            // not select, so the query must return all of them, as SELECT * does.
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            String logId = cursor.getString(cursor.getColumnIndex("log_id"));
            int cmd = cursor.getInt(cursor.getColumnIndex("cmd"));
            long eventTime = cursor.getLong(cursor.getColumnIndex("event_time"));
            String versionName = cursor.getString(cursor.getColumnIndex("version_name"));
            String versionCode = cursor.getString(cursor.getColumnIndex("version_code"));
            String networkType = cursor.getString(cursor.getColumnIndex("network_type"));
            String data = cursor.getString(cursor.getColumnIndex("data"));
            // The composite id, for example "abc" and _id 42 giving "abc|42", goes only into the
            // JSON data. The event itself is built with the stored logId.
            String realLogId = getRealLogId(logId, id);
            data = addLogIdToData(realLogId, data);
            CmdTrackEvent event = new CmdTrackEvent(cmd, id, logId, versionName, versionCode
                    , eventTime, networkType, data);
            list.add(event);
        } while (cursor.moveToNext());
        return list;
    }

    /**
     * Parses data as a JSON object and sets log_id unless its topic equals
     * qukan_common_link_of_application, in which case it only reserializes the object. If data is
     * not valid JSON, the stack trace is printed and the string is returned as it came in. putOpt
     * ignores a null logId.
     */
    private String addLogIdToData(String logId, String data) {
        MethodTrampoline trampoline = CmdTrackerDatabaseManager.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 7812, this, new Object[]{logId, data}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        try {
            JSONObject ob = new JSONObject(data);
            if (!"qukan_common_link_of_application".equals(ob.optString("topic"))) {
                ob.putOpt("log_id", logId);
            }
            data = ob.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    private String getRealLogId(String logId, long id) {
        MethodTrampoline trampoline = CmdTrackerDatabaseManager.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 7813, this, new Object[]{logId, new Long(id)},
                    String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // Plain concatenation, so a null logId gives "null|42".
        return logId + "|" + id;
    }

    @Override
    protected String getDeleteSQL(String tableName, long... trackIds) {
        MethodTrampoline trampoline = CmdTrackerDatabaseManager.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(4, 7814, this, new Object[]{tableName, trackIds},
                    String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // With no ids it returns null instead of SQL, so the caller must not execute the result.
        if (trackIds == null || trackIds.length == 0) {
            return null;
        }

        String ids = Arrays.toString(trackIds);
        // Table t with ids {5, 9} gives DELETE FROM t WHERE _id in (5, 9);
        return String.format("DELETE FROM %s WHERE %s in (%s);", tableName, "_id", ids.substring(1, ids.length() - 1));
    }

    @Override
    protected String getDatabaseName() {
        MethodTrampoline trampoline = CmdTrackerDatabaseManager.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(4, 7805, this, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        return "cmd_data_tracker_v2.db";
    }

    /**
     * The counter starts at 1, so threads are named dataTracker_cmdDb_1, then _2 and so on. The
     * single-thread executor creates another thread only if its worker ends after a failure.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        public static MethodTrampoline sMethodTrampoline;
        private final AtomicInteger mCount = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            // Reads this factory's own trampoline field, not the outer class's.
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchResult = trampoline.invoke(1, 7815, this, new Object[]{r}, Thread.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (Thread) patchResult.payload;
                }
            }
            return new Thread(r, "dataTracker_cmdDb_" + mCount.getAndIncrement());
        }
    };

    static {
        // Runs at class load, so the executor exists before any instance does.
        sDBSchedulers = Executors.newSingleThreadExecutor(sThreadFactory);
    }
}
