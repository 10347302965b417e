/*
 * Wraps a Cursor so callers read columns by their position in a requested name list instead of by
 * the wrapped cursor's own indexes. The constructor resolves every requested name once into
 * columnIndices, storing -1 for names the cursor lacks, and trims the reported names after the
 * last column found. The typed getters translate each position through that table and return 0 or
 * null for missing columns. Lookups by name throw, which forces positional access.
 */
package com.prinevia;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.Arrays;
import java.util.List;

public class MappedCursor extends CursorWrapper
{
    /**
     * After construction this holds the requested list trimmed by mapColumnIndices, so
     * getColumnCount can be smaller than the number of names requested.
     */
    public String[] columnNames;
    /**
     * Maps each requested position to the wrapped cursor's column index, or -1 when the column is
     * missing. Its length stays the untrimmed request length.
     */
    public final int[] columnIndices;
    
    public MappedCursor(final Cursor cursor, final List<EntityTable.Column> columns) {
        this(cursor, extractColumnNames(columns));
    }
    
    public MappedCursor(final Cursor cursor, String[] columnNames) {
        super(cursor);
        this.columnNames = columnNames;
        this.columnIndices = new int[columnNames.length];
        Arrays.fill(this.columnIndices, -1);
        cursor.getColumnNames();
        // columnIndices has to exist before this call, because mapColumnIndices writes into it.
        this.columnNames = this.mapColumnIndices(columnNames);
    }
    
    /**
     * Copies each column's name in list order, so position i in the name array matches column i of
     * the list.
     */
    public static String[] extractColumnNames(final List<EntityTable.Column> columns) {
        final int size = columns.size();
        final String[] names = new String[size];
        for (int i = size - 1; i >= 0; --i) {
            names[i] = columns.get(i).name;
        }
        return names;
    }
    
    // Resolves each requested column in the wrapped cursor and drops the missing columns after the last one found.
    public final String[] mapColumnIndices(final String[] names) {
        int i = 0;
        int last = 0;
        while (i < names.length) {
            // Calls super because this class's own getColumnIndex always throws.
            final int columnIndex = super.getColumnIndex(names[i]);
            this.columnIndices[i] = columnIndex;
            if (columnIndex != -1) {
                last = i;
            }
            ++i;
        }
        // For [a, b, c, d] with only a and c present, last is 2 and [a, b, c] is kept. With none
        // present, last stays 0 and one name remains.
        final int count = last + 1;
        if (count < names.length) {
            final String[] kept = new String[count];
            System.arraycopy(names, 0, kept, 0, count);
            return kept;
        }
        return names;
    }
    
    public int getColumnCount() {
        return this.columnNames.length;
    }
    
    public int getColumnIndex(final String columnName) {
        // Name lookups always throw. Readers must use positions in the requested list instead.
        throw new RuntimeException("Don't use getColumnIndex(), but use the indices supplied in the constructor.\nFor use in an EntityConverter, the columns and indices are always in the same order as returned from EntityConverter.getColumns()");
    }
    
    public int getColumnIndexOrThrow(final String columnName) {
        throw new RuntimeException("Don't use getColumnIndex(), but use the indices supplied in the constructor.\nFor use in an EntityConverter, the columns and indices are always in the same order as returned from EntityConverter.getColumns()");
    }
    
    public String[] getColumnNames() {
        return this.columnNames;
    }
    
    /**
     * A missing column always reads as null. column must be below the number of requested names, or
     * the array lookup throws.
     */
    public boolean isNull(final int column) {
        final int index = this.columnIndices[column];
        return index == -1 || super.isNull(index);
    }
    
    public short getShort(final int column) {
        // A missing column reads as 0 rather than throwing. The numeric getters below make the
        // same -1 check.
        final int index = this.columnIndices[column];
        short value;
        if (index == -1) {
            value = 0;
        }
        else {
            value = super.getShort(index);
        }
        return value;
    }
    
    public int getInt(final int column) {
        final int index = this.columnIndices[column];
        int value;
        if (index == -1) {
            value = 0;
        }
        else {
            value = super.getInt(index);
        }
        return value;
    }
    
    public long getLong(final int column) {
        final int index = this.columnIndices[column];
        long value;
        if (index == -1) {
            value = 0L;
        }
        else {
            value = super.getLong(index);
        }
        return value;
    }
    
    public float getFloat(final int column) {
        final int index = this.columnIndices[column];
        float value;
        if (index == -1) {
            value = 0.0f;
        }
        else {
            value = super.getFloat(index);
        }
        return value;
    }
    
    public double getDouble(final int column) {
        final int index = this.columnIndices[column];
        double value;
        if (index == -1) {
            value = 0.0;
        }
        else {
            value = super.getDouble(index);
        }
        return value;
    }
    
    public String getString(final int column) {
        final int index = this.columnIndices[column];
        String value;
        // For reference types a missing column reads as null, which agrees with isNull.
        if (index == -1) {
            value = null;
        }
        else {
            value = super.getString(index);
        }
        return value;
    }
    
    public byte[] getBlob(final int column) {
        final int index = this.columnIndices[column];
        byte[] value;
        if (index == -1) {
            value = null;
        }
        else {
            value = super.getBlob(index);
        }
        return value;
    }
}
