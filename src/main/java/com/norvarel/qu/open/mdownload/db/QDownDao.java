/*
 * Stores download task records in a SQLite table named "tasks", keyed by the "_key" column, and
 * reads, upserts, updates and deletes them through a helper built from the Context. Each public
 * method gets its own database handle from the helper, closes it in a finally block, logs any
 * exception under the "QDown" tag and returns a fallback value instead of throwing. Writes stamp
 * "last_modi_time" with the current local time as text. The two day-based methods compare that
 * stamp with today to split rows into a recent set and an overdue set. When the Context was null
 * there is no helper, and every method does nothing and returns -1, null or nothing.
 */
package com.norvarel.qu.open.mdownload.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Instances hold no open connection between calls, because every method gets and closes its
 * database handle itself.
 */
public class QDownDao {
    /**
     * Formats stamps as "yyyy-MM-dd HH:mm:ss" in the default time zone, a text form that SQLite's
     * date() can parse; the day queries compare it against date('now','localtime'), so both sides
     * count in local days.
     */
    public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Projection shared by the three row-reading queries; each field is read back by column name,
     * so the order here does not affect the mapping.
     */
    private String[] COLUMNS = {"_id", "_key", "url", "filepath", "status", "progress", "total","last_modi_time"};
    /**
     * Stays null when the constructor gets a null Context, which is the condition every method
     * checks first.
     */
    private QDownDBHelper dbHelper;

    public QDownDao(Context context) {
        if (context != null) {
            dbHelper = new QDownDBHelper(context);
        }
    }

