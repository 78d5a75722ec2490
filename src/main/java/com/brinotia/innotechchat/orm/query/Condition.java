package com.brinotia.innotechchat.orm.query;

import java.util.ArrayList;
import java.util.List;

/**
 * A test on one column, e.g. Condition.prop("MSGID").gt(5). Checks chained on one condition all
 * apply: prop("T").gt(a).lt(b) keeps the rows with a < T < b.
 */
public class Condition {

    private final String property;
    /**
     * checks and values are parallel lists: the value at index i belongs to the check at index i.
     */
    private final List<String> checks = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    private Condition(String property) {
        this.property = property;
    }

    public static Condition prop(String property) {
        return new Condition(property);
    }

    public Condition eq(Object value) {
        return check(" = ", value);
    }

    public Condition notEq(Object value) {
        return check(" != ", value);
    }

    /**
     * The value is the whole pattern, so the caller supplies any % or _ wildcards.
     */
    public Condition like(Object value) {
        return check(" LIKE ", value);
    }

    public Condition gt(Object value) {
        return check(" > ", value);
    }

    public Condition lt(Object value) {
        return check(" < ", value);
    }

    private Condition check(String symbol, Object value) {
        checks.add(symbol);
        values.add(value);
        return this;
    }

    /**
     * Appends "COL op ?" for each check to the clause and its value to the arguments.
     */
    void appendTo(StringBuilder clause, List<String> arguments) {
        for (int i = 0; i < checks.size(); i++) {
            if (i > 0) {
                clause.append(" AND ");
            }
            // property goes into the SQL unchanged, so it must be the column name, e.g. IS_READ
            // for the field isRead.
            clause.append(property).append(checks.get(i)).append('?');
            arguments.add(toArgument(values.get(i)));
        }
    }

    private static String toArgument(Object value) {
        // Booleans become "1" or "0" to match how save stores them. Everything else is sent as its
        // String.valueOf text.
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return String.valueOf(value);
    }
}
