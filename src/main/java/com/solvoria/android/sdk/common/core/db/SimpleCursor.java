package com.solvoria.android.sdk.common.core.db;

import android.database.Cursor;

/**
 * Reads the current row of a cursor by column name.
 */
public class SimpleCursor {

    private final Cursor cursor;

    public SimpleCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    /** The column's value in the current row (null for SQL NULL). */
    public String getString(String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
