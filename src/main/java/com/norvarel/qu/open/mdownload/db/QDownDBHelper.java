/*
 * Opens the local SQLite database that holds a single tasks table, whose columns mirror the fields
 * of DownloadRecord; the column-name constants build the schema below.
 */
package com.norvarel.qu.open.mdownload.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class QDownDBHelper extends SQLiteOpenHelper{

    private static final String DB_NAME = "qdown.db";// 数据库名称
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade when it opens an existing database, and
     * onUpgrade drops the table.
     */
    private static final int DB_VERSION = 1;// 数据库版本号
    public static final String TABLE_NAME = "tasks";// 数据库表名

    /**
     * Column names used to build the schema in onCreate.
     */
    public static final String _id = "_id";
    public static final String _key = "_key";
    public static final String url = "url";
    public static final String filepath = "filepath";
    public static final String status = "status";
    public static final String progress = "progress";
    public static final String total = "total";
    public static final String last_modi_time = "last_modi_time";

    public static MethodTrampoline sMethodTrampoline;

    public QDownDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 8975, this, new Object[]{db}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // "if not exists" makes this a no-op when the table is already present; because _id is an
        // integer primary key, SQLite assigns it when an insert leaves it out.
        db.execSQL("create table if not exists " + TABLE_NAME + "("
                + _id + " integer primary key," + _key + " text," + url + " text," + filepath + " text,"
                + status + " integer," + progress + " integer," + total + " integer," + last_modi_time + " text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 8976, this, new Object[]{db, new Integer(oldVersion), new Integer(newVersion)}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Upgrading drops every stored task instead of migrating the rows, then rebuilds the empty
        // table through onCreate, whose own trampoline check still applies to that call.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
