/*
 * Stores InnoTrackEvent objects in SQLite by supplying the table SQL, statement binding and row
 * mapping that AbsTrackerDatabaseManager asks for. One instance per process is created lazily and
 * owns an InnoTrackerDatabaseHelper opened on the name from getDbName. getScheduler hands out one
 * static single-thread executor, so tasks given to it run one at a time in submission order.
 * Inserts bind each event to a six-column statement, queries read a batch of rows for the lowest
 * version_name minus the given ids, and deletes remove rows by _id.
 */
package com.norvarel.platform.datatracker.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvarel.platform.datatracker.InnoTrackEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class InnoTrackerDatabaseManager extends AbsTrackerDatabaseManager<InnoTrackEvent> {

    /**
     * Created once in the constructor and returned by getSQLiteOpenHelper, so every call on this
     * singleton shares one open helper.
     */
    private                 InnoTrackerDatabaseHelper  mDatabaseHelper;

    private                 InnoTrackerDatabaseManager(Context context) {
        mDatabaseHelper = new InnoTrackerDatabaseHelper(context, getDbName(context));
    }

    /**
     * Names executor threads dataTracker_innoDb_1, _2 and so on, counting up each time a thread is
     * created.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);
        public Thread newThread(Runnable r) {
            return new Thread(r, "dataTracker_innoDb_" + mCount.getAndIncrement());
        }
    };


    /**
     * Volatile so the unsynchronized first check sees a fully built instance. Only the context
     * from the first call is kept; later contexts are ignored.
     */
    private static volatile InnoTrackerDatabaseManager instance;
    public static InnoTrackerDatabaseManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        }

        synchronized (InnoTrackerDatabaseManager.class) {
            if (instance == null) {
                instance = new InnoTrackerDatabaseManager(context);
            }
        }

        return instance;
    }

    /**
     * One worker thread, so two database tasks submitted here never overlap.
     */
    public static ExecutorService   sDBSchedulers      = Executors.newSingleThreadExecutor(sThreadFactory);

    @Override protected ExecutorService getScheduler() {
        return sDBSchedulers;
    }

    @Override protected String getDatabaseName() {
        return "inno_data_tracker_v3.db";
    }

    @Override protected SQLiteOpenHelper getSQLiteOpenHelper() {
        return mDatabaseHelper;
    }

    /**
     * IF NOT EXISTS makes this statement harmless when the table already exists. The column order
     * matches TrackerDatabaseHelper.CREATE_SQL.
     */
    @Override protected String getCreateSQL(String tableName) {
        return String.format("CREATE TABLE IF NOT EXISTS %s\n"
                             + "(\n"
                             + "%s INTEGER PRIMARY KEY AUTOINCREMENT,\n"
                             + "%s TEXT NOT NULL,\n"
                             + "%s LONG,\n"
                             + "%s TEXT,\n"
                             + "%s TEXT,\n"
                             + "%s TEXT,\n"
                             + "%s TEXT\n"
                             + ")",
                             tableName,
                             TrackerDatabaseHelper.COLUMN_ID,
                             TrackerDatabaseHelper.COLUMN_LOG_ID,
                             TrackerDatabaseHelper.COLUMN_EVENT_TIME,
                             TrackerDatabaseHelper.COLUMN_VERSION_NAME,
                             TrackerDatabaseHelper.COLUMN_VERSION_CODE,
                             TrackerDatabaseHelper.COLUMN_NETWORK_TYPE,
                             TrackerDatabaseHelper.COLUMN_DATA);
    }

    /**
     * The six placeholders follow this column order; insertTrackEvent binds indexes 1 to 6 in the
     * same order.
     */
    @Override protected String getInsertSQL(String tableName) {
        return String.format("INSERT INTO %s(%s, %s, %s, %s, %s, %s) VALUES (?, ?, ?, ?, ?, ?)",
                             tableName,
                             TrackerDatabaseHelper.COLUMN_LOG_ID,
                             TrackerDatabaseHelper.COLUMN_EVENT_TIME,
                             TrackerDatabaseHelper.COLUMN_VERSION_NAME,
                             TrackerDatabaseHelper.COLUMN_VERSION_CODE,
                             TrackerDatabaseHelper.COLUMN_NETWORK_TYPE,
                             TrackerDatabaseHelper.COLUMN_DATA);
    }

    /**
     * The one compiled statement is rebound and executed once per event, and _id is assigned by
     * AUTOINCREMENT. A null or empty list inserts nothing.
     */
    @Override protected void insertTrackEvent(SQLiteStatement statement, List<InnoTrackEvent> data) {
       if(data == null || data.isEmpty())
           return;

        for (InnoTrackEvent d : data){
            statement.bindString(1, d.getLogId());
            statement.bindLong(2, d.getEventTime());
            statement.bindString(3, d.getVersionName());
            // The version code is stored as text, matching its TEXT column.
            statement.bindString(4, String.valueOf(d.getVersionCode()));
            statement.bindString(5, d.getNetworkType());
            statement.bindString(6, d.toJson());
            statement.executeInsert();
        }
    }

    @Override protected String getQuerySQL(String tableName, int size, long[] eventIds) {
        // Compares version_name as text. If the table is empty the subquery yields NULL, the
        // equality never holds, and no rows come back.
        String minVersionNameSQL = "select version_name from " + tableName + " order by version_name limit 1";

        StringBuilder querySQL = new StringBuilder();
        querySQL.append("SELECT * FROM ").append(tableName).append("\n")
                .append("where ").append(TrackerDatabaseHelper.COLUMN_VERSION_NAME).append("=(").append(minVersionNameSQL).append(")");
        if (eventIds != null && eventIds.length > 0) {
            // Arrays.toString on {3, 7} gives "[3, 7]"; dropping the brackets leaves "3, 7" for
            // the NOT IN list.
            String ids = Arrays.toString(eventIds);
            String substring = ids.substring(1, ids.length() - 1);
            querySQL.append(" and ").append(TrackerDatabaseHelper.COLUMN_ID).append(" not in (").append(substring).append(")");
        }

        // Ordering by _id returns the earliest inserted rows first, at most size of them.
        return querySQL.append("\n").append("ORDER BY ").append(TrackerDatabaseHelper.COLUMN_ID).append("\n")
                       .append("LIMIT ").append(size).toString();
    }

    @Override protected List<InnoTrackEvent> getQueryTrackEvents(Cursor cursor) {
        // Returns null rather than an empty list when the cursor is null, closed or has no rows.
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            List<InnoTrackEvent> data = new ArrayList<>(32);
            do {
                long id          = cursor.getLong(cursor.getColumnIndex(TrackerDatabaseHelper.COLUMN_ID));
                String lodId        = cursor.getString(cursor.getColumnIndex(TrackerDatabaseHelper.COLUMN_LOG_ID));
                long eventTime   = cursor.getLong(cursor.getColumnIndex(TrackerDatabaseHelper.COLUMN_EVENT_TIME));
                String appVersion = cursor.getString(cursor.getColumnIndex(TrackerDatabaseHelper.COLUMN_VERSION_NAME));
                String appBuild   = cursor.getString(cursor.getColumnIndex(TrackerDatabaseHelper.COLUMN_VERSION_CODE));
                String network    = cursor.getString(cursor.getColumnIndex(TrackerDatabaseHelper.COLUMN_NETWORK_TYPE));
                String content    = cursor.getString(cursor.getColumnIndex(TrackerDatabaseHelper.COLUMN_DATA));
                // Log id "abc" on row 42 becomes "abc|42" inside the JSON; the event object still
                // keeps the stored "abc".
                content = addLogIdToData(getRealLogId(lodId,id),content);
                data.add(new InnoTrackEvent(id,lodId,appVersion,appBuild,eventTime,network,content));
            } while (cursor.moveToNext());
            return data;
        }
        return null;
    }

    private String addLogIdToData(String  logId, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Overwrites any log_id key already in the stored JSON.
            jsonObject.putOpt("log_id", logId);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    private String getRealLogId(String oldLogId, long newLogId) {
        return oldLogId + "|" + newLogId;
    }

    @Override protected String getDeleteSQL(String tableName, long[] ids) {
        // Returns null when there are no ids to delete.
        if(ids == null || ids.length == 0)
            return null;

        // {5, 9} formats as "[5, 9]" and is trimmed to "5, 9" for the IN clause.
        String idsStr = Arrays.toString(ids);
        String realIdsStr = idsStr.substring(1,idsStr.length()-1);
        return String.format("DELETE FROM %s WHERE %s in (%s);",
                tableName,
                TrackerDatabaseHelper.COLUMN_ID,
                realIdsStr);
    }

}
