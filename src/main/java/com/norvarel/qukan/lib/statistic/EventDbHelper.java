/*
 * Opens the SQLite database that stores statistic events and creates its one logs table on first
 * use, with schema version 1 and its own corruption handler. Each callback first consults the
 * static sMethodTrampoline hook and returns early when the hook reports skipCheck without async.
 */
package com.norvarel.qukan.lib.statistic;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class EventDbHelper extends SQLiteOpenHelper {
    /**
     * The template has nine %s slots: the table name, then eight columns in order. SQLite gives
     * the LONG column NUMERIC affinity, because that type name contains none of INT, CHAR, CLOB,
     * TEXT, BLOB, REAL, FLOA or DOUB.
     */
    static String createTableSql =
            "CREATE TABLE %s\n" +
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
        // Replaces the template in place when the class loads, so createTableSql holds finished
        // SQL before onCreate can use it. These arguments must stay in the template's column
        // order.
        createTableSql = String.format(
                createTableSql,
                "logs",
                "_id",
                "log_id",
                "cmd",
                "action_time",
                "version_name",
                "version_code",
                "network_type",
                "data"
        );
    }

    /**
     * Passed in place of the platform's default handler, so when the hook is unset nothing here
     * deletes or resets a corrupt database file.
     */
    private static DatabaseErrorHandler errorHandler = new DatabaseErrorHandler() {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public void onCorruption(SQLiteDatabase db) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11139, this, new Object[]{db}, void.class);
                if (result.skipCheck && !result.async) {
                    return;
                }
            }

            // will be ignored.
        }
    };

    public EventDbHelper(Context context, String name) {
        // No cursor factory and a fixed schema version of 1; the caller chooses the file name.
        super(context, name, null, 1, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11137, this, new Object[]{db}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        // Called only when the database file is new, and creates the logs table from the formatted
        // SQL.
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11138, this, new Object[]{db, oldVersion, newVersion}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
    }

    public static MethodTrampoline sMethodTrampoline;
}
