// Stand-in for xUtils (com.lidroid.xutils): a small replacement written from the app's calls (the library is not served).
package com.lidroid.xutils.db.sqlite;

/**
 * A query on one entity's table: from(Class).where(column, op, value). The value is bound as a
 * parameter when DbUtils runs the query.
 */
public class Selector {
    private final Class<?> entityType;
    private String whereClause;
    private Object whereValue;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        // As in xUtils, "= null" / "!= null" become IS NULL / IS NOT NULL.
        whereClause = "\"" + columnName + "\" " + (value != null ? op + " ?" : "=".equals(op) ? "IS NULL" : "IS NOT NULL");
        whereValue = value;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The condition with a "?" for the value, or null when there is none. */
    public String getWhereClause() {
        return whereClause;
    }

    public Object getWhereValue() {
        return whereValue;
    }
}
