/*
 * Opens the SQLite file behind PrometheusDatabase at schema version 1 and creates a "logs" table,
 * with the same columns as PrometheusDatabase.getCreateSQL, when the file is first made. Its
 * corruption handler and both lifecycle callbacks first consult a trampoline and return at once
 * when skipCheck is set and async clear.
 */
package com.norvarel.open.webcache.prometheus;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class PrometheusDbHelper extends SQLiteOpenHelper {

    public static MethodTrampoline sMethodTrampoline;
    /**
     * Passing a handler replaces SQLiteOpenHelper's default one, which deletes a corrupt file;
     * outside the trampoline this handler does nothing, so a corrupt file is left in place.
     */
    private static DatabaseErrorHandler errorHandler = new DatabaseErrorHandler() {
        // Shadows the outer sMethodTrampoline; onCorruption copies it into a local before testing
        // it, so the null check and the call use the same value.
        public static MethodTrampoline sMethodTrampoline;
        @Override
        public void onCorruption(SQLiteDatabase dbObj) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings invoke = methodTrampoline.invoke(1, 7229, this,
                        new Object[]{dbObj}, Void.TYPE);
                if (invoke.skipCheck && !invoke.async) {
                    return;
                }
            }
        }
    };
    static String createTableSql;

    static {
        // Built once at class load, with the table name fixed to logs and the seven column names
        // filled in.
        createTableSql = "CREATE TABLE IF NOT EXISTS %s\n" +
                "(\n" +
                "%s INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "%s TEXT NOT NULL,\n" +
                "%s LONG,\n" +
                "%s TEXT,\n" +
                "%s TEXT,\n" +
                "%s TEXT,\n" +
                "%s TEXT\n" +
                ")";

        createTableSql = String.format(createTableSql,
                "logs",
                "_id",
                "log_id",
                "event_time",
                "version_name",
                "version_code",
                "network_type",
                "data");
    }

    public PrometheusDbHelper(@Nullable Context context, @Nullable String name) {
        // Version 1 means onUpgrade runs only if this number is raised; a null name opens an
        // in-memory database.
        super(context, name, null, 1, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 7227, this, new Object[]{db}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        // SQLiteOpenHelper calls onCreate only when the database has no schema yet; IF NOT EXISTS
        // keeps a rerun harmless.
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 7228, this,
                    new Object[]{db, new Integer(oldVersion), new Integer(newVersion)}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
    }
}
