// Stand-in for xUtils (com.lidroid.xutils): a small replacement written from the app's calls (the library is not served).
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entity storage on Android's SQLite, one table per entity class, named as xUtils names it by
 * default (the full class name with '.' replaced by '_'). The columns are the entity's String,
 * int, long, double and boolean fields (superclasses included) under their field names. A field
 * named "id" (or "_id") is the key: an int/long id that is 0 is assigned by the database on save.
 * All values are bound as parameters.
 */
public class DbUtils {

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext();
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }
    }

    /** Column layout of one entity class. */
    private static class Table {
        String name;
        Field id;
        boolean autoId;
        final List<Field> columns = new ArrayList<>();
    }

    private static final Map<Class<?>, Table> TABLES = new ConcurrentHashMap<>();
    private final SQLiteDatabase database;

    private DbUtils(DaoConfig config) {
        database = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
    }

    public static DbUtils create(DaoConfig daoConfig) {
        // Each call opens a new connection in this stub, whereas xUtils keeps one DbUtils per
        // database name and returns that same one again.
        return new DbUtils(daoConfig);
    }

    public void close() {
        database.close();
    }

    public void saveOrUpdate(Object entity) throws DbException {
        try {
            saveOrUpdateRow(createTableIfNotExist(entity.getClass()), entity);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                saveOrUpdateRow(createTableIfNotExist(entity.getClass()), entity);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            database.endTransaction();
        }
    }

    public void delete(Object entity) throws DbException {
        Table table = table(entity.getClass());
        if (table.id == null) {
            throw new DbException(table.name + " has no id column");
        }
        try {
            if (tableIsExist(table)) {
                database.delete(quote(table.name), quote(table.id.getName()) + " = ?",
                        new String[]{String.valueOf(table.id.get(entity))});
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        Table table = table(entityType);
        if (table.id == null) {
            throw new DbException(table.name + " has no id column");
        }
        List<T> list = query(entityType, quote(table.id.getName()) + " = ?", idValue, " LIMIT 1");
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** Null when the entity's table does not exist yet (nothing was ever saved). */
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, null, null, "");
    }

    /** Null when the entity's table does not exist yet (nothing was ever saved). */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        return (List<T>) query(selector.getEntityType(), selector.getWhereClause(), selector.getWhereValue(), "");
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<?> list = query(selector.getEntityType(), selector.getWhereClause(), selector.getWhereValue(), " LIMIT 1");
        return list == null || list.isEmpty() ? null : (T) list.get(0);
    }

    private <T> List<T> query(Class<T> entityType, String where, Object whereValue, String limit) throws DbException {
        Table table = table(entityType);
        if (!tableIsExist(table)) {
            return null;
        }
        List<T> result = new ArrayList<>();
        String sql = "SELECT * FROM " + quote(table.name) + (where != null ? " WHERE " + where : "") + limit;
        String[] args = where != null && where.endsWith("?") ? new String[]{String.valueOf(whereValue)} : null;
        try (Cursor cursor = database.rawQuery(sql, args)) {
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field f : table.columns) {
                    int index = cursor.getColumnIndex(f.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        Class<?> t = f.getType();
                        if (t == String.class) f.set(entity, cursor.getString(index));
                        else if (t == int.class || t == Integer.class) f.set(entity, cursor.getInt(index));
                        else if (t == long.class || t == Long.class) f.set(entity, cursor.getLong(index));
                        else if (t == double.class || t == Double.class) f.set(entity, cursor.getDouble(index));
                        else f.set(entity, cursor.getInt(index) == 1);
                    }
                }
                result.add(entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return result;
    }

    private void saveOrUpdateRow(Table table, Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : table.columns) {
            Object v = f.get(entity);
            String column = quote(f.getName());
            if (v == null) values.putNull(column);
            else if (v instanceof String) values.put(column, (String) v);
            else if (v instanceof Boolean) values.put(column, (Boolean) v ? 1 : 0);
            else if (v instanceof Double) values.put(column, (Double) v);
            else values.put(column, ((Number) v).longValue());
        }
        if (table.autoId && ((Number) table.id.get(entity)).longValue() == 0) {
            values.remove(quote(table.id.getName()));
            long rowId = database.insertOrThrow(quote(table.name), null, values);
            if (table.id.getType() == int.class || table.id.getType() == Integer.class) table.id.set(entity, (int) rowId);
            else table.id.set(entity, rowId);
        } else {
            database.insertWithOnConflict(quote(table.name), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    private Table createTableIfNotExist(Class<?> entityType) {
        Table table = table(entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
        for (int i = 0; i < table.columns.size(); i++) {
            Field f = table.columns.get(i);
            sql.append(i > 0 ? ", " : "").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
            if (f == table.id) sql.append(table.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
        }
        database.execSQL(sql.append(')').toString());
        return table;
    }

    private boolean tableIsExist(Table table) {
        try (Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table.name})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    private static Table table(Class<?> entityType) {
        Table table = TABLES.get(entityType);
        if (table == null) {
            table = new Table();
            // The name always comes from the class here; a @Table annotation naming the table,
            // which xUtils honours, is ignored in this stub.
            table.name = entityType.getName().replace('.', '_');
            for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    // Only the transient modifier excludes a field here, not the xUtils @Transient
                    // annotation, and fields of other types, such as float or Date that xUtils
                    // converts, are skipped and never stored.
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) {
                        continue;
                    }
                    f.setAccessible(true);
                    // Columns always take the field's own name in this stub; a @Column annotation
                    // giving another column name, which xUtils uses, is ignored.
                    table.columns.add(f);
                    // Only the field name picks the key in this stub; an @Id annotation on another
                    // field, which xUtils looks for first, is ignored.
                    if (table.id == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
                        table.id = f;
                        table.autoId = "INTEGER".equals(sqlType(f.getType()));
                    }
                }
            }
            TABLES.put(entityType, table);
        }
        return table;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == double.class || t == Double.class) return "REAL";
        return null;
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }
}
