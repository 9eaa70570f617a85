// Stand-in for LitePal (org.litepal), not served here: a tiny object store on SQLite. Each model
// class (extends LitePalSupport) gets its own table, named after the class' simple name, with an
// "id" INTEGER PRIMARY KEY AUTOINCREMENT column plus one column per stored field (see
// LitePalSupport). Tables are created on first use, and columns for newly added fields are added
// then too, so no schema list is needed.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class LitePal {

    /** File name of the database, in the app's database directory. */
    public static final String DATABASE_NAME = "litepal.db";
    private static final int DATABASE_VERSION = 1;
    private static final String ID_COLUMN = "id";

    private static final Object LOCK = new Object();
    private static SQLiteOpenHelper helper;
    /** Tables known to exist with all their columns, for the current helper. */
    private static final Set<String> readyTables = new HashSet<>();

    private LitePal() {
    }

    /**
     * Opens (or re-opens, e.g. for a new Application instance) the database. Call once from
     * Application.onCreate before any save() or findAll().
     */
    public static void initialize(Context context) {
        synchronized (LOCK) {
            if (helper != null) {
                helper.close();
            }
            helper = new SQLiteOpenHelper(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context, DATABASE_NAME, null, DATABASE_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // tables are created on first use
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // single version
                }
            };
            readyTables.clear();
        }
    }

    /** Every stored row of the model's table as a new instance, in id (insertion) order. */
    public static <T> List<T> findAll(Class<T> modelClass) {
        synchronized (LOCK) {
            List<T> result = new ArrayList<>();
            Map<String, Field> columns = columnsOf(modelClass);
            SQLiteDatabase db = database();
            String table = ensureTable(db, modelClass, columns);
            Field idField = idFieldOf(modelClass);
            try (Cursor cursor = db.query(quote(table), null, null, null, null, null, quote(ID_COLUMN) + " ASC")) {
                while (cursor.moveToNext()) {
                    T instance = newInstance(modelClass);
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(ID_COLUMN));
                    for (Map.Entry<String, Field> column : columns.entrySet()) {
                        int index = cursor.getColumnIndex(column.getKey());
                        if (index >= 0) {
                            readColumn(cursor, index, column.getValue(), instance);
                        }
                    }
                    if (instance instanceof LitePalSupport) {
                        ((LitePalSupport) instance).setBaseObjId(id);
                    }
                    setIdField(idField, instance, id);
                    result.add(instance);
                }
            }
            return result;
        }
    }

    /**
     * Inserts the model (id 0) or updates its row (id set by an earlier save or findAll). Returns
     * the row id, or -1 on failure. Used by LitePalSupport.save().
     */
    static long store(LitePalSupport model, long id) {
        synchronized (LOCK) {
            Class<?> modelClass = model.getClass();
            Map<String, Field> columns = columnsOf(modelClass);
            SQLiteDatabase db = database();
            String table = ensureTable(db, modelClass, columns);
            ContentValues values = new ContentValues();
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                putColumn(values, column.getKey(), column.getValue(), model);
            }
            if (id > 0) {
                int updated = db.update(quote(table), values, quote(ID_COLUMN) + " = ?",
                        new String[]{String.valueOf(id)});
                if (updated > 0) {
                    return id;
                }
            }
            long newId = db.insert(quote(table), null, values);
            if (newId > 0) {
                setIdField(idFieldOf(modelClass), model, newId);
            }
            return newId;
        }
    }

    // ---- schema -----------------------------------------------------------------------------

    private static SQLiteDatabase database() {
        if (helper == null) {
            throw new IllegalStateException("LitePal.initialize(context) was not called");
        }
        return helper.getWritableDatabase();
    }

    private static String ensureTable(SQLiteDatabase db, Class<?> modelClass, Map<String, Field> columns) {
        String table = modelClass.getSimpleName();
        if (readyTables.contains(table)) {
            return table;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table))
                .append(" (").append(quote(ID_COLUMN)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> column : columns.entrySet()) {
            sql.append(", ").append(quote(column.getKey())).append(' ').append(sqlType(column.getValue().getType()));
        }
        sql.append(')');
        db.execSQL(sql.toString());

        // A table made by an older version of the model lacks the columns of newer fields.
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null)) {
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase(Locale.ROOT));
            }
        }
        for (Map.Entry<String, Field> column : columns.entrySet()) {
            if (!existing.contains(column.getKey().toLowerCase(Locale.ROOT))) {
                db.execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(column.getKey())
                        + ' ' + sqlType(column.getValue().getType()));
            }
        }
        readyTables.add(table);
        return table;
    }

    /**
     * Stored fields by column name: declared, non-static, non-transient fields of a supported type
     * of the class and its superclasses below LitePalSupport. A field named "id" is not a column
     * of its own: it mirrors the id column.
     */
    private static Map<String, Field> columnsOf(Class<?> modelClass) {
        Map<String, Field> columns = new LinkedHashMap<>();
        Set<String> seen = new HashSet<>();
        seen.add(ID_COLUMN);
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class;
             c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || sqlType(field.getType()) == null) {
                    continue;
                }
                // SQLite column names ignore case; a subclass field hides a same-named one above.
                if (!seen.add(field.getName().toLowerCase(Locale.ROOT))) {
                    continue;
                }
                field.setAccessible(true);
                columns.put(field.getName(), field);
            }
        }
        return columns;
    }

    private static Field idFieldOf(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class;
             c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Class<?> type = field.getType();
                if (field.getName().equalsIgnoreCase(ID_COLUMN) && !Modifier.isStatic(field.getModifiers())
                        && (type == long.class || type == int.class || type == Long.class || type == Integer.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    private static void setIdField(Field idField, Object instance, long id) {
        if (idField == null) {
            return;
        }
        try {
            Class<?> type = idField.getType();
            if (type == long.class || type == Long.class) {
                idField.set(instance, id);
            } else {
                idField.set(instance, (int) id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot set id of " + instance.getClass().getName(), e);
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == long.class || type == short.class || type == boolean.class
                || type == Integer.class || type == Long.class || type == Short.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        return null;
    }

    private static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    // ---- values -----------------------------------------------------------------------------

    private static void putColumn(ContentValues values, String column, Field field, Object model) {
        Object value;
        try {
            value = field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot read " + field, e);
        }
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Short) {
            values.put(column, (Short) value);
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else {
            values.put(column, value.toString());
        }
    }

    private static void readColumn(Cursor cursor, int index, Field field, Object instance) {
        Class<?> type = field.getType();
        boolean isNull = cursor.isNull(index);
        if (isNull && type.isPrimitive()) {
            return;
        }
        try {
            Object value;
            if (isNull) {
                value = null;
            } else if (type == int.class || type == Integer.class) {
                value = cursor.getInt(index);
            } else if (type == long.class || type == Long.class) {
                value = cursor.getLong(index);
            } else if (type == short.class || type == Short.class) {
                value = cursor.getShort(index);
            } else if (type == boolean.class || type == Boolean.class) {
                value = cursor.getInt(index) != 0;
            } else if (type == float.class || type == Float.class) {
                value = cursor.getFloat(index);
            } else if (type == double.class || type == Double.class) {
                value = cursor.getDouble(index);
            } else {
                value = cursor.getString(index);
            }
            field.set(instance, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot set " + field, e);
        }
    }

    private static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(modelClass.getName() + " needs a no-argument constructor", e);
        }
    }
}
