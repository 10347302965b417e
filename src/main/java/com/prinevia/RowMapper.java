/*
 * Converts a T between a Cursor column and a named ContentValues entry, and reports the column's
 * type.
 */
package com.prinevia;

import android.content.ContentValues;
import android.database.Cursor;

public interface RowMapper<T> {

    EntityTable.ColumnType getMetadata();

    void writeValue(T value, String name, ContentValues values);

    T readValue(Cursor cursor, int columnIndex);
}
