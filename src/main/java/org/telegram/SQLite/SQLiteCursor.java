/*
 * Wraps an Android Cursor: call next() before reading each row, read columns by index, then
 * dispose() to close it.
 */
package org.telegram.SQLite;

import android.database.Cursor;

/** The rows of a query, read one by one. */
public class SQLiteCursor {
    private final Cursor cursor;

    public SQLiteCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * False once past the last row, so it ends a while loop.
     */
    public boolean next() {
        return cursor.moveToNext();
    }

    public boolean isNull(int column) {
        return cursor.isNull(column);
    }

    public String stringValue(int column) {
        return cursor.getString(column);
    }

    public int intValue(int column) {
        return cursor.getInt(column);
    }

    public void dispose() {
        cursor.close();
    }
}
