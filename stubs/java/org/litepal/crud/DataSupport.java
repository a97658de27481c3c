// Stand-in for LitePal's DataSupport (small working replacement: ORM over SQLite). One table per
// class, named after it, made on first use from the declared fields (the class's and its
// superclasses' up to here; static ones skipped): String, integer, floating and boolean fields
// become columns of their name, a field of another DataSupport type a "<type>_id" column holding
// that object's row id; other fields are not stored. Rows have an "id" key. The database is
// opened from the running Application, so no set-up is needed.
package org.litepal.crud;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class DataSupport {
    private static SQLiteDatabase database;
    private static Application databaseOwner;
    private static final Set<Class<?>> created = new HashSet<>();

    private long baseObjId;

    protected long getBaseObjId() {
        return baseObjId;
    }

    /** Inserts this object, or rewrites its row when it was saved before. */
    public synchronized boolean save() {
        String[] id = {String.valueOf(baseObjId)};
        ContentValues values = values(false);
        SQLiteDatabase db = db(getClass());
        if (baseObjId > 0 && db.update(table(getClass()), values, "id = ?", id) > 0) {
            return true;
        }
        baseObjId = db.insert(table(getClass()), null, values);
        return baseObjId > 0;
    }

    /** Writes the fields that hold other than their default value to row id; the rows changed. */
    public synchronized int update(long id) {
        ContentValues values = values(true);
        return values.size() == 0 ? 0
                : db(getClass()).update(table(getClass()), values, "id = ?", new String[]{String.valueOf(id)});
    }

    public static synchronized <T> T findLast(Class<T> modelClass) {
        return findLast(modelClass, null, null);
    }

    /** conditions[0] is a where clause with ? marks, the rest its values. */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    static synchronized <T> T findLast(Class<T> modelClass, String where, String[] args) {
        try (Cursor c = db(modelClass).query(table(modelClass), null, where, args, null, null, "id DESC", "1")) {
            if (!c.moveToFirst()) {
                return null;
            }
            Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            T row = ctor.newInstance();
            ((DataSupport) row).baseObjId = c.getLong(c.getColumnIndexOrThrow("id"));
            for (Field f : fields(modelClass)) {
                int i = c.getColumnIndex(f.getName());
                if (i >= 0 && !c.isNull(i)) {
                    f.set(row, read(c, i, f.getType()));
                }
            }
            return row;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + modelClass.getName(), e);
        }
    }

    private ContentValues values(boolean changedOnly) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(getClass())) {
                Object v = f.get(this);
                if (v instanceof DataSupport) {
                    long id = ((DataSupport) v).baseObjId;
                    v = id > 0 ? id : null;
                }
                Object unset = f.getType().isPrimitive() ? Array.get(Array.newInstance(f.getType(), 1), 0) : null;
                if (changedOnly && (v == null || v.equals(unset))) {
                    continue;
                }
                String col = column(f);
                if (v == null) {
                    values.putNull(col);
                } else if (v instanceof Boolean) {
                    values.put(col, (Boolean) v ? 1 : 0);
                } else if (v instanceof Double || v instanceof Float) {
                    values.put(col, ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(col, ((Number) v).longValue());
                } else {
                    values.put(col, (String) v);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) return c.getString(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == float.class || t == Float.class) return c.getFloat(i);
        return c.getInt(i) != 0;
    }

    /** The SQL type a field is stored as, or null when it is not stored. */
    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == boolean.class || t == Boolean.class
                || DataSupport.class.isAssignableFrom(t)) return "INTEGER";
        return null;
    }

    private static String column(Field f) {
        return DataSupport.class.isAssignableFrom(f.getType())
                ? f.getType().getSimpleName().toLowerCase(Locale.US) + "_id" : f.getName();
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> out = new ArrayList<>();
        for (Class<?> k = cls; k != DataSupport.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && sqlType(f.getType()) != null) {
                    f.setAccessible(true);
                    out.add(f);
                }
            }
        }
        return out;
    }

    private static String table(Class<?> cls) {
        return cls.getSimpleName();
    }

    /** The database of the running Application, with cls's table made if it is not there yet. */
    private static synchronized SQLiteDatabase db(Class<?> cls) {
        Application app;
        try {
            app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running Application", e);
        }
        if (app != databaseOwner || !database.isOpen()) {
            database = app.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            databaseOwner = app;
            created.clear();
        }
        if (created.add(cls)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(cls))
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(cls)) {
                sql.append(", ").append(column(f)).append(' ').append(sqlType(f.getType()));
            }
            database.execSQL(sql.append(')').toString());
        }
        return database;
    }
}
