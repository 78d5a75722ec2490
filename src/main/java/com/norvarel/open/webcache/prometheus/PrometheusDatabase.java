/*
 * Stores PrometheusEvent records in SQLite by filling in the hooks of AbsTrackerDatabaseManager:
 * the executor, the open helper, the create, insert, query and delete SQL, and the mapping between
 * events and rows. Insert binds six values per event in the column order of getInsertSQL. A query
 * returns only rows of the smallest version_name, minus the ids given, and each row read back has
 * its JSON data stamped with a key made of log_id and row id; delete removes rows by id.
 * getInstance hands out one shared instance, and getScheduler one static single-thread executor.
 * Each method except the constructor first consults a trampoline and returns its payload when
 * skipCheck is set and async clear.
 */
package com.norvarel.open.webcache.prometheus;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvarel.platform.datatracker.TrackEvent;
import com.norvarel.platform.datatracker.db.AbsTrackerDatabaseManager;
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

public class PrometheusDatabase extends AbsTrackerDatabaseManager<PrometheusEvent> {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Names each thread prometheus_dataTracker_db_N with N counting from 1; the single-thread
     * executor asks for a new thread only when it has none, for example after its worker dies, so
     * N passes 1 only then.
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        // Shadows PrometheusDatabase.sMethodTrampoline, so newThread checks only this field.
        public static MethodTrampoline sMethodTrampoline;
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            if (sMethodTrampoline != null) {
                PatchSettings invoke = sMethodTrampoline.invoke(1, 7242, this, new Object[]{r}, Thread.class);
                if (invoke.skipCheck && !invoke.async) {
                    return (Thread) invoke.payload;
                }
            }
            return new Thread(r, "prometheus_dataTracker_db_" + threadCounter.getAndIncrement());
        }
    };
    /**
     * Static and single-threaded: tasks from every instance run one at a time in submission order.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor(THREAD_FACTORY);
    private PrometheusDbHelper dbHelper;
    /**
     * Volatile for the double-checked locking in getInstance, so a thread that sees it non-null
     * also sees the fully built object.
     */
    private static volatile PrometheusDatabase instance;

    public static PrometheusDatabase getInstance(Context ctx) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(9, 7230, null,
                    new Object[]{ctx}, PrometheusDatabase.class);
            if (invoke.skipCheck && !invoke.async) {
                return (PrometheusDatabase) invoke.payload;
            }
        }
        // Fast path without a lock; the re-check inside the lock stops two threads that both saw
        // null from creating two instances. Only the first Context is used, and later ones are
        // ignored.
        if (instance != null) {
            return instance;
        }
        synchronized (PrometheusDatabase.class) {
            if (instance == null) {
                instance = new PrometheusDatabase(ctx);
            }
        }
        return instance;
    }

    public PrometheusDatabase(Context ctx) {
        // Each instance gets its own PrometheusDbHelper, named by getDbName(ctx), while the
        // executor stays shared.
        this.dbHelper = new PrometheusDbHelper(ctx, getDbName(ctx));
    }

    @Override
    protected ExecutorService getScheduler() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(4, 7231, this, new Object[0], ExecutorService.class);
            if (invoke.skipCheck && !invoke.async) {
                return (ExecutorService) invoke.payload;
            }
        }
        return executor;
    }

    @Override
    protected SQLiteOpenHelper getSQLiteOpenHelper() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(4, 7232,
                    this, new Object[0], SQLiteOpenHelper.class);
            if (invoke.skipCheck && !invoke.async) {
                return (SQLiteOpenHelper) invoke.payload;
            }
        }
        return dbHelper;
    }

    @Override
    protected String getDatabaseName() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(4, 7233, this, new Object[0], String.class);
            if (invoke.skipCheck && !invoke.async) {
                return (String) invoke.payload;
            }
        }
        return "prometheus_data_tracker.db";
    }

    @Override
    protected String getCreateSQL(String dbTableName) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(4, 7234,
                    this, new Object[]{dbTableName}, String.class);
            if (invoke.skipCheck && !invoke.async) {
                return (String) invoke.payload;
            }
        }
        // Same columns as PrometheusDbHelper.createTableSql, which fixes the table name to logs;
        // event_time, declared LONG, gets NUMERIC affinity in SQLite, which still stores whole
        // numbers as integers.
        String createTableSql = "CREATE TABLE IF NOT EXISTS %s\n" +
                "(\n" +
                "%s INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "%s TEXT NOT NULL,\n" +
                "%s LONG,\n" +
                "%s TEXT,\n" +
                "%s TEXT,\n" +
                "%s TEXT,\n" +
                "%s TEXT\n" +
                ")";

        return String.format(createTableSql,
                dbTableName,
                "_id",
                "log_id",
                "event_time",
                "version_name",
                "version_code",
                "network_type",
                "data");
    }

    @Override
    protected String getInsertSQL(String dbTableName) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(4, 7235,
                    this, new Object[]{dbTableName}, String.class);
            if (invoke.skipCheck && !invoke.async) {
                return (String) invoke.payload;
            }
        }
        // Six placeholders in the order log_id, event_time, version_name, version_code,
        // network_type, data; insertTrackEvent binds indexes 1 to 6 in that same order, so the two
        // must change together. _id is left to AUTOINCREMENT.
        String insertTable = "INSERT INTO %s(%s, %s, %s, %s, %s, %s) VALUES (?, ?, ?, ?, ?, ?)";
        return String.format(insertTable,
                        dbTableName,
                        "log_id",
                        "event_time",
                        "version_name",
                        "version_code",
                        "network_type",
                        "data");
    }

    @Override
    protected void insertTrackEvent(SQLiteStatement statement, List<PrometheusEvent> eventList) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(4, 7236,
                    this, new Object[]{statement, eventList}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        // A null or empty list inserts nothing. One statement is reused, and each bind overwrites
        // the previous event's value before executeInsert.
        if (eventList != null && !eventList.isEmpty()) {
            for (TrackEvent event : eventList) {
                // SQLiteStatement.bindString rejects null with IllegalArgumentException, so logId,
                // versionName, networkType and the JSON must be non-null; version_code is stored
                // as text via String.valueOf.
                statement.bindString(1, event.getLogId());
                statement.bindLong(2, event.getEventTime());
                statement.bindString(3, event.getVersionName());
                statement.bindString(4, String.valueOf(event.getVersionCode()));
                statement.bindString(5, event.getNetworkType());
                statement.bindString(6, event.toJson());
                statement.executeInsert();
            }
        }
    }

    @Override
    protected String getQuerySQL(String tableName, int limit, long[] primaryKeyArray) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(4, 7237,
                    this, new Object[]{tableName, new Integer(limit), primaryKeyArray}, String.class);
            if (invoke.skipCheck && !invoke.async) {
                return (String) invoke.payload;
            }
        }
        // The subquery picks the smallest version_name by text order: with "1.10" and "1.9"
        // stored, "1.10" wins and only its rows come back. Other versions are returned only once
        // no row of that version is left.
        String subSql = "select " + "version_name" + " from " + tableName + " order by " + "version_name" + " limit 1";
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ");
        sb.append(tableName);
        sb.append("\n");
        sb.append("where ");
        sb.append("version_name");
        sb.append("=(");
        sb.append(subSql);
        sb.append(")");
        // Arrays.toString gives "[3, 7]" for ids 3 and 7; trimming the brackets leaves "3, 7",
        // which gives "_id not in (3, 7)". A null or empty array adds no filter.
        if (primaryKeyArray != null && primaryKeyArray.length > 0) {
            String ids = Arrays.toString(primaryKeyArray);
            ids = ids.substring(1, ids.length() - 1);
            sb.append(" and ");
            sb.append("_id");
            sb.append(" not in (");
            sb.append(ids);
            sb.append(")");
        }
        sb.append("\n");
        sb.append("ORDER BY ");
        sb.append("_id");
        sb.append("\n");
        // Rows come in _id order, which AUTOINCREMENT makes insertion order, capped at limit, for
        // example LIMIT 50.
        sb.append("LIMIT ").append(limit);
        return sb.toString();
    }

    @Override
    protected List<PrometheusEvent> getQueryTrackEvents(Cursor cursor) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(4, 7238,
                    this, new Object[]{cursor}, List.class);
            if (invoke.skipCheck && !invoke.async) {
                return (List) invoke.payload;
            }
        }
        // A null, closed or empty cursor yields null rather than an empty list, so callers must
        // check for null.
        if (cursor == null || cursor.isClosed() || !cursor.moveToFirst()) {
            return null;
        }
        List<PrometheusEvent> events = new ArrayList<>(32);
        do {
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            String logId = cursor.getString(cursor.getColumnIndex("log_id"));
            long time = cursor.getLong(cursor.getColumnIndex("event_time"));
            String versionName = cursor.getString(cursor.getColumnIndex("version_name"));
            // Read back as a string, matching how insertTrackEvent stored it.
            String versionCode = cursor.getString(cursor.getColumnIndex("version_code"));
            String networkType = cursor.getString(cursor.getColumnIndex("network_type"));
            String logInfo = cursor.getString(cursor.getColumnIndex("data"));
            // The JSON's log_id becomes logId|_id, for example "abc|42" for log id abc in row 42,
            // so rows sharing a log id stay distinct.
            String newLogInfo = addLogIdToData(buildLogKey(logId, id), logInfo);

            events.add(new PrometheusEvent(
                    id, logId, versionName, versionCode, time, networkType, newLogInfo));
        } while (cursor.moveToNext());
        return events;
    }

    private String addLogIdToData(String newLogId, String logInfo) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(2, 7239,
                    this, new Object[]{newLogId, logInfo}, String.class);
            if (invoke.skipCheck && !invoke.async) {
                return (String) invoke.payload;
            }
        }
        // Starts as the input so that, if logInfo is not a JSON object, the text is returned
        // unchanged and only the stack trace is printed.
        String newLogInfo = logInfo;
        try {
            JSONObject infoJs = new JSONObject(logInfo);
            // putOpt replaces any log_id key already in the data.
            infoJs.putOpt("log_id", newLogId);
            newLogInfo = infoJs.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newLogInfo;
    }

    private String buildLogKey(String logId, long id) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(2, 7240, this,
                    new Object[]{logId, new Long(id)}, String.class);
            if (invoke.skipCheck && !invoke.async) {
                return (String) invoke.payload;
            }
        }
        // A null logId becomes the text "null", giving for example "null|42".
        return logId + "|" + id;
    }

    @Override
    protected String getDeleteSQL(String tableName, long[] primaryKeyArray) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(4, 7241,
                    this, new Object[]{tableName, primaryKeyArray}, String.class);
            if (invoke.skipCheck && !invoke.async) {
                return (String) invoke.payload;
            }
        }
        // With no ids there is nothing to delete, and null is returned instead of SQL; ids 3 and 7
        // on table logs give "DELETE FROM logs WHERE _id in (3, 7);".
        if (primaryKeyArray == null || primaryKeyArray.length == 0) {
            return null;
        }
        String ids = Arrays.toString(primaryKeyArray);
        ids = ids.substring(1, ids.length() - 1);
        return String.format("DELETE FROM %s WHERE %s in (%s);", tableName, "_id", ids);
    }
}
