/*
 * Opens a SQLite database at schema version 1 and, on first creation, builds the inno_logs table.
 * Its columns match the command tracker's table, with inno in place of cmd. CREATE_SQL starts as a
 * template and is filled once from the column constants when the class loads. Each callback first
 * asks the static trampoline, and a synchronous result flagged skipCheck ends the callback early.
 */
package com.norvarel.platform.datatracker.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class InnoTrackerDatabaseHelper extends SQLiteOpenHelper {

    /**
     * The constructor opens whatever name it is passed, not this constant.
     */
    static final String DB_NAME = "inno_data_tracker_v3.db";
    static final String TABLE_NAME = "inno_logs";
    //--------------------- columns define ---------------------
    static final String COLUMN_ID = "_id";
    static final String COLUMN_LOG_ID = "log_id";
    static final String COLUMN_INNO = "inno";
    static final String COLUMN_EVENT_TIME = "event_time";
    static final String COLUMN_VERSION_NAME = "version_name";
    static final String COLUMN_VERSION_CODE = "version_code";
    static final String COLUMN_NETWORK_TYPE = "network_type";
    static final String COLUMN_DATA = "data";

    // Hotfix hook: when set, a patch may supply a method's result instead of the code below.
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Template with nine %s slots, one for the table name and one for each of the eight columns.
     * It has no IF NOT EXISTS and runs only from onCreate.
     */
    static String CREATE_SQL = "CREATE TABLE %s\n(\n" +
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
        // Replaces the template with the finished statement, beginning CREATE TABLE inno_logs (_id
        // INTEGER PRIMARY KEY AUTOINCREMENT, log_id TEXT NOT NULL, inno INTEGER, and so on. Any
        // code that reads CREATE_SQL after class load sees only the filled form.
        CREATE_SQL = String.format(CREATE_SQL,
                TABLE_NAME,
                COLUMN_ID,
                COLUMN_LOG_ID,
                COLUMN_INNO,
                COLUMN_EVENT_TIME,
                COLUMN_VERSION_NAME,
                COLUMN_VERSION_CODE,
                COLUMN_NETWORK_TYPE,
                COLUMN_DATA);
    }

    /**
     * One handler is shared by every helper instance and passed to SQLiteOpenHelper for corrupted
     * databases. It consults only its own trampoline field.
     */
    private static DatabaseErrorHandler handler = new DatabaseErrorHandler() {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public void onCorruption(SQLiteDatabase dbObj) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchResult = trampoline.invoke(1, 7818, this, new Object[]{dbObj}, void.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return;
                }
            }
        }
    };

    /**
     * Version 1 with a null factory uses default cursors. SQLiteOpenHelper calls onUpgrade only
     * when the stored version is lower than this one, which a database created here at version 1
     * never is.
     */
    public InnoTrackerDatabaseHelper(Context context, String dbName) {
        super(context, dbName, null, 1, handler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        MethodTrampoline trampoline = InnoTrackerDatabaseHelper.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 7816, this, new Object[]{db}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // SQLiteOpenHelper calls onCreate only for a database that has no version yet, so the
        // missing IF NOT EXISTS does not collide with an existing table.
        db.execSQL(CREATE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MethodTrampoline trampoline = InnoTrackerDatabaseHelper.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 7817, this,
                    new Object[]{db, new Integer(oldVersion), new Integer(newVersion)}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
    }
}
