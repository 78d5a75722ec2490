package com.brinotia.innotechchat.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A record stored as one row of the table of its class (see SchemaHelper). A field holding
 * another record stores that record's id and is read back by id.
 */
public class SugarRecord {

    /**
     * Null until the record is saved or read. save and delete go by it.
     */
    private Long id = null;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Inserts the record, or replaces the row with the same id or the same unique value, and
     * returns the row id.
     */
    public long save() {
        SQLiteDatabase db = SchemaHelper.database(getClass());
        ContentValues values = new ContentValues();
        // With an id, the row with that id is replaced. Without one, SQLite assigns the next id.
        if (id != null) {
            values.put("ID", id);
        }
        try {
            for (Field field : SchemaHelper.getFields(getClass())) {
                putValue(values, SchemaHelper.toSQLName(field.getName()), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // On a UNIQUE clash the older row is deleted and this one is inserted, with a new id
        // unless id was set.
        long rowId = db.insertWithOnConflict(SchemaHelper.toSQLName(getClass()), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        // -1 means the insert failed, and id keeps its earlier value.
        if (rowId != -1) {
            id = rowId;
        }
        return rowId;
    }

    /**
     * False for a record never saved. True only when exactly one row was removed.
     */
    public boolean delete() {
        if (id == null) {
            return false;
        }
        SQLiteDatabase db = SchemaHelper.database(getClass());
        return db.delete(SchemaHelper.toSQLName(getClass()), "ID = ?",
                new String[]{String.valueOf(id)}) == 1;
    }

    /**
     * Any failure, including a missing SugarContext.init, comes back as false.
     */
    public boolean deleteWithNoException() {
        try {
            return delete();
        } catch (Exception e) {
            return false;
        }
    }

    public static <T> T findById(Class<T> type, Long id) {
        if (id == null) {
            return null;
        }
        List<T> list = find(type, "ID = ?", new String[]{String.valueOf(id)}, null, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> T findById(Class<T> type, long id) {
        return findById(type, Long.valueOf(id));
    }

    public static <T> T findByIdWithNoException(Class<T> type, long id) {
        try {
            return findById(type, id);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> listAll(Class<T> type, String orderBy) {
        return find(type, null, null, null, orderBy, null);
    }

    /**
     * whereArgs are bound in order to the ? marks of whereClause.
     */
    public static <T> List<T> find(Class<T> type, String whereClause, String... whereArgs) {
        return find(type, whereClause, whereArgs, null, null, null);
    }

    public static <T> List<T> find(Class<T> type, String whereClause, String[] whereArgs,
                                   String groupBy, String orderBy, String limit) {
        SQLiteDatabase db = SchemaHelper.database(type);
        Cursor cursor = db.query(SchemaHelper.toSQLName(type), null, whereClause, whereArgs,
                groupBy, null, orderBy, limit);
        return readAll(type, cursor);
    }

    public static <T> long count(Class<T> type, String whereClause, String... whereArgs) {
        SQLiteDatabase db = SchemaHelper.database(type);
        // whereClause goes into the SQL as it is. Values belong in whereArgs.
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ").append(SchemaHelper.toSQLName(type));
        if (whereClause != null && whereClause.length() > 0) {
            sql.append(" WHERE ").append(whereClause);
        }
        Cursor cursor = db.rawQuery(sql.toString(), whereArgs);
        try {
            // No result row counts as 0.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * A null whereClause deletes every row. Returns how many rows went.
     */
    public static <T> int deleteAll(Class<T> type, String whereClause, String... whereArgs) {
        SQLiteDatabase db = SchemaHelper.database(type);
        return db.delete(SchemaHelper.toSQLName(type), whereClause, whereArgs);
    }

    static <T> List<T> readAll(Class<T> type, Cursor cursor) {
        List<T> result = new ArrayList<>();
        try {
            List<Field> fields = SchemaHelper.getFields(type);
            while (cursor.moveToNext()) {
                // Each record class needs a no-argument constructor. A failure here becomes
                // IllegalStateException.
                T record = type.getDeclaredConstructor().newInstance();
                ((SugarRecord) record).id = cursor.getLong(cursor.getColumnIndex("ID"));
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(SchemaHelper.toSQLName(field.getName()));
                    // A field with no column in the table keeps its default value.
                    if (index >= 0) {
                        field.set(record, readValue(cursor, index, field.getType()));
                    }
                }
                result.add(record);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            // The cursor is closed even when reading fails, so callers must not use it afterwards.
            cursor.close();
        }
        return result;
    }

    /**
     * Values of types not listed here are left out of the row.
     */
    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof SugarRecord) {
            Long refId = ((SugarRecord) value).getId();
            // A referenced record that was never saved is stored as NULL. Save it first to keep
            // the link.
            if (refId == null) {
                values.putNull(column);
            } else {
                values.put(column, refId);
            }
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Boolean) {
            // Booleans are stored as 1 and 0, and readValue takes any nonzero value as true.
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Short) {
            values.put(column, (Short) value);
        } else if (value instanceof Byte) {
            values.put(column, (Byte) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        }
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        // A NULL reads as 0 or false for primitive fields and as null for boxed ones.
        if (cursor.isNull(index)) {
            return type.isPrimitive() ? primitiveDefault(type) : null;
        }
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            // Keeps the low 8 bits, so a stored 300 reads back as 44.
            return (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (SugarRecord.class.isAssignableFrom(type)) {
            // Each reference costs one more query per row. A referenced row that is gone reads as
            // null.
            return findById(type, cursor.getLong(index));
        }
        return null;
    }

    private static Object primitiveDefault(Class<?> type) {
        if (type == boolean.class) {
            return false;
        } else if (type == long.class) {
            return 0L;
        } else if (type == int.class) {
            return 0;
        } else if (type == short.class) {
            return (short) 0;
        } else if (type == byte.class) {
            return (byte) 0;
        } else if (type == double.class) {
            return 0d;
        }
        // Only float remains, because char fields have no column type and never reach here.
        return 0f;
    }
}
