// Stand-in for LitePal (org.litepal), not served here: a tiny object store on SQLite. Each model
// class (extends LitePalSupport) gets its own table, named after the class' simple name, with an
// "id" INTEGER PRIMARY KEY AUTOINCREMENT column plus one column per int, double or String field of
// the class. Tables are created on first use, so no schema list is needed.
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
import java.util.Map;
import java.util.Set;

public final class LitePal {

    /** File name of the database, in the app's database directory. */
    public static final String DATABASE_NAME = "litepal.db";
    private static final int DATABASE_VERSION = 1;
    private static final String ID_COLUMN = "id";

    private static final Object LOCK = new Object();
    private static SQLiteOpenHelper helper;
    /** Tables known to exist, for the current helper. */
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
            helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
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
            SQLiteDatabase db = helper.getWritableDatabase();
            String table = ensureTable(db, modelClass, columns);
            try (Cursor cursor = db.query(quote(table), null, null, null, null, null, quote(ID_COLUMN) + " ASC")) {
                while (cursor.moveToNext()) {
                    T instance = newInstance(modelClass);
                    for (Map.Entry<String, Field> column : columns.entrySet()) {
                        readColumn(cursor, cursor.getColumnIndex(column.getKey()), column.getValue(), instance);
                    }
                    ((LitePalSupport) instance).setBaseObjId(cursor.getLong(cursor.getColumnIndexOrThrow(ID_COLUMN)));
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
            SQLiteDatabase db = helper.getWritableDatabase();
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
            return db.insert(quote(table), null, values);
        }
    }

    // ---- schema -----------------------------------------------------------------------------

    private static String ensureTable(SQLiteDatabase db, Class<?> modelClass, Map<String, Field> columns) {
        String table = modelClass.getSimpleName();
        if (readyTables.contains(table)) {
            return table;
        }
        // An existing table is never altered, so a field added later gets no column. LitePal adds
        // the column once the version in litepal.xml is raised.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table))
                .append(" (").append(quote(ID_COLUMN)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> column : columns.entrySet()) {
            sql.append(", ").append(quote(column.getKey())).append(' ').append(sqlType(column.getValue().getType()));
        }
        sql.append(')');
        db.execSQL(sql.toString());
        readyTables.add(table);
        return table;
    }

    /** Stored fields by column name: the non-static fields the model class declares. */
    private static Map<String, Field> columnsOf(Class<?> modelClass) {
        Map<String, Field> columns = new LinkedHashMap<>();
        for (Field field : modelClass.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            columns.put(field.getName(), field);
        }
        return columns;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class) {
            return "INTEGER";
        }
        if (type == double.class) {
            return "REAL";
        }
        return "TEXT";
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
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else {
            // A field of any other type, such as long or boolean, throws ClassCastException here
            // and save() returns false, while LitePal stores those types.
            values.put(column, (String) value);
        }
    }

    private static void readColumn(Cursor cursor, int index, Field field, Object instance) {
        Class<?> type = field.getType();
        try {
            if (type == int.class) {
                field.setInt(instance, cursor.getInt(index));
            } else if (type == double.class) {
                field.setDouble(instance, cursor.getDouble(index));
            } else {
                field.set(instance, cursor.getString(index));
            }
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
