// Stand-in for LitePal's internals (LitePal is not served): the SQLite store behind the org.litepal
// stand-in, on Android's SQLiteOpenHelper, configured from assets/litepal.xml.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.exceptions.LitePalSupportException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Keeps the database of the LitePal stand-in. The file name, version and model classes come from
 * {@code assets/litepal.xml} ({@code dbname}, {@code version}, {@code mapping class}). Each model
 * has a table named after its class, with an {@code id INTEGER PRIMARY KEY AUTOINCREMENT} column and
 * one column per declared non-static, non-transient field of a plain type (numbers, boolean, char,
 * String, and their boxes; booleans are stored as 0/1). Values always travel as bound parameters.
 */
public final class ModelStore {

    private static final String ID = "id";

    private static Context appContext;
    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> readyTables = new HashSet<>();
    private static final Map<Class<?>, List<Field>> fieldCache = new HashMap<>();

    private ModelStore() {
    }

    /** Remembers the application context; the database opens on first use. */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        if (helper != null) {
            helper.close();
        }
        helper = null;
        readyTables.clear();
    }

    /**
     * Reads the rows of a model's table that match the conditions (first string the WHERE clause
     * with {@code ?} marks, the rest its values), in the given order, at most {@code limit} rows.
     */
    public static <T extends LitePalSupport> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        SQLiteDatabase db = database(modelClass);
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db.query(modelClass.getSimpleName(), null, where(conditions), whereArgs(conditions),
                null, null, orderBy, limit)) {
            Map<String, Integer> columns = new HashMap<>();
            String[] names = cursor.getColumnNames();
            for (int i = 0; i < names.length; i++) {
                columns.put(names[i].toLowerCase(Locale.ROOT), i);
            }
            while (cursor.moveToNext()) {
                result.add(readRow(modelClass, cursor, columns));
            }
        } catch (SQLException e) {
            throw new LitePalSupportException("query on " + modelClass.getSimpleName() + " failed", e);
        }
        return result;
    }

    /** Deletes the rows of a model's table that match the conditions; none given means all. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = database(modelClass);
        try {
            return db.delete(modelClass.getSimpleName(), where(conditions), whereArgs(conditions));
        } catch (SQLException e) {
            throw new LitePalSupportException("delete on " + modelClass.getSimpleName() + " failed", e);
        }
    }

    static void save(LitePalSupport model) {
        Class<?> modelClass = model.getClass();
        SQLiteDatabase db = database(modelClass);
        ContentValues values = values(model, null);
        try {
            if (model.baseObjId > 0 && db.update(modelClass.getSimpleName(), values, ID + " = ?",
                    new String[]{String.valueOf(model.baseObjId)}) > 0) {
                return;
            }
            model.baseObjId = db.insertOrThrow(modelClass.getSimpleName(), null, values);
        } catch (SQLException e) {
            throw new LitePalSupportException("save of " + modelClass.getSimpleName() + " failed", e);
        }
    }

    static int updateAll(LitePalSupport model, String[] conditions) {
        Class<?> modelClass = model.getClass();
        SQLiteDatabase db = database(modelClass);
        ContentValues values = values(model, newInstance(modelClass));
        if (values.size() == 0) {
            return 0;
        }
        try {
            return db.update(modelClass.getSimpleName(), values, where(conditions), whereArgs(conditions));
        } catch (SQLException e) {
            throw new LitePalSupportException("update of " + modelClass.getSimpleName() + " failed", e);
        }
    }

    static int delete(LitePalSupport model) {
        if (model.baseObjId <= 0) {
            return 0;
        }
        int count = deleteAll(model.getClass(), ID + " = ?", String.valueOf(model.baseObjId));
        model.baseObjId = 0;
        return count;
    }

    private static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] whereArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** Opens the database on first use and makes sure the model's table has all its columns. */
    private static synchronized SQLiteDatabase database(Class<?> modelClass) {
        if (appContext == null) {
            throw new LitePalSupportException("LitePal.initialize(context) has not been called");
        }
        if (helper == null) {
            helper = openHelper();
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        ensureTable(db, modelClass);
        return db;
    }

    private static SQLiteOpenHelper openHelper() {
        String dbName = "litepal";
        int version = 1;
        final List<String> mappings = new ArrayList<>();
        try (InputStream in = appContext.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                // Other tags of litepal.xml, such as storage and cases, are ignored here, unlike
                // LitePal, which reads them.
                if ("dbname".equalsIgnoreCase(tag)) {
                    dbName = parser.getAttributeValue(null, "value").trim();
                } else if ("version".equalsIgnoreCase(tag)) {
                    version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                } else if ("mapping".equalsIgnoreCase(tag)) {
                    // The mapping list only decides which tables are made when the database is
                    // created or upgraded; ensureTable still builds a table for any model on its
                    // first use, whereas LitePal works only with mapped classes.
                    mappings.add(parser.getAttributeValue(null, "class").trim());
                }
            }
        } catch (IOException | XmlPullParserException | RuntimeException e) {
            throw new LitePalSupportException("cannot read assets/litepal.xml", e);
        }
        if (!dbName.toLowerCase(Locale.ROOT).endsWith(".db")) {
            dbName = dbName + ".db";
        }
        return new SQLiteOpenHelper(appContext, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createMapped(db, mappings);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // An upgrade here only creates missing tables and adds missing columns; LitePal's
                // upgrade also drops removed columns and tables and changes column types.
                createMapped(db, mappings);
            }
        };
    }

    private static void createMapped(SQLiteDatabase db, List<String> mappings) {
        for (String name : mappings) {
            try {
                ensureTable(db, Class.forName(name));
            } catch (ClassNotFoundException e) {
                throw new LitePalSupportException("mapped class " + name + " not found", e);
            }
        }
    }

    /** Creates the model's table when missing and adds the columns of fields it lacks. */
    private static void ensureTable(SQLiteDatabase db, Class<?> modelClass) {
        if (readyTables.contains(modelClass)) {
            return;
        }
        String table = modelClass.getSimpleName();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(modelClass)) {
            sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
        }
        db.execSQL(sql.append(')').toString());
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase(Locale.ROOT));
            }
        }
        for (Field field : fields(modelClass)) {
            if (!existing.contains(field.getName().toLowerCase(Locale.ROOT))) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + field.getName() + ' ' + columnType(field.getType()));
            }
        }
        readyTables.add(modelClass);
    }

    /** The stored fields of a model: declared below LitePalSupport, not static, not transient. */
    private static synchronized List<Field> fields(Class<?> modelClass) {
        List<Field> fields = fieldCache.get(modelClass);
        if (fields != null) {
            return fields;
        }
        fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || columnType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        fieldCache.put(modelClass, fields);
        return fields;
    }

    private static String columnType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        // Fields of other types, such as Date, byte arrays, lists and other models, get null here
        // and are left out of the table, while LitePal stores dates and byte arrays and maps
        // associations.
        return null;
    }

    /**
     * Column values of a model. With {@code defaults} given, only the fields whose value differs
     * from that instance's are taken.
     */
    private static ContentValues values(Object model, Object defaults) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(model.getClass())) {
                Object value = field.get(model);
                // A field holding its default value is never written by updateAll; LitePal's
                // setToDefault, which forces such a write, has no counterpart here.
                if (defaults != null && Objects.equals(value, field.get(defaults))) {
                    continue;
                }
                String column = field.getName();
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else {
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new LitePalSupportException("cannot read fields of " + model.getClass().getSimpleName(), e);
        }
        return values;
    }

    private static <T extends LitePalSupport> T readRow(Class<T> modelClass, Cursor cursor, Map<String, Integer> columns) {
        T model = newInstance(modelClass);
        Integer idIndex = columns.get(ID);
        if (idIndex != null) {
            model.baseObjId = cursor.getLong(idIndex);
        }
        try {
            for (Field field : fields(modelClass)) {
                Integer index = columns.get(field.getName().toLowerCase(Locale.ROOT));
                if (index == null) {
                    continue;
                }
                Class<?> type = field.getType();
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(model, null);
                    }
                } else if (type == int.class || type == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(model, cursor.getShort(index));
                } else if (type == byte.class || type == Byte.class) {
                    field.set(model, (byte) cursor.getInt(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else if (type == float.class || type == Float.class) {
                    field.set(model, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(model, cursor.getDouble(index));
                } else if (type == char.class || type == Character.class) {
                    String text = cursor.getString(index);
                    if (!text.isEmpty()) {
                        field.set(model, text.charAt(0));
                    }
                } else {
                    field.set(model, cursor.getString(index));
                }
            }
        } catch (IllegalAccessException e) {
            throw new LitePalSupportException("cannot fill " + modelClass.getSimpleName(), e);
        }
        return model;
    }

    private static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new LitePalSupportException(modelClass.getName() + " needs a constructor without arguments", e);
        }
    }
}
