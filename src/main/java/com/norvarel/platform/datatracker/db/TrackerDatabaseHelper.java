/*
 * Defines the column names used for tracker log tables and an open helper that creates one "logs"
 * table in a new database at schema version 1. The column constants are package-visible and are
 * also read by InnoTrackerDatabaseManager when it builds its own SQL. CREATE_SQL is formatted
 * once, when the class loads, and onCreate runs it only when SQLiteOpenHelper first creates the
 * database file.
 */
package com.norvarel.platform.datatracker.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TrackerDatabaseHelper extends SQLiteOpenHelper {

    static final String DB_NAME = "data_tracker_v2.db";
    static final String TABLE_NAME          = "logs";
    static final String COLUMN_ID           = "_id";
    static final String COLUMN_LOG_ID       = "log_id";
    static final String COLUMN_NETWORK_TYPE = "network_type";
    static final String COLUMN_VERSION_NAME = "version_name";
    static final String COLUMN_VERSION_CODE = "version_code";
    static final String COLUMN_EVENT_TIME   = "event_time";
    static final String COLUMN_DATA         = "data";


    /**
     * Placeholders in order: table name, then the seven columns listed below; the static block
     * fills them exactly once.
     */
    static String CREATE_SQL =
            "CREATE TABLE %s\n"
            + "(\n"
            + "%s INTEGER PRIMARY KEY AUTOINCREMENT,\n"
            + "%s TEXT NOT NULL,\n"
            + "%s LONG,\n"
            + "%s TEXT,\n"
            + "%s TEXT,\n"
            + "%s TEXT,\n"
            + "%s TEXT\n"
            + ")";

    static {
        CREATE_SQL = String.format(CREATE_SQL,
                                   TABLE_NAME,
                                   COLUMN_ID,
                                   COLUMN_LOG_ID,
                                   COLUMN_EVENT_TIME,
                                   COLUMN_VERSION_NAME,
                                   COLUMN_VERSION_CODE,
                                   COLUMN_NETWORK_TYPE,
                                   COLUMN_DATA);
    }

    /**
     * Schema version 1, with no cursor factory and the no-op corruption handler below.
     */
    public TrackerDatabaseHelper(Context context, String dbName) {
        // handler is static, so it is already set when the super constructor receives it.
        super(context, dbName, null, 1, handler);
    }

    @Override public void onCreate(SQLiteDatabase db) {
        // Without IF NOT EXISTS, so this relies on onCreate running only for a newly created
        // database.
        db.execSQL(CREATE_SQL);
    }

    /**
     * Empty, so raising the version number would keep the old table and its rows unchanged.
     */
    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    // Replaces the default handler so a corrupt database file is not deleted.
    private static DatabaseErrorHandler handler = new DatabaseErrorHandler() {
        @Override public void onCorruption(SQLiteDatabase dbObj) {

        }
    };
}
