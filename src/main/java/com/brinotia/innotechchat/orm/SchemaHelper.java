package com.brinotia.innotechchat.orm;

import android.database.sqlite.SQLiteDatabase;

import com.brinotia.innotechchat.orm.annotation.Unique;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Maps record classes to tables: the table is named after the class and each stored field gets a
 * column named after the field (camelCase becomes upper case with underscores, other underscores
 * are dropped: session_id is SESSIONID, isRead is IS_READ), plus the ID key.
 */
public final class SchemaHelper {

    /**
     * Classes whose table has been created in the current database. It is cleared when the
     * database is opened anew or closed, so the CREATE runs again on the next use.
     */
    private static final Set<Class<?>> created = new HashSet<>();

    private SchemaHelper() {
    }

    static synchronized void forget() {
        created.clear();
    }

    public static String toSQLName(Class<?> type) {
        return toSQLName(type.getSimpleName());
    }

    /**
     * Examples: clientMsgId gives CLIENT_MSG_ID, URLPath gives URL_PATH, msg2Id gives MSG2_ID and
     * session_id gives SESSIONID.
     */
    public static String toSQLName(String camelCased) {
        StringBuilder sb = new StringBuilder();
        char[] buf = camelCased.toCharArray();
        for (int i = 0; i < buf.length; i++) {
            char prevChar = (i > 0) ? buf[i - 1] : 0;
            char c = buf[i];
            char nextChar = (i < buf.length - 1) ? buf[i + 1] : 0;
            // The first character is kept whatever it is, only upper-cased, so a leading
            // underscore stays.
            if (i == 0 || Character.isLowerCase(c) || Character.isDigit(c)) {
                sb.append(Character.toUpperCase(c));
            } else if (Character.isUpperCase(c)) {
                if (Character.isLetterOrDigit(prevChar)
                        && (Character.isLowerCase(prevChar)
                        || (nextChar > 0 && Character.isLowerCase(nextChar)))) {
                    sb.append('_');
                }
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The stored fields of a record class: its own and inherited fields below SugarRecord that are
     * neither static nor transient and have a column type.
     */
    static List<Field> getFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Stops below SugarRecord, so its id field is never a column here; createTable adds ID
        // itself.
        for (Class<?> c = type; c != null && c != SugarRecord.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                // Fields of types with no column type, such as lists or other objects, are neither
                // saved nor read.
                if (getColumnType(field.getType()) == null) {
                    continue;
                }
                // Lets save and readAll read and write private fields.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static String getColumnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == long.class || type == Long.class || type == int.class || type == Integer.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        // A field holding a record is stored as that record's id.
        if (SugarRecord.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        return null;
    }

    /**
     * Creates the table of the class the first time it is used. The database is taken before this
     * class's lock, as SugarContext.terminate takes the two locks in that order.
     */
    static SQLiteDatabase database(Class<?> type) {
        SQLiteDatabase db = SugarContext.getDatabase();
        synchronized (SchemaHelper.class) {
            createTable(db, type);
        }
        return db;
    }

    private static void createTable(SQLiteDatabase db, Class<?> type) {
        // IF NOT EXISTS keeps an existing table unchanged, so a field added to a class after its
        // table exists gets no column.
        if (!created.contains(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(toSQLName(type))
                    .append(" (ID INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : getFields(type)) {
                sql.append(", ").append(toSQLName(field.getName()))
                        .append(' ').append(getColumnType(field.getType()));
                // Together with CONFLICT_REPLACE in save, a repeated value replaces the older row.
                if (field.isAnnotationPresent(Unique.class)) {
                    sql.append(" UNIQUE");
                }
            }
            sql.append(')');
            db.execSQL(sql.toString());
            // Marked only after execSQL succeeds, so a failed CREATE is tried again on the next
            // use.
            created.add(type);
        }
    }
}