    /**
     * Returns the number of rows whose _id is not null, or -1 when there is no helper or the query
     * throws; a caller cannot tell those two -1 cases apart.
     */
    public int getCount() {
        if (dbHelper == null) {
            return -1;
        } else {
            int count = -1;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.query("tasks", new String[]{"COUNT(_id)"}, null, null, null, null, null);
                // An aggregate without GROUP BY yields exactly one row, so count stays -1 only
                // when an exception is thrown.
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                Log.e("QDown", "", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return count;
        }
    }

    /**
     * 取回未过期数据
     */
    public List<DownloadRecord> selectUnOverdueData(int unOverdueTimeInDays) {
        // Returns null without a helper, but an empty list when no rows match or the query fails,
        // so null means only that the DAO was built without a Context.
        if (dbHelper == null) {
            return null;
        } else {
            List<DownloadRecord> times = new ArrayList<>();
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                // The filter subtracts the two calendar dates in whole days, so a row stamped on day
                // 15 read on day 20 gives 5 and is kept when the argument is 6 or more. The
                // argument is concatenated into the SQL text as an int.
                String selection = "julianday(date('now','localtime')) - julianday(date(last_modi_time)) < " + unOverdueTimeInDays;
                cursor = db.query("tasks", COLUMNS, selection, null, null, null, null);
                // Rows are walked by count rather than by the return value of moveToNext,
                // advancing once per iteration after each record is built.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    for (int i = 0; i < cursor.getCount(); i++) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        String key = cursor.getString(cursor.getColumnIndex("_key"));
                        String url = cursor.getString(cursor.getColumnIndex("url"));
                        String filepath = cursor.getString(cursor.getColumnIndex("filepath"));
                        int status = cursor.getInt(cursor.getColumnIndex("status"));
                        long progress = cursor.getLong(cursor.getColumnIndex("progress"));
                        long total = cursor.getLong(cursor.getColumnIndex("total"));
                        String lastModiTime = cursor.getString(cursor.getColumnIndex("last_modi_time"));
                        // Status, progress and total go through the constructor; the remaining
                        // columns are then assigned to public fields.
                        DownloadRecord downloadRecord = new DownloadRecord(status, progress, total);
                        downloadRecord._id = id;
                        downloadRecord.key = key;
                        downloadRecord.url = url;
                        downloadRecord.filepath = filepath;
                        downloadRecord.lastModiTime = lastModiTime;
                        times.add(downloadRecord);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                // An exception inside the loop ends it, and the list still holds the records built
                // before the failure.
                Log.e("QDown", "", e);
            } finally {
                if (cursor != null) {// 避免内存泄露
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return times;
        }
    }

    /**
     * Uses the same row mapping as the day-filtered read but with no WHERE clause, so it returns
     * every row of the table in the order SQLite yields them.
     */
    public List<DownloadRecord> selectAll() {
        if (dbHelper == null) {
            return null;
        } else {
            List<DownloadRecord> times = new ArrayList<>();
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.query("tasks", COLUMNS, null, null, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    for (int i = 0; i < cursor.getCount(); i++) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        String key = cursor.getString(cursor.getColumnIndex("_key"));
                        String url = cursor.getString(cursor.getColumnIndex("url"));
                        String filepath = cursor.getString(cursor.getColumnIndex("filepath"));
                        int status = cursor.getInt(cursor.getColumnIndex("status"));
                        long progress = cursor.getLong(cursor.getColumnIndex("progress"));
                        long total = cursor.getLong(cursor.getColumnIndex("total"));
                        String lastModiTime = cursor.getString(cursor.getColumnIndex("last_modi_time"));
                        DownloadRecord downloadRecord = new DownloadRecord(status, progress, total);
                        downloadRecord._id = id;
                        downloadRecord.key = key;
                        downloadRecord.url = url;
                        downloadRecord.filepath = filepath;
                        downloadRecord.lastModiTime = lastModiTime;
                        times.add(downloadRecord);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                Log.e("QDown", "", e);
            } finally {
                if (cursor != null) {// 避免内存泄露
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return times;
        }
    }

    /**
     * Acts as an upsert keyed by _key: inside one transaction it checks whether any row has that
     * key, then either updates every written column of the matching rows or inserts a new row.
     */
    public void insert(DownloadRecord downloadRecord) {
        if (dbHelper == null || downloadRecord == null) {
            return;
        } else {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                String selection = "_key = ?";
                String[] selectionArgs = {downloadRecord.key};
                // Only the row count of this query is used; the fetched columns are ignored.
                cursor = db.query("tasks", COLUMNS, selection, selectionArgs, null, null, null);
                ContentValues values = new ContentValues();
                values.put("_key", downloadRecord.key);
                values.put("url", downloadRecord.url);
                values.put("filepath", downloadRecord.filepath);
                values.put("status", downloadRecord.getStatus());
                values.put("progress", downloadRecord.progress);
                values.put("total", downloadRecord.total);
                // The stamp is taken at the moment of the call, so the lastModiTime on the passed
                // record is never written.
                values.put("last_modi_time", getFormatDate());
                if (cursor.getCount() > 0) {// 更新
                    db.update("tasks", values, selection, selectionArgs);
                } else {
                    db.insert("tasks", null, values);
                }
                // The transaction is marked successful only after the update or insert. An
                // exception in either one leaves it unmarked, and endTransaction in the finally
                // block then rolls it back.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e("QDown", "", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // endTransaction has to run before close, and it is reached whenever a writable
                // handle was obtained.
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }

    /**
     * Writes only status, progress, total and a fresh stamp to the rows matching the record's key;
     * url and filepath stay as stored. If no row matches, nothing is written and no row is
     * created, unlike insert.
     */
    public void update(DownloadRecord downloadRecord) {
        if (dbHelper == null || downloadRecord == null) {
            return;
        } else {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("status", downloadRecord.getStatus());
                values.put("progress", downloadRecord.progress);
                values.put("total", downloadRecord.total);
                values.put("last_modi_time", getFormatDate());
                String whereClause = "_key = ?";
                String[] whereArgs = {downloadRecord.key};
                db.update("tasks", values, whereClause, whereArgs);
            } catch (Exception e) {
                Log.e("QDown", "", e);
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Removes every row with the given key; a null or empty key returns before the database is
     * opened.
     */
    public void delete(String key) {
        if (dbHelper == null || TextUtils.isEmpty(key)) {
            return;
        } else {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                String whereClause = "_key = ?";
                String[] whereArgs = {key};
                db.delete("tasks", whereClause, whereArgs);
            } catch (Exception e) {
                Log.e("QDown", "", e);
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Called by insert and update, so each write refreshes the stamp that the day filters read.
     */
    private String getFormatDate() {
        return sdf.format(new Date());
    }

    /**
     * 删除过期数据
     * 先取出来再删除
     * @param overdueTimeInDays 过期时间
     */
    public List<DownloadRecord> deleteOverdueData(int overdueTimeInDays) {
        // A negative day count returns null without touching the table. Zero is accepted and
        // matches every row stamped today or earlier. With 7, a row stamped 7 days ago is removed
        // and returned, while a row stamped 6 days ago is kept and would be returned by
        // selectUnOverdueData(7). Rows whose stamp date() cannot read give NULL in the comparison
        // and match neither method.
        if (dbHelper == null || overdueTimeInDays < 0) {
            return null;
        } else {
            List<DownloadRecord> times = new ArrayList<>();
            SQLiteDatabase db = null;
            try {
                // The query and the delete share one transaction, so either both take effect or
                // the delete is rolled back.
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                // This is the same day difference as the read query, with the opposite
                // comparison, so a row matches exactly one of the two for the same argument.
                // Keeping the string in one variable makes the delete below remove exactly the
                // rows the query returned.
                String selection = "julianday(date('now','localtime')) - julianday(date(last_modi_time)) >= " + overdueTimeInDays;
                Cursor cursor = null;
                try {
                    cursor = db.query("tasks", COLUMNS, selection, null, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        for (int i = 0; i < cursor.getCount(); i++) {
                            int id = cursor.getInt(cursor.getColumnIndex("_id"));
                            String key = cursor.getString(cursor.getColumnIndex("_key"));
                            String url = cursor.getString(cursor.getColumnIndex("url"));
                            String filepath = cursor.getString(cursor.getColumnIndex("filepath"));
                            int status = cursor.getInt(cursor.getColumnIndex("status"));
                            long progress = cursor.getLong(cursor.getColumnIndex("progress"));
                            long total = cursor.getLong(cursor.getColumnIndex("total"));
                            String lastModiTime = cursor.getString(cursor.getColumnIndex("last_modi_time"));
                            DownloadRecord downloadRecord = new DownloadRecord(status, progress, total);
                            downloadRecord._id = id;
                            downloadRecord.key = key;
                            downloadRecord.url = url;
                            downloadRecord.filepath = filepath;
                            downloadRecord.lastModiTime = lastModiTime;
                            times.add(downloadRecord);
                            cursor.moveToNext();
                        }
                    }
                    // Passing null whereArgs works because the selection has no placeholders; the
                    // day count is already part of the SQL text.
                    db.delete("tasks", selection, null);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // This is reached only after the inner finally has closed the cursor. The return
                // that follows runs after the outer finally has ended the transaction and closed
                // the database.
                db.setTransactionSuccessful();
                return times;
            } catch (Exception e) {
                // On failure the transaction is rolled back. The list returned below can then hold
                // rows that were read before the error but are still in the table.
                Log.e("QDown", "", e);
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
            return times;
        }
    }

}
