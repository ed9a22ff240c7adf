// Stand-in for xUtils 2's DbUtils: one SQLite table per entity class, one column per plain field
// (String, numbers, boolean), keyed by the "id" field; an int/long id of 0 is generated on save.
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
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {
    private static final List<Class<?>> COLUMN_TYPES = Arrays.<Class<?>>asList(String.class,
            int.class, long.class, short.class, boolean.class, float.class, double.class,
            Integer.class, Long.class, Short.class, Boolean.class, Float.class, Double.class);
    private final SQLiteDatabase mDb;
    private final Set<Class<?>> mCreated = new HashSet<Class<?>>();

    private DbUtils(SQLiteDatabase db) {
        mDb = db;
    }

    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    /**
     * Unlike xUtils 2, where save is a plain INSERT and only saveBindingId writes a generated id
     * back, this stub replaces a row whose id already exists and sets the generated id on the
     * entity.
     */
    public void save(Object entity) throws DbException {
        try {
            table(entity.getClass());
            ContentValues values = values(entity, null);
            Field id = idField(entity.getClass());
            if (isNumber(id.getType()) && ((Number) id.get(entity)).longValue() == 0) {
                values.remove("id");
                long rowId = mDb.insertOrThrow(table(entity.getClass()), null, values);
                if (id.getType() == int.class || id.getType() == Integer.class) {
                    id.set(entity, (int) rowId);
                } else {
                    id.set(entity, rowId);
                }
            } else {
                mDb.insertWithOnConflict(table(entity.getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        mDb.beginTransaction();
        try {
            for (Object entity : entities) {
                save(entity);
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    /** Writes the given columns (all when none are given) of the row with the entity's id. */
    public void update(Object entity, String... columns) throws DbException {
        try {
            ContentValues values = values(entity, columns.length == 0 ? null : new HashSet<String>(Arrays.asList(columns)));
            values.remove("id");
            mDb.update(table(entity.getClass()), values, "id = ?",
                    new String[]{String.valueOf(idField(entity.getClass()).get(entity))});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        try {
            mDb.delete(table(entityType), null, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    /** Never null: no rows give an empty list. */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        List<T> list = new ArrayList<T>();
        Class<?> type = selector.getEntityType();
        Cursor c = null;
        try {
            // Because table() creates the table on first use, a class that was never saved gives
            // an empty list here, while xUtils 2 returns null when the table does not exist.
            String sql = "SELECT * FROM " + table(type);
            String[] args = null;
            if (selector.getWhere() != null) {
                sql += " WHERE " + selector.getWhere().getClause();
                args = new String[]{selector.getWhere().getArg()};
            }
            c = mDb.rawQuery(sql, args);
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (c.moveToNext()) {
                Object entity = constructor.newInstance();
                for (Field f : fields(type)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i)) {
                        f.set(entity, read(c, i, f.getType()));
                    }
                }
                list.add((T) entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    private String table(Class<?> type) {
        String name = type.getName().replace('.', '_').replace('$', '_');
        if (mCreated.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
            for (Field f : fields(type)) {
                String column = f.getType() == String.class ? "TEXT"
                        : isNumber(f.getType()) || isBoolean(f.getType()) ? "INTEGER" : "REAL";
                if (f.getName().equals("id")) {
                    column += isNumber(f.getType()) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY";
                }
                sql.append(f.getName()).append(' ').append(column).append(',');
            }
            sql.setCharAt(sql.length() - 1, ')');
            mDb.execSQL(sql.toString());
        }
        return name;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<Field>();
        for (Class<?> t = type; t != null && t != Object.class; t = t.getSuperclass()) {
            for (Field f : t.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && COLUMN_TYPES.contains(f.getType())) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static Field idField(Class<?> type) {
        for (Field f : fields(type)) {
            if (f.getName().equals("id")) {
                return f;
            }
        }
        throw new IllegalArgumentException(type.getName() + " has no id field");
    }

    private static boolean isNumber(Class<?> t) {
        return t == int.class || t == long.class || t == short.class
                || t == Integer.class || t == Long.class || t == Short.class;
    }

    private static boolean isBoolean(Class<?> t) {
        return t == boolean.class || t == Boolean.class;
    }

    private static ContentValues values(Object entity, Set<String> only) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : fields(entity.getClass())) {
            if (only != null && !only.contains(f.getName()) && !f.getName().equals("id")) {
                continue;
            }
            Object v = f.get(entity);
            if (v == null) {
                values.putNull(f.getName());
            } else if (v instanceof Boolean) {
                values.put(f.getName(), (Boolean) v ? 1 : 0);
            } else {
                values.put(f.getName(), v.toString());
            }
        }
        return values;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) return c.getString(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (isBoolean(t)) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        return c.getDouble(i);
    }
}
