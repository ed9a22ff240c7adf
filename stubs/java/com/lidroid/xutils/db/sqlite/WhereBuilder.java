// Stand-in for xUtils 2's WhereBuilder: one "column op ?" condition with its bound value.
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {
    private final String clause;
    private final Object value;

    private WhereBuilder(String column, String op, Object value) {
        this.clause = column + " " + op + " ?";
        this.value = value;
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder(column, op, value);
    }

    public String getClause() {
        return clause;
    }

    /** The value as SQLite compares it: booleans are stored as 1 and 0. */
    public String getArg() {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return String.valueOf(value);
    }
}
