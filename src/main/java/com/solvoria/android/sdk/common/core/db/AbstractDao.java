package com.solvoria.android.sdk.common.core.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One table of an SQLite database. Subclasses name the table and map an entity to and from its
 * columns; values always go to SQLite as parameters.
 */
public abstract class AbstractDao<T> {

    private final SQLiteOpenHelper helper;

    protected AbstractDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    protected abstract String getTableName();

    /** The entity's columns and values. */
    protected abstract HashMap<String, Object> toMap(T entity);

    /** The entity of the cursor's current row. */
    protected abstract T toEntity(SimpleCursor c);

    /**
     * "CREATE TABLE IF NOT EXISTS table (column definitions...)".
     */
    public static String createTable(String table, String... columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(columns[i]);
        }
        return sql.append(")").toString();
    }

    /** Adds a row; returns false when SQLite refused it. */
    public boolean insert(T entity) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.insert(getTableName(), null, toValues(entity)) != -1;
    }

    /**
     * Rewrites the rows that hold the entity's values, and returns how many there were. The entity
     * is its own key: for a table whose columns are all the key (the payload table) this touches
     * the matching row in place and never adds a second one.
     */
    public int update(T entity) {
        HashMap<String, Object> map = toMap(entity);
        StringBuilder where = new StringBuilder();
        List<String> params = new ArrayList<String>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            if (e.getValue() == null) {
                where.append(e.getKey()).append(" IS NULL");
            } else {
                where.append(e.getKey()).append(" = ?");
                params.add(String.valueOf(e.getValue()));
            }
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.update(getTableName(), toValues(entity), where.toString(),
                params.toArray(new String[params.size()]));
    }

    /** The rows matching where ("?" filled from params, in order). */
    public List<T> select(String where, String[] params) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(getTableName(), null, where, params, null, null, null);
        List<T> list = new ArrayList<T>();
        try {
            SimpleCursor c = new SimpleCursor(cursor);
            while (cursor.moveToNext()) {
                list.add(toEntity(c));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public List<T> selectAll() {
        return select(null, null);
    }

    /** Deletes the rows matching where; true when at least one row went. */
    public boolean delete(String where, String[] params) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.delete(getTableName(), where, params) > 0;
    }

    private ContentValues toValues(T entity) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Object> e : toMap(entity).entrySet()) {
            if (e.getValue() == null) {
                values.putNull(e.getKey());
            } else {
                values.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return values;
    }
}
