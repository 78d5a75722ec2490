/*
 * SQLiteOpenHelper at schema version 1 that creates one command-log table when the database is
 * first created, and does nothing on upgrade.
 */
package com.norvarel.platform.datatracker.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CmdTrackerDatabaseHelper extends SQLiteOpenHelper {
    static final String TABLE_NAME = "cmd_logs";
    static final String DB_NAME = "cmd_data_tracker_v2.db";

    static final String COLUMN_ID = "_id";
    static final String COLUMN_LOG_ID = "log_id";
    //cmd
    static final String COLUMN_CMD = "cmd";
    //event_time
    static final String COLUMN_EVENT_TIME = "event_time";
    //version
    static final String COLUMN_VERSION_NAME = "version_name";
    //versionCode
    static final String COLUMN_VERSION_CODE = "version_code";
    //networkType
    static final String COLUMN_NETWORK_TYPE = "network_type";
    //data
    static final String COLUMN_DATA = "data";

    /**
     * Template whose placeholders are filled once in the static block below. The columns are an
     * autoincrement id, a required log id, an integer cmd and the event time, followed by four
     * text columns.
     */
    static String CREATE_SQL = "CREATE TABLE %s\n" +
            "(\n" +
            "%s INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            "%s TEXT NOT NULL,\n" +
            "%s INTEGER,\n" +
            "%s LONG,\n" +
            "%s TEXT,\n" +
            "%s TEXT,\n" +
            "%s TEXT,\n" +
            "%s TEXT\n" +
            ")";

    static {
        // Runs once at class load and replaces the template with the final CREATE statement.
        CREATE_SQL = String.format(CREATE_SQL, TABLE_NAME, COLUMN_ID, COLUMN_LOG_ID, COLUMN_CMD, COLUMN_EVENT_TIME,
                COLUMN_VERSION_NAME, COLUMN_VERSION_CODE, COLUMN_NETWORK_TYPE, COLUMN_DATA);
    }

    public CmdTrackerDatabaseHelper(Context context, String dbName) {
        // The static handler is declared after the constructor but is initialised during class
        // initialisation, before any constructor runs, so it is never null here.
        super(context, dbName, null, 1, handler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private static DatabaseErrorHandler handler = new DatabaseErrorHandler() {
        @Override
        public void onCorruption(SQLiteDatabase dbObj) {

        }
    };
}
