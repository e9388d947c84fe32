/*
 * Stand-in for LitePal (org.litepal, not served by the registry): the storage behind LitePal,
 * FluentQuery and LitePalSupport. One table per model class, named after the class; an
 * autoincrement "id" primary key plus one column per instance field (lower-cased name) of type
 * String, int, long, short, double, float, boolean (or their boxes), or List<String> (kept as a
 * JSON array). Fields marked @Column(unique = true) get a unique index. Tables and new columns
 * are added the first time a class is used. Every value is passed as an SQL parameter.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class DataHandler {

    private static final String DB_NAME = "litepal.db";
    private static final String ID = "id";

    private static Context sContext;
    private static SQLiteOpenHelper sHelper;
    private static final Set<Class<?>> sReadyTables = new HashSet<>();
    private static final Map<Class<?>, List<Field>> sFields = new HashMap<>();

    private DataHandler() {
    }

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != sContext && sHelper != null) {
            // Another application (a new start of the app in the same VM): open its own database.
            sHelper.close();
            sHelper = null;
            sReadyTables.clear();
        }
        sContext = app;
    }

    static boolean save(LitePalSupport model) {
        SQLiteDatabase db = database(model.getClass());
        ContentValues values = toValues(model);
        if (model.baseObjId > 0) {
            int rows = db.update(tableName(model.getClass()), values, ID + " = ?",
                    new String[]{String.valueOf(model.baseObjId)});
            if (rows > 0) {
                return true;
            }
        }
        long rowId = db.insert(tableName(model.getClass()), null, values);
        if (rowId == -1) {
            return false;
        }
        model.baseObjId = rowId;
        return true;
    }

    static boolean saveOrUpdate(LitePalSupport model, String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save(model);
        }
        SQLiteDatabase db = database(model.getClass());
        String table = tableName(model.getClass());
        String where = conditions[0];
        String[] args = Arrays.copyOfRange(conditions, 1, conditions.length);
        long firstId = 0;
        try (Cursor cursor = db.query(table, new String[]{ID}, where, args, null, null, ID)) {
            if (cursor.moveToFirst()) {
                firstId = cursor.getLong(0);
            }
        }
        if (firstId == 0) {
            return save(model);
        }
        db.update(table, toValues(model), where, args);
        model.baseObjId = firstId;
        return true;
    }

    static int delete(LitePalSupport model) {
        if (model.baseObjId <= 0) {
            return 0;
        }
        int rows = database(model.getClass()).delete(tableName(model.getClass()), ID + " = ?",
                new String[]{String.valueOf(model.baseObjId)});
        model.baseObjId = 0;
        return rows;
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = database(modelClass);
        if (conditions == null || conditions.length == 0) {
            return db.delete(tableName(modelClass), null, null);
        }
        return db.delete(tableName(modelClass), conditions[0],
                Arrays.copyOfRange(conditions, 1, conditions.length));
    }

    public static <T> List<T> find(Class<T> modelClass, String[] columns, String[] conditions,
                                   String orderBy, String limit) {
        SQLiteDatabase db = database(modelClass);
        String[] projection = null;
        if (columns != null && columns.length > 0) {
            Set<String> set = new HashSet<>();
            set.add(ID);
            for (String column : columns) {
                set.add(column.toLowerCase(Locale.US));
            }
            projection = set.toArray(new String[0]);
        }
        String where = null;
        String[] args = null;
        if (conditions != null && conditions.length > 0) {
            where = conditions[0];
            args = Arrays.copyOfRange(conditions, 1, conditions.length);
        }
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db.query(tableName(modelClass), projection, where, args, null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                result.add(fromCursor(modelClass, cursor));
            }
        }
        return result;
    }

    private static synchronized SQLiteDatabase database(Class<?> modelClass) {
        if (sContext == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        if (sHelper == null) {
            sHelper = new SQLiteOpenHelper(sContext, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Tables are made per model class on first use.
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = sHelper.getWritableDatabase();
        if (!sReadyTables.contains(modelClass)) {
            createTable(db, modelClass);
            sReadyTables.add(modelClass);
        }
        return db;
    }

    private static void createTable(SQLiteDatabase db, Class<?> modelClass) {
        String table = tableName(modelClass);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT)");
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase(Locale.US));
            }
        }
        for (Field field : fields(modelClass)) {
            String column = columnName(field);
            if (!existing.contains(column)) {
                // Columns are only ever added: a removed field keeps its column and a changed
                // field type keeps the old column type, whereas real LitePal alters its tables
                // when the version in litepal.xml is raised.
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + sqlType(field.getType()));
            }
            Column annotation = field.getAnnotation(Column.class);
            if (annotation != null && annotation.unique()) {
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS " + table + "_" + column + "_unique ON "
                        + table + " (" + column + ")");
            }
        }
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.US);
    }

    private static String columnName(Field field) {
        return field.getName().toLowerCase(Locale.US);
    }

    private static synchronized List<Field> fields(Class<?> modelClass) {
        List<Field> list = sFields.get(modelClass);
        if (list != null) {
            return list;
        }
        list = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                String name = field.getName().toLowerCase(Locale.US);
                // A field named id or _id is neither stored nor filled in on load, and fields of
                // other types, such as Date or another model, are skipped without error; real
                // LitePal maps an id field to the row id and stores dates and associations.
                if (name.equals(ID) || name.equals("_id") || !isSupported(field)) {
                    continue;
                }
                field.setAccessible(true);
                list.add(field);
            }
        }
        sFields.put(modelClass, list);
        return list;
    }

    private static boolean isSupported(Field field) {
        Class<?> type = field.getType();
        if (type == List.class) {
            Type generic = field.getGenericType();
            return generic instanceof ParameterizedType
                    && ((ParameterizedType) generic).getActualTypeArguments()[0] == String.class;
        }
        return sqlType(type) != null;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == List.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return null;
    }

    private static ContentValues toValues(LitePalSupport model) {
        ContentValues values = new ContentValues();
        for (Field field : fields(model.getClass())) {
            String column = columnName(field);
            Object value;
            try {
                value = field.get(model);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof String) {
                values.put(column, (String) value);
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else if (value instanceof Double || value instanceof Float) {
                values.put(column, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(column, ((Number) value).longValue());
            } else if (value instanceof List) {
                // Real LitePal keeps a List<String> field in a separate table, but here it is one
                // JSON text column in the model's own row.
                values.put(column, new JSONArray((List<?>) value).toString());
            }
        }
        return values;
    }

    private static <T> T fromCursor(Class<T> modelClass, Cursor cursor) {
        T model;
        try {
            // Only a no-argument constructor is tried, while real LitePal falls back to another
            // constructor and passes it default arguments.
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            model = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A LitePal model needs a no-argument constructor: " + modelClass, e);
        }
        ((LitePalSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
        for (Field field : fields(modelClass)) {
            int index = cursor.getColumnIndex(columnName(field));
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> type = field.getType();
            try {
                if (type == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(model, cursor.getShort(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else if (type == double.class || type == Double.class) {
                    field.set(model, cursor.getDouble(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(model, cursor.getFloat(index));
                } else if (type == List.class) {
                    JSONArray array = new JSONArray(cursor.getString(index));
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        list.add(array.optString(i));
                    }
                    field.set(model, list);
                }
            } catch (IllegalAccessException | JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return model;
    }
}
