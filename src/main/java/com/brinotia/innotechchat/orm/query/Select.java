package com.brinotia.innotechchat.orm.query;

import com.brinotia.innotechchat.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * A query on the table of one record class: Select.from(T.class).where(...).orderBy(...).list().
 * Each where/and call adds its conditions joined by AND; the values go as SQL parameters.
 */
public class Select<T> {

    private final Class<T> record;
    /**
     * The ? marks in whereClause and the entries in arguments are appended together and stay in
     * the same order.
     */
    private final StringBuilder whereClause = new StringBuilder();
    private final List<String> arguments = new ArrayList<>();
    private String orderBy;
    private String limit;

    private Select(Class<T> record) {
        this.record = record;
    }

    public static <T> Select<T> from(Class<T> record) {
        return new Select<T>(record);
    }

    public Select<T> where(Condition... conditions) {
        // A call with no conditions leaves the query unchanged.
        if (conditions.length == 0) {
            return this;
        }
        if (whereClause.length() > 0) {
            whereClause.append(" AND ");
        }
        // Each call's conditions are put in parentheses and joined to the earlier ones with AND.
        whereClause.append('(');
        for (int i = 0; i < conditions.length; i++) {
            if (i > 0) {
                whereClause.append(" AND ");
            }
            conditions[i].appendTo(whereClause, arguments);
        }
        whereClause.append(')');
        return this;
    }

    public Select<T> and(Condition... conditions) {
        return where(conditions);
    }

    /**
     * Raw SQL, e.g. "MSG_ID DESC". A later call replaces the earlier one.
     */
    public Select<T> orderBy(String prop) {
        this.orderBy = prop;
        return this;
    }

    /**
     * Given as SQLite text: "20" for a count, or "10,20" to skip 10 rows and take 20.
     */
    public Select<T> limit(String limit) {
        this.limit = limit;
        return this;
    }

    public List<T> list() {
        return SugarRecord.find(record, clause(), args(), null, orderBy, limit);
    }

    public T first() {
        // Always limits to one row, whatever limit was set.
        List<T> list = SugarRecord.find(record, clause(), args(), null, orderBy, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public long count() {
        return SugarRecord.count(record, clause(), args());
    }

    private String clause() {
        // Null means no WHERE, so every row matches.
        return whereClause.length() > 0 ? whereClause.toString() : null;
    }

    private String[] args() {
        // Null when there are no ? marks to bind.
        return arguments.isEmpty() ? null : arguments.toArray(new String[0]);
    }
}
