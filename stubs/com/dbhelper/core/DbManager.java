// Stand-in for the small ORM com.dbhelper.core.DbManager (not on Maven Central), written from the
// app's calls: only the members the app uses, over android.database.sqlite.
// A table per entity class, named after the class with '.' as '_'; a column per instance field,
// named after the field (String as TEXT; int, long and boolean as INTEGER); the int field "id" is
// the autoincrement key.
package com.dbhelper.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dbhelper.core.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbManager {

    private static final String DEFAULT_DB_NAME = "dbhelper.db";
    private static final String ID = "id";

    // One open database per file, shared by every caller (the service and the screens).
    private static final Map<String, DbManager> INSTANCES = new HashMap<String, DbManager>();

    private final SQLiteDatabase db;

    private DbManager(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbManager create(Context context) {
        return create(context, DEFAULT_DB_NAME);
    }

    public static synchronized DbManager create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getPath();
        DbManager manager = INSTANCES.get(path);
        if (manager == null || !manager.db.isOpen()) {
            manager = new DbManager(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(path, manager);
        }
        return manager;
    }

    /** Every row of the entity's table in id order; null while the table does not exist. */
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        if (!tableExists(entityType)) {
            return null;
        }
        List<Field> fields = columns(entityType);
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = db.query(tableName(entityType), null, null, null, null, null, ID);
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, read(cursor, index, field.getType()));
                    }
                }
                result.add(entity);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
                | InvocationTargetException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /** Inserts the entity as a new row and gives it the row's id. */
    public void save(Object entity) throws DbException {
        createTableIfNotExists(entity.getClass());
        try {
            long rowId = db.insertOrThrow(tableName(entity.getClass()), null,
                    values(entity, new String[0]));
            idField(entity.getClass()).setInt(entity, (int) rowId);
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** Writes the named columns (all columns when none are named) of the row with the entity's id. */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        if (!tableExists(entity.getClass())) {
            return;
        }
        try {
            db.update(tableName(entity.getClass()), values(entity, updateColumnNames),
                    ID + "=?", new String[]{idOf(entity)});
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        if (!tableExists(entity.getClass())) {
            return;
        }
        try {
            db.delete(tableName(entity.getClass()), ID + "=?", new String[]{idOf(entity)});
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        if (!tableExists(entityType)) {
            return;
        }
        try {
            db.delete(tableName(entityType), null, null);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private static String tableName(Class<?> entityType) {
        return entityType.getName().replace('.', '_');
    }

    private boolean tableExists(Class<?> entityType) throws DbException {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?",
                    new String[]{tableName(entityType)});
            return cursor.moveToFirst();
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void createTableIfNotExists(Class<?> entityType) throws DbException {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(tableName(entityType)).append(" (")
                .append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(entityType)) {
            if (!field.getName().equals(ID)) {
                sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
            }
        }
        sql.append(')');
        try {
            db.execSQL(sql.toString());
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** The instance fields of the class, each made accessible. */
    private static List<Field> columns(Class<?> entityType) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : entityType.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    private static Field idField(Class<?> entityType) throws DbException {
        try {
            Field id = entityType.getDeclaredField(ID);
            id.setAccessible(true);
            return id;
        } catch (NoSuchFieldException e) {
            throw new DbException(entityType.getName() + " has no id field");
        }
    }

    private static String idOf(Object entity) throws DbException {
        try {
            return String.valueOf(idField(entity.getClass()).get(entity));
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** The entity's columns other than id; only the named ones when names are given. */
    private static ContentValues values(Object entity, String[] onlyColumns) throws DbException {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(entity.getClass())) {
                String name = field.getName();
                if (name.equals(ID) || (onlyColumns.length > 0 && !contains(onlyColumns, name))) {
                    continue;
                }
                Object value = field.get(entity);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else {
                    throw new DbException("unsupported column type " + field.getType().getName()
                            + " of " + name);
                }
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return values;
    }

    private static boolean contains(String[] names, String name) {
        for (String n : names) {
            if (n.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static String sqlType(Class<?> type) throws DbException {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        throw new DbException("unsupported column type " + type.getName());
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        // boolean, the only other column type
        return cursor.getInt(index) != 0;
    }
}
