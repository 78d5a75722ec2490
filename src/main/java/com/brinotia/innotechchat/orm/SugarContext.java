package com.brinotia.innotechchat.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the database the records are stored in. Tables are created on first use of each record
 * class, so nothing has to be declared up front.
 */
public class SugarContext {

    private static final String DATABASE_NAME = "innotechchat.db";
    private static final int DATABASE_VERSION = 1;

    private static SugarContext instance;

    private final Context context;
    private final SQLiteOpenHelper helper;

    private SugarContext(Context context) {
        this.context = context;
        // onCreate and onUpgrade are empty because the tables come from SchemaHelper on first use,
        // not from the database version.
        helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Opens the store of the application; a later call for the same application keeps the store
     * already open.
     */
    public static synchronized void init(Context context) {
        // Compares by application context, so every activity of one app shares one store.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new SugarContext(app);
            // A new helper can mean a different database file, so the table cache is cleared and
            // the CREATE runs against it.
            SchemaHelper.forget();
        }
    }

    public static synchronized void terminate() {
        if (instance != null) {
            instance.helper.close();
            SchemaHelper.forget();
            instance = null;
        }
    }

    static synchronized SQLiteDatabase getDatabase() {
        if (instance == null) {
            throw new IllegalStateException("SugarContext.init has not been called");
        }
        // Opens the file on the first call and returns the same open database until terminate.
        return instance.helper.getWritableDatabase();
    }
}
