/*
 * Stores tracking events in a local SQLite table and reads them back in batches, filling in the
 * table-specific SQL, statement bindings and cursor mapping for a generic manager base class. One
 * shared instance is created lazily, and all database work is meant to run on a single shared
 * worker thread, so writes and reads are serialized. Events are inserted as six bound columns plus
 * an auto-increment _id. A read pulls one batch that shares the smallest version_name, in _id
 * order, skipping ids already in flight. A delete removes rows by _id once they are handled.
 */
package com.norvarel.platform.datatracker.db;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvarel.platform.datatracker.TrackEvent;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackerDatabaseManager extends AbsTrackerDatabaseManager<TrackEvent> {
  // Hot-patch hook: when set, a loaded patch may take over a method's body.
  public static MethodTrampoline sMethodTrampoline;
  /**
   * Names each worker thread; the AtomicInteger keeps the numbering correct even if threads are
   * made from more than one thread.
   */
  private static final ThreadFactory sThreadFactory = new ThreadFactory() {
    // This field belongs to the anonymous factory and shadows the outer class's sMethodTrampoline,
    // so newThread reads only this one and setting the outer hook does not affect it.
    public static MethodTrampoline sMethodTrampoline;
    private final AtomicInteger mCount = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
      // Each method here opens with the same guard: if a trampoline is installed and its result
      // has skipCheck set and async clear, the payload, cast to the return type (or nothing for
      // void), is returned instead of running the body below.
      MethodTrampoline trampoline = sMethodTrampoline;
      if (trampoline != null) {
        PatchSettings patchResult = trampoline.invoke(1, 7847, this, new Object[]{r}, Thread.class);
        if (patchResult.skipCheck && !patchResult.async) {
          return (Thread) patchResult.payload;
        }
      }
      // The counter starts at 1, so threads are named dataTracker_db_1, dataTracker_db_2, and so
      // on; a single-thread executor only asks for a new one if its worker thread dies.
      return new Thread(r, "dataTracker_db_" + mCount.getAndIncrement());
    }
  };
  /**
   * Built once in a static initializer and shared by every instance, so all queued database tasks
   * run one at a time in submission order.
   */
  public static ExecutorService sDBSchedulers = Executors.newSingleThreadExecutor(sThreadFactory);
  /**
   * Volatile so the unlocked check in getInstance never sees a half-built object.
   */
  private static volatile TrackerDatabaseManager instance;
  private TrackerDatabaseHelper mDatabaseHelper;

  private TrackerDatabaseManager(Context context) {
    // Only the context from the first getInstance call reaches here; later callers get the
    // existing instance whatever context they pass.
    mDatabaseHelper = new TrackerDatabaseHelper(context, getDbName(context));
  }

  public static TrackerDatabaseManager getInstance(Context context) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(9, 7835, null, new Object[]{context}, TrackerDatabaseManager.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (TrackerDatabaseManager) patchResult.payload;
      }
    }
    // Fast path without locking; the second null check under the class lock stops two threads from
    // each building an instance.
    if (instance != null) return instance;
    synchronized (TrackerDatabaseManager.class) {
      if (instance == null) {
        instance = new TrackerDatabaseManager(context);
      }
      return instance;
    }
  }

  @Override
  protected ExecutorService getScheduler() {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(4, 7836, this, new Object[0], ExecutorService.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (ExecutorService) patchResult.payload;
      }
    }
    // Returns the static single-thread executor rather than a per-instance one.
    return sDBSchedulers;
  }

  @Override
  protected SQLiteOpenHelper getSQLiteOpenHelper() {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(4, 7838, this, new Object[0], SQLiteOpenHelper.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (SQLiteOpenHelper) patchResult.payload;
      }
    }
    return mDatabaseHelper;
  }

  @Override
  protected String getCreateSQL(String tableName) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(4, 7839, this, new Object[]{tableName}, String.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (String) patchResult.payload;
      }
    }
    // IF NOT EXISTS makes this safe to run on every open, and AUTOINCREMENT keeps _id values from
    // being reused after deletes. The declared type LONG gives event_time NUMERIC affinity under
    // SQLite's type rules.
    return String.format("" +
                    "CREATE TABLE IF NOT EXISTS %s\n" +
                    "(\n" +
                    "%s INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                    "%s TEXT NOT NULL,\n" +
                    "%s LONG,\n" +
                    "%s TEXT,\n" +
                    "%s TEXT,\n" +
                    "%s TEXT,\n" +
                    "%s TEXT" +
                    "\n" +
                    ")",
            tableName,
            "_id",
            "log_id",
            "event_time",
            "version_name",
            "version_code",
            "network_type",
            "data"
    );
  }

  @Override
  protected String getInsertSQL(String tableName) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(4, 7840, this, new Object[]{tableName}, String.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (String) patchResult.payload;
      }
    }
    // The placeholder order here must match the bind indices in insertTrackEvent: 1 log_id, 2
    // event_time, 3 version_name, 4 version_code, 5 network_type, 6 data.
    return String.format("INSERT INTO %s(%s, %s, %s, %s, %s, %s) VALUES (?, ?, ?, ?, ?, ?)",
            tableName,
            "log_id",
            "event_time",
            "version_name",
            "version_code",
            "network_type",
            "data"
    );
  }

  @Override
  protected void insertTrackEvent(SQLiteStatement statement, List<TrackEvent> items) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(4, 7841, this, new Object[]{statement, items}, void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }
    // A null or empty list is a no-op and binds nothing.
    if (items == null || items.isEmpty()) return;
    // One compiled statement is reused for every item; each pass overwrites all six bindings
    // before executeInsert, so no value carries over from the previous row.
    for (TrackEvent event : items) {
      statement.bindString(1, event.getLogId());
      statement.bindLong(2, event.getEventTime());
      // Android's bindString rejects null, so log id, version name, network type and JSON must all
      // be non-null for each event.
      statement.bindString(3, event.getVersionName());
      // version_code is stored as text, and getQueryTrackEvents reads it back as a String.
      statement.bindString(4, String.valueOf(event.getVersionCode()));
      statement.bindString(5, event.getNetworkType());
      statement.bindString(6, event.toJson());
      statement.executeInsert();
    }
  }

  @Override
  protected String getQuerySQL(String tableName, int querySize, long[] exclude) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(4, 7842, this, new Object[]{tableName, new Integer(querySize), exclude}, String.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (String) patchResult.payload;
      }
    }
    // The subquery picks the smallest version_name by text order, so each batch holds events from
    // only one app version, with older versions usually drained first.
    String buildQuerySql = "select version_name from " + tableName + " order by version_name limit 1";
    StringBuilder builder = new StringBuilder();
    builder.append("SELECT * FROM ").append(tableName).append("\n")
            .append("where ").append("version_name").append("=").append("(").append(buildQuerySql).append(")");
    if (exclude != null && exclude.length > 0) {
      String excludes = Arrays.toString(exclude);
      // Arrays.toString gives "[3, 5]" for {3, 5}; cutting the brackets leaves "3, 5", which
      // becomes "_id not in (3, 5)". Ids are longs, so no quoting is needed.
      String excluded = excludes.substring(1, excludes.length() - 1);
      builder.append(" and ").append("_id").append(" not in ").append("(").append(excluded).append(")");
    }
    builder.append("\n")
            .append("ORDER BY ").append("_id").append("\n")
            .append("LIMIT ").append(querySize);
    return builder.toString();
  }

  @Override
  protected List<TrackEvent> getQueryTrackEvents(Cursor cursor) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(4, 7843, this, new Object[]{cursor}, List.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (List<TrackEvent>) patchResult.payload;
      }
    }
    // Returns null, not an empty list, when the cursor is null, closed or has no rows, so callers
    // must check for null.
    if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
      List<TrackEvent> records = new ArrayList<>(32);
      do {
        // Columns are looked up by name on every row, so the mapping does not depend on the
        // table's column order.
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String logId = cursor.getString(cursor.getColumnIndex("log_id"));
        long eventTime = cursor.getLong(cursor.getColumnIndex("event_time"));
        String vName = cursor.getString(cursor.getColumnIndex("version_name"));
        String vCode = cursor.getString(cursor.getColumnIndex("version_code"));
        String networkType = cursor.getString(cursor.getColumnIndex("network_type"));
        String data = cursor.getString(cursor.getColumnIndex("data"));
        // The stored log_id is made unique per row by appending the row id, and that combined id
        // is written into the JSON payload.
        String realLogId = getRealLogId(logId, id);
        realLogId = addLogIdToData(realLogId, data);
        // The last constructor argument is the rewritten JSON payload, not the bare combined id;
        // the plain logId is passed separately.
        records.add(new TrackEvent(id, logId, vName, vCode, eventTime, networkType, realLogId));
      } while (cursor.moveToNext());
      return records;
    } else {
      return null;
    }
  }

  private String addLogIdToData(String realLogId, String data) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(2, 7844, this, new Object[]{realLogId, data}, String.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (String) patchResult.payload;
      }
    }
    try {
      JSONObject json = new JSONObject(data);
      // putOpt replaces any existing log_id key. For data {"k":1} and id "abc|12", the result also
      // holds "log_id":"abc|12".
      json.putOpt("log_id", realLogId);
      return json.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // If data is not valid JSON, the stored payload is returned unchanged, without the combined
    // id.
    return data;
  }

  private String getRealLogId(String logId, long id) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(2, 7845, this, new Object[]{logId, new Long(id)}, String.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (String) patchResult.payload;
      }
    }
    // For logId "abc" and row id 12, this gives "abc|12".
    return logId + "|" + id;
  }

  @Override
  protected String getDeleteSQL(String tableName, long[] items) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(4, 7846, this, new Object[]{tableName, items}, String.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (String) patchResult.payload;
      }
    }
    // Returns null rather than SQL when there is nothing to delete, so callers must skip execution
    // on null.
    if (items == null || items.length == 0) {
      return null;
    }
    String deleteItems = Arrays.toString(items);
    // For {7, 9} this builds DELETE FROM t WHERE _id in (7, 9);
    deleteItems = deleteItems.substring(1, deleteItems.length() - 1);
    return String.format("DELETE FROM %s WHERE %s in (%s);",
            tableName,
            "_id",
            deleteItems);
  }

  @Override
  protected String getDatabaseName() {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(4, 7837, this, new Object[0], String.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (String) patchResult.payload;
      }
    }
    // A fixed file name, independent of the context.
    return "data_tracker_v2.db";
  }
}
