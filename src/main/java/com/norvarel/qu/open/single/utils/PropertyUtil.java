/*
 * Keeps string properties in a local SQLite table, each row addressed by a (type, key) pair and
 * stamped with the time of its last write. Every public call opens its own database through
 * DatabaseHelper, does one query or change, and closes it again, so no connection is held between
 * calls. setProperty uses hasProperty to choose between updating an existing row and inserting a
 * new one, and deleteAll clears every row of one type. Each method, including the helper's
 * callbacks, first consults its class's trampoline and skips its own body when the trampoline's
 * result says so.
 */
package com.norvarel.qu.open.single.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 全局属性读写
 */
public class PropertyUtil {
    /**
     * Column names shared by the CREATE statement and every query, so renaming one changes the
     * schema and all lookups together.
     */
    private static final String F_TYPE = "type";
    private static final String F_KEY = "key";
    private static final String F_PROPERTY = "property";
    private static final String F_TIMESTAMP = "timestamp";
    private static final String TABLE_NAME = "property";
    /**
     * Only version 1 exists, so onUpgrade has no migration to run; SQLiteOpenHelper calls
     * onUpgrade on existing databases when this number is raised.
     */
    private static final int DB_VERSION = 1;
    public static MethodTrampoline sMethodTrampoline;

    public static void setProperty(Context context, String type, String key, String value) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 9896, null, new Object[]{context, type, key, value}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        Log.d("PropertyUtil", String.format("setProperty type：%s key：%s value: %s", type, key, value));
        // The existence check and the write below open separate connections; if hasProperty hits
        // an error it reports false and the insert branch runs.
        if (hasProperty(context, type, key)) {
            SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put(F_PROPERTY, value);
                // The timestamp is refreshed on every update as well as on insert, in milliseconds
                // since the epoch.
                values.put(F_TIMESTAMP, System.currentTimeMillis());
                // Only value and timestamp change; if several rows share this key and type, all of
                // them are updated.
                db.update(TABLE_NAME, values, F_KEY + " = ? and " + F_TYPE + " = ?", new String[]{key, type});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        } else {
            try {
                SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
                try {
                    ContentValues values = new ContentValues();
                    values.put(F_TYPE, type);
                    values.put(F_KEY, key);
                    values.put(F_PROPERTY, value);
                    values.put(F_TIMESTAMP, System.currentTimeMillis());
                    // A row is added only after hasProperty found none, since the table itself has
                    // no unique constraint on key and type.
                    db.insert(TABLE_NAME, null, values);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null) {
                        db.close();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public static String getProperty(Context context, String type, String key) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 9897, null, new Object[]{context, type, key}, String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        // Stays null when no row matches or any database error occurs, so callers get null here
        // rather than an empty string.
        String value = null;
        try {
            SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
            Cursor cursor = db.query(false, TABLE_NAME, null, F_KEY + " = ? and " + F_TYPE + " = ?", new String[]{key, type}, null, null, null, null);
            try {
                // Only the first matching row is read.
                if (cursor.moveToNext()) {
                    try {
                        // getColumnIndex returns -1 for an unknown column, which makes getString
                        // throw; that is swallowed and value stays null.
                        value = cursor.getString(cursor.getColumnIndex(F_PROPERTY));
                    } catch (Exception e) {
                    }
                }
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
                db.close();
            }
        } catch (Exception e) {
        }
        Log.e("PropertyUtil", String.format("getProperty type：%s key：%s value: %s", type, key, value));
        return value;
    }

    public static void deleteProperty(Context context, String type, String key) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 9898, null, new Object[]{context, type, key}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        try {
            SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
            try {
                // Removes every row with this key and type; errors, including a failed open, are
                // ignored.
                db.delete(TABLE_NAME, F_KEY + " = ? and " + F_TYPE + " = ?", new String[]{key, type});
            } finally {
                db.close();
            }
        } catch (Exception e) {
        }
    }

    public static void deleteAll(Context context, String type) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 9899, null, new Object[]{context, type}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        try {
            SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
            try {
                // Clears all keys under the given type in a single statement.
                db.delete(TABLE_NAME, F_TYPE + " = ?", new String[]{type});
            } finally {
                db.close();
            }
        } catch (Exception e) {
        }
    }

    private static boolean hasProperty(Context context, String type, String key) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(10, 9900, null, new Object[]{context, type, key}, boolean.class);
            if (patch.skipCheck && !patch.async) {
                return (Boolean) patch.payload;
            }
        }
        int count = 0;
        try {
            SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
            Cursor cursor = db.query(false, TABLE_NAME, null, F_KEY + " = ? and " + F_TYPE + " = ?", new String[]{key, type}, null, null, null, null);
            try {
                // Any row count above zero means the property exists; an open or query error
                // leaves count at 0, so false is reported.
                count = cursor.getCount();
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
                db.close();
            }
        } catch (Exception e) {
        }
        return count > 0;
    }

    /**
     * Creates the property table in the named database file the first time it is opened; opening,
     * creation and version checks come from SQLiteOpenHelper.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        public static MethodTrampoline sMethodTrampoline;

        DatabaseHelper(Context context) {
            super(context, "qruntime_property.db", null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            MethodTrampoline trampoline = DatabaseHelper.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 9901, this, new Object[]{db}, void.class);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            // _id is an autoincrement key; type and key are required, property may be null, and
            // timestamp holds the write time in milliseconds.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + F_TYPE + " TEXT NOT NULL,"
                    + F_KEY + " TEXT NOT NULL,"
                    + F_PROPERTY + " TEXT, "
                    + F_TIMESTAMP + " INTEGER);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Apart from the trampoline check nothing happens here, so a version change keeps the
            // existing table as it is.
            MethodTrampoline trampoline = DatabaseHelper.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 9902, this, new Object[]{db, oldVersion, newVersion}, void.class);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
        }
    }
}
