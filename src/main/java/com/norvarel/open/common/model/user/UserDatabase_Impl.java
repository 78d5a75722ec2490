/*
 * Implements the Room database for a single table, UserInformationModel, at schema version 1.
 * createOpenHelper builds a RoomOpenHelper delegate that creates, drops, validates and opens that
 * table, then hands it to the configured SQLite helper factory. createInvalidationTracker watches
 * only that table, clearAllTables empties it, and getUserDao lazily builds one shared
 * UserInformationDaoImpl. Every method except clearAllTables first offers its call to a static
 * sMethodTrampoline when one is set, and returns that hook's payload instead of running its own
 * code when the returned settings have skipCheck set and async clear. The delegate's methods run
 * inside RoomOpenHelper and use the superclass's mDatabase and mCallbacks directly.
 */
package com.norvarel.open.common.model.user;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database behind UserDatabase; it reads and writes the superclass fields mDatabase and
 * mCallbacks and calls its transaction methods.
 */
public final class UserDatabase_Impl extends UserDatabase {
    /**
     * Optional hook shared by the methods of this class; while it is null, the code written here
     * always runs unchanged.
     */
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Marked volatile so that the double-checked creation in getUserDao makes a fully built DAO
     * visible to other threads.
     */
    private volatile UserInformationDao userInformationDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The static is copied into a local once, so the null check and the invoke call below use
        // the same hook even if the field is reset in between.
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(4, 4983, this, new Object[]{config}, SupportSQLiteOpenHelper.class);
            // Only a synchronous result with skipCheck set replaces the normal path; in any other
            // case the payload is ignored and the helper is built below.
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                return (SupportSQLiteOpenHelper) patchSettings.payload;
            }
        }

        // Delegate(1) declares schema version 1. RoomOpenHelper calls createAllTables and onCreate
        // for a new file, onValidateSchema to check an existing one, and onOpen once the database
        // is ready.
        RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {

            public static MethodTrampoline sMethodTrampoline;

            // creates all tables
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patchSettings = trampoline.invoke(1, 4987, this, new Object[]{_db}, Void.TYPE);
                    if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                        return;
                    }
                }
                // Column names, types and NOT NULL flags must match onValidateSchema exactly, or
                // opening fails. Every int field of the model is NOT NULL, and every String field
                // except uid allows null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `UserInformationModel` (`uid` TEXT NOT NULL, `userHeadUrl` TEXT, `coins` INTEGER NOT NULL, `userName` TEXT, `sign` TEXT, `userSex` INTEGER NOT NULL, `hasRealName` INTEGER NOT NULL, `diamondsNum` INTEGER NOT NULL, `minDiamondsNum` INTEGER NOT NULL, `userAge` INTEGER NOT NULL, `intimacy` TEXT, `specialty` TEXT, `interests` TEXT, `husbandWifeLooks` INTEGER NOT NULL, `cashGift` TEXT, `currentRmb` TEXT, `totalCoins` INTEGER NOT NULL, `totalRmb` TEXT, `daliyCoins` INTEGER NOT NULL, `daliyRmb` TEXT, PRIMARY KEY(`uid`))");

                // Room reads the single row of this table on open and compares its hash with the
                // identity hash given to RoomOpenHelper.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");

                // INSERT OR REPLACE keeps one row under the fixed id. The literal must stay
                // identical to the first hash argument passed at the end of the RoomOpenHelper
                // constructor call.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '68394e08af1aaeb8ddae5bd3b7428ec1')");
            }

            // drops all tables
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patchSettings = trampoline.invoke(1, 4988, this, new Object[]{_db}, Void.TYPE);
                    if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                        return;
                    }
                }
                // Only the entity table is dropped here; room_master_table is kept, and the next
                // createAllTables overwrites its row.
                _db.execSQL("DROP TABLE IF EXISTS `UserInformationModel`");

                // After the drop, each registered callback is told that data was destroyed; a null
                // list simply skips this.
                if (UserDatabase_Impl.this.mCallbacks != null) {
                    int i = 0;
                    int j = UserDatabase_Impl.this.mCallbacks.size();
                    while (i < j) {
                        UserDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(_db);
                        i++;
                    }
                }
            }

            // database created
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patchSettings = trampoline.invoke(4, 4989, this, new Object[]{_db}, Void.TYPE);
                    if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                        return;
                    }
                }
                // The tables already exist by this point, so only the registered callbacks are
                // notified here.
                if (UserDatabase_Impl.this.mCallbacks != null) {
                    int i = 0;
                    int j = UserDatabase_Impl.this.mCallbacks.size();
                    while (i < j) {
                        UserDatabase_Impl.this.mCallbacks.get(i).onCreate(_db);
                        i++;
                    }
                }
            }

            // database opened
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patchSettings = trampoline.invoke(1, 4990, this, new Object[]{_db}, Void.TYPE);
                    if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                        return;
                    }
                }
                // mDatabase is set before the invalidation tracker is initialised on the same
                // connection, and both happen before the callbacks run, so callbacks see a ready
                // database.
                UserDatabase_Impl.this.mDatabase = _db;
                UserDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (UserDatabase_Impl.this.mCallbacks != null) {
                    int i = 0;
                    int j = UserDatabase_Impl.this.mCallbacks.size();
                    while (i < j) {
                        UserDatabase_Impl.this.mCallbacks.get(i).onOpen(_db);
                        i++;
                    }
                }
            }

            // before migration
            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patchSettings = trampoline.invoke(1, 4991, this, new Object[]{db}, Void.TYPE);
                    if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                        return;
                    }
                }
                // Removes FTS sync triggers before any migration runs; this schema defines no FTS
                // table.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // validates the schema
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patchSettings = trampoline.invoke(4, 4993, this, new Object[]{_db}, RoomOpenHelper.ValidationResult.class);
                    if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                        return (RoomOpenHelper.ValidationResult) patchSettings.payload;
                    }
                }
                // Expected schema, sized for its 20 columns. In each Column, the third argument is
                // the NOT NULL flag and the fourth is the primary-key position: 1 for uid and 0
                // for every other column, matching the CREATE TABLE statement.
                HashMap<String, TableInfo.Column> _columnsUserInformationModel = new HashMap<>(20);
                _columnsUserInformationModel.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, 1));
                _columnsUserInformationModel.put("userHeadUrl", new TableInfo.Column("userHeadUrl", "TEXT", false, 0, null, 1));
                _columnsUserInformationModel.put("coins", new TableInfo.Column("coins", "INTEGER", true, 0, null, 1));
                _columnsUserInformationModel.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, 1));
                _columnsUserInformationModel.put("sign", new TableInfo.Column("sign", "TEXT", false, 0, null, 1));
                _columnsUserInformationModel.put("userSex", new TableInfo.Column("userSex", "INTEGER", true, 0, null, 1));
                _columnsUserInformationModel.put("hasRealName", new TableInfo.Column("hasRealName", "INTEGER", true, 0, null, 1));
                _columnsUserInformationModel.put("diamondsNum", new TableInfo.Column("diamondsNum", "INTEGER", true, 0, null, 1));
                _columnsUserInformationModel.put("minDiamondsNum", new TableInfo.Column("minDiamondsNum", "INTEGER", true, 0, null, 1));
                _columnsUserInformationModel.put("userAge", new TableInfo.Column("userAge", "INTEGER", true, 0, null, 1));
                _columnsUserInformationModel.put("intimacy", new TableInfo.Column("intimacy", "TEXT", false, 0, null, 1));
                _columnsUserInformationModel.put("specialty", new TableInfo.Column("specialty", "TEXT", false, 0, null, 1));
                _columnsUserInformationModel.put("interests", new TableInfo.Column("interests", "TEXT", false, 0, null, 1));
                _columnsUserInformationModel.put("husbandWifeLooks", new TableInfo.Column("husbandWifeLooks", "INTEGER", true, 0, null, 1));
                _columnsUserInformationModel.put("cashGift", new TableInfo.Column("cashGift", "TEXT", false, 0, null, 1));
                _columnsUserInformationModel.put("currentRmb", new TableInfo.Column("currentRmb", "TEXT", false, 0, null, 1));
                _columnsUserInformationModel.put("totalCoins", new TableInfo.Column("totalCoins", "INTEGER", true, 0, null, 1));
                _columnsUserInformationModel.put("totalRmb", new TableInfo.Column("totalRmb", "TEXT", false, 0, null, 1));
                _columnsUserInformationModel.put("daliyCoins", new TableInfo.Column("daliyCoins", "INTEGER", true, 0, null, 1));
                _columnsUserInformationModel.put("daliyRmb", new TableInfo.Column("daliyRmb", "TEXT", false, 0, null, 1));
                // The table has no foreign keys and no indices, so both sets are empty; an index
                // that exists only in the file would make the comparison below fail.
                HashSet<TableInfo.ForeignKey> _foreignKeysUserInformationModel = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesUserInformationModel = new HashSet<>(0);
                TableInfo _infoUserInformationModel = new TableInfo("UserInformationModel", _columnsUserInformationModel, _foreignKeysUserInformationModel, _indicesUserInformationModel);
                // Reads the live table's layout from SQLite; TableInfo.equals compares the name,
                // columns, foreign keys and indices.
                TableInfo _existingUserInformationModel = TableInfo.read(_db, "UserInformationModel");
                if (!_infoUserInformationModel.equals(_existingUserInformationModel)) {
                    // The message prints the expected and the found layouts side by side;
                    // RoomOpenHelper treats a false result as a failed schema check.
                    return new RoomOpenHelper.ValidationResult(false, "UserInformationModel(com.norvarel.open.common.model.user.UserInformationModel).\n Expected:\n" + _infoUserInformationModel + "\n Found:\n" + _existingUserInformationModel);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            // after migration
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // No work follows a migration apart from the optional hook.
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patchSettings = trampoline.invoke(1, 4992, this, new Object[]{_db}, Void.TYPE);
                    if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                        return;
                    }
                }
            }
        }, "68394e08af1aaeb8ddae5bd3b7428ec1", "b692e837d07ec62986573d43c10689d0");


        // The RoomOpenHelper becomes the SQLite callback, so when the file is first opened the
        // factory-made helper drives the delegate's create, validate and open methods.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openHelper).build();
        SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);

        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        Object trampoline = sMethodTrampoline;
        Object _shadowTablesMap;
        if (trampoline != null) {
            PatchSettings patchSettings = ((MethodTrampoline) trampoline).invoke(4, 4984, this, new Object[0], InvalidationTracker.class);
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                return (InvalidationTracker) patchSettings.payload;
            }
        }
        // There are no shadow tables and no views, so both maps are empty and only changes to
        // UserInformationModel reach observers.
        _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);

        return new InvalidationTracker(this, (HashMap<String, String>) _shadowTablesMap, _viewTables, new String[]{"UserInformationModel"});
    }

    @Override
    public void clearAllTables() {
        // Room rejects this call on the main thread and throws there unless main-thread queries
        // were allowed.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // If the DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls
            // the deletion back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `UserInformationModel`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full WAL checkpoint lets the VACUUM below reclaim the freed pages; the cursor is
            // closed at once because its rows are not needed.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction, so this step is skipped while an outer
            // transaction is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public UserInformationDao getUserDao() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(1, 4986, this, new Object[0], UserInformationDao.class);
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                return (UserInformationDao) patchSettings.payload;
            }
        }
        // Once the DAO exists, it is returned without taking the lock.
        if (this.userInformationDao != null) {
            return this.userInformationDao;
        }
        synchronized (this)
        {
            // The null check is repeated under the lock so that two threads that both passed the
            // first check still create only one DAO.
            if (this.userInformationDao == null) {
                this.userInformationDao = new UserInformationDaoImpl(this);
            }
            return this.userInformationDao;
        }
    }
}
