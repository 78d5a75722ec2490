/*
 * Queues track events per table and writes them to SQLite in batches, while subclasses supply the
 * executor, the open helper and the text of every SQL statement. saveLocal appends an event to a
 * shared per-table queue under a lock and then schedules a task. That task drains every queued
 * list and inserts each table's batch in one transaction through internalSaveLocal. Each database
 * operation acquires the connection with getSQLiteDatabase and releases it in a finally block with
 * closeSQLiteDatabase, so concurrent operations share one reference-counted connection. Tables are
 * expected to exist before saving, and query and delete read and remove rows by their database
 * ids.
 */
package com.norvarel.platform.datatracker.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.framework.core.utils.ProcessUtils;
import com.norvarel.platform.datatracker.TrackEvent;
import com.norvarel.platform.datatracker.utils.TrackerLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbsTrackerDatabaseManager<T extends TrackEvent> {
    private final static String TAG = "AbsTrackerDatabaseManager";

    /**
     * Pending events keyed by table name, guarded by synchronizing on the map itself; saveLocal
     * fills it and the scheduled task drains it.
     */
    private final HashMap<String, List<T>> mSaveQueueMap;
    /**
     * Number of operations currently holding mSQLiteDatabase; the move from 0 to 1 opens it and
     * the move from 1 to 0 closes it.
     */
    private AtomicInteger mSQLiteDatabaseCount;
    private SQLiteDatabase mSQLiteDatabase;

    public AbsTrackerDatabaseManager() {
        mSaveQueueMap = new HashMap<>();
        mSQLiteDatabaseCount = new AtomicInteger();
    }

    protected abstract ExecutorService getScheduler();

    protected abstract String getDatabaseName();

    protected abstract SQLiteOpenHelper getSQLiteOpenHelper();

    protected abstract String getInsertSQL(String tableName);

    /**
     * idArray may be null, as when query(tableName, count) is used.
     */
    protected abstract String getQuerySQL(String tableName, int limit, long[] idArray);

    protected abstract String getDeleteSQL(String tableName, long[] idArray);

    protected abstract String getCreateSQL(String tableName);

    /**
     * Called inside the transaction opened by internalSaveLocal, so an exception thrown here rolls
     * back the whole batch.
     */
    protected abstract void insertTrackEvent(SQLiteStatement insertStatement, List<T> logs);

    /**
     * The cursor is closed by query after this returns.
     */
    protected abstract List<T> getQueryTrackEvents(Cursor cursor);

    /**
     * Reference-counted: the database is opened on the first acquire and closed
     * by {@link #closeSQLiteDatabase()} on the last release.
     */
    protected synchronized SQLiteDatabase getSQLiteDatabase() {
        // Example: two overlapping operations move the count from 0 to 1, which opens the
        // database, and then from 1 to 2, which reuses the same instance.
        if (mSQLiteDatabaseCount.incrementAndGet() == 1) {
            mSQLiteDatabase = getSQLiteOpenHelper().getWritableDatabase();
        }
        return mSQLiteDatabase;
    }

    /**
     * Must be called once for each getSQLiteDatabase call. Only the release that brings the count
     * to 0 closes the connection, so other holders keep a usable handle.
     */
    public synchronized void closeSQLiteDatabase() {
        if (mSQLiteDatabaseCount.decrementAndGet() == 0) {
            if (mSQLiteDatabase == null) {
                return;
            }

            try {
                mSQLiteDatabase.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In the main application process the base name is returned unchanged. Elsewhere the text
     * after the last ':' of the process name is appended, so base "tracker.db" in process
     * "app:remote" becomes "tracker.db_remote", giving each process its own file.
     */
    protected String getDbName(Context context) {
        String dbName = getDatabaseName();
        if (!ProcessUtils.isApplicationProcess(context)) {
            String processName = ProcessUtils.getProcessName(context);
            // If the process name is unknown, the base name is used, which is the same file the
            // main process uses.
            if (TextUtils.isEmpty(processName)) return dbName;
            String suffix = getProcessNameSuffix(processName);
            if (!TextUtils.isEmpty(suffix)) {
                dbName += "_" + suffix;
            }
        }
        return dbName;
    }

    @NonNull
    private String getProcessNameSuffix(String processName) {
        if (TextUtils.isEmpty(processName)) {
            return "";
        }
        // A process name without ':' yields "" and therefore no suffix.
        if (processName.contains(":")) {
            try {
                return processName.substring(processName.lastIndexOf(":") + 1, processName.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    public void createTable(String tableName) {
        createDBTableInSubThread(tableName);
    }

    /**
     * The boolean from createDBTable is discarded, so the caller is never told whether the table
     * was created.
     */
    public void createDBTableInSubThread(final String tableName) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                createDBTable(tableName);
            }
        });
    }

    /**
     * Returns false for an empty name or SQL, an unopened database, or an SQL error, and true
     * otherwise.
     */
    public boolean createDBTable(String tableName) {
        String createSQL = getCreateSQL(tableName);
        if (TextUtils.isEmpty(tableName) || TextUtils.isEmpty(createSQL)) {
            return false;
        }
        TrackerLog.d(TAG, "Tracker: Execute Query create table sql " + createSQL);
        try {
            // Acquired inside the try so the finally release balances the count even if opening
            // fails after the increment.
            SQLiteDatabase db = getSQLiteDatabase();
            if (db != null && db.isOpen()) {
                db.execSQL(createSQL);
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeSQLiteDatabase();
        }
        return true;
    }

    /**
     * Call {@link AbsTrackerDatabaseManager#createTable(String)} first to create the corresponding table.
     */
    public void saveLocal(final String tableName, final T track, final OnSQLiteOperationListener listener) {
        // Holding the map lock keeps producers and the drain task from touching a list at the same
        // time.
        synchronized (mSaveQueueMap) {
            List<T> logList = mSaveQueueMap.get(tableName);
            if (logList == null) {
                logList = new LinkedList<>();
                mSaveQueueMap.put(tableName, logList);
            }
            logList.add(track);
        }
        ExecutorService es = getScheduler();
        // Without a scheduler the event stays queued until a later saveLocal call's task drains
        // it.
        if (es == null) return;
        try {
            // Each call schedules its own task. A task that finds the map already drained by an
            // earlier task returns at once, so one task may write events queued by several calls.
            es.execute(new Runnable() {
                @Override
                public void run() {
                    final Map<String, List<T>> map;
                    synchronized (mSaveQueueMap) {
                        if (mSaveQueueMap.isEmpty()) return;
                        //Copy the queued lists so the save runs outside the lock.
                        map = new HashMap<>();
                        Set<String> keys = mSaveQueueMap.keySet();
                        for (String key : keys) {
                            List<T> list = mSaveQueueMap.get(key);
                            List<T> toBeSaved = new LinkedList<>(list);
                            map.put(key, toBeSaved);
                        }
                        // Because the map is cleared under the lock, events added afterwards go
                        // into fresh lists for a later task.
                        mSaveQueueMap.clear();
                    }
                    if (map != null && !map.isEmpty()) {
                        Set<String> tableNames = map.keySet();
                        for (String name : tableNames) {
                            List<T> tracks = map.get(name);
                            // Uses the listener of the saveLocal call that scheduled this task,
                            // even for events queued by other calls.
                            internalSaveLocal(name, tracks, listener);
                        }
                    }
                }
            });
        } catch (Throwable t) {
        }
    }

    /**
     * Writes one table's batch in a single transaction, so either all events are inserted or none
     * are.
     */
    private void internalSaveLocal(String tableName, List<T> list, OnSQLiteOperationListener listener) {
        if (list == null || list.isEmpty()) return;
        SQLiteStatement insertLogStatement = null;
        try {
            SQLiteDatabase db = getSQLiteDatabase();
            // If the database is unavailable, the batch is not written and the listener is not
            // called.
            if (db == null || !db.isOpen()) return;
            // A failure while compiling the statement also reaches the catch and reports the batch
            // to the listener.
            insertLogStatement = db.compileStatement(getInsertSQL(tableName));
            db.beginTransaction();
            try {
                insertTrackEvent(insertLogStatement, list);
                TrackerLog.d(TAG, "Tracker: insert new data into tableName [" + tableName + "]");
                db.setTransactionSuccessful();
            } finally {
                // The transaction is always ended. If the insert throws, it is rolled back and the
                // whole batch is reported to the listener as failed.
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailed(list);
            }
        } finally {
            // The statement is closed before the connection is released, because it belongs to
            // that connection.
            safeClose(insertLogStatement);
            closeSQLiteDatabase();
        }
    }

    /**
     * Same as {@link AbsTrackerDatabaseManager#query(String, int, long[])}
     *
     * @param tableName The table name.
     * @param count     Query up to the number of elements.
     */
    public List<T> query(String tableName, int count) {
        return query(tableName, count, null);
    }

    /**
     * Queries the table by the number of elements and the specified IDs.
     *
     * @param tableName The table name.
     * @param count     Query up to the number of elements.
     * @param idArray   IDs to search for, may be null.
     */
    public List<T> query(String tableName, int count, long[] idArray) {
        // The SQL is built and logged before the arguments are validated.
        String querySQL = getQuerySQL(tableName, count, idArray);
        TrackerLog.d(TAG, "Tracker: Execute Query sql " + querySQL);
        Cursor cursor = null;
        if (TextUtils.isEmpty(tableName) || TextUtils.isEmpty(querySQL)) {
            return null;
        }
        try {
            SQLiteDatabase db = getSQLiteDatabase();
            if (db == null || !db.isOpen()) return null;
            cursor = db.rawQuery(querySQL, null);
            // Returns whatever getQueryTrackEvents produces; the method returns null for an empty
            // name or SQL, an unavailable database, or any Throwable.
            List<T> result = getQueryTrackEvents(cursor);
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeSQLiteDatabase();
        }
        return null;
    }

    /**
     * Maps each event to its database id via idSet.
     */
    public boolean delete(String tableName, List<T> logs) {
        if (logs == null || logs.isEmpty()) {
            return false;
        }
        return delete(tableName, idSet(logs));
    }

    /**
     * @param tableName The table name.
     * @param idArray   Need to delete a specified set of IDs.
     */
    public boolean delete(String tableName, long[] idArray) {
        // An empty id array returns false without touching the database.
        if (idArray == null || idArray.length == 0) {
            return false;
        }
        String deleteSQL = getDeleteSQL(tableName, idArray);
        TrackerLog.d(TAG, "Tracker: Execute Delete sql " + deleteSQL);
        try {
            SQLiteDatabase db = getSQLiteDatabase();
            if (db == null || !db.isOpen()) {
                return false;
            }
            db.execSQL(deleteSQL);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeSQLiteDatabase();
        }
        return true;
    }

    private long[] idSet(List<T> deleteList) {
        // Only the first element is checked for null; an empty result makes delete return false.
        if (deleteList == null || deleteList.isEmpty() || deleteList.get(0) == null) {
            return new long[]{};
        }
        long[] idArray = new long[deleteList.size()];
        for (int i = 0; i < deleteList.size(); i++) {
            T o = deleteList.get(i);
            idArray[i] = o.getDbId();
        }
        return idArray;
    }

    private void safeClose(SQLiteStatement statement) {
        if (statement == null) {
            return;
        }

        try {
            statement.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the batch whose insert transaction failed.
     */
    public interface OnSQLiteOperationListener<L extends List> {
        void onFailed(L logs);
    }
}
