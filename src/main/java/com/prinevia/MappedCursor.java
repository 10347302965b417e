package com.prinevia;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.Arrays;
import java.util.List;

/**
 * Column n is the n-th requested name, not the wrapped cursor's column. Requested columns the
 * cursor lacks read as null or zero.
 */
public class MappedCursor extends CursorWrapper
{
    public String[] columnNames;
    public final int[] columnIndices;
    
    public MappedCursor(final Cursor cursor, final List<EntityTable.Column> list) {
        this(cursor, extractColumnNames(list));
    }
    
    public MappedCursor(final Cursor cursor, String[] columnNames) {
        super(cursor);
        this.columnNames = columnNames;
        this.columnIndices = new int[columnNames.length];
        // -1 marks a requested column the wrapped cursor does not have; every getter checks for
        // it.
        Arrays.fill(this.columnIndices, -1);
        cursor.getColumnNames();
        // Indices are kept for every requested name, but the names may be shortened, so
        // getColumnCount can be less than columnIndices.length.
        this.columnNames = this.mapColumnIndices(columnNames);
    }
    
    public static String[] extractColumnNames(final List<EntityTable.Column> list) {
        final int size = list.size();
        final String[] array = new String[size];
        for (int i = size - 1; i >= 0; --i) {
            array[i] = list.get(i).name;
        }
        return array;
    }
    
    // Resolves each requested column in the wrapped cursor and drops the missing columns after the last one found.
    public final String[] mapColumnIndices(final String[] array) {
        int i = 0;
        int n = 0;
        while (i < array.length) {
            final int columnIndex = super.getColumnIndex(array[i]);
            this.columnIndices[i] = columnIndex;
            if (columnIndex != -1) {
                n = i;
            }
            ++i;
        }
        // For [a, b, c, d] with only a and c present, n is 2 and [a, b, c] is kept. With none
        // present, n stays 0 and one name remains.
        final int n2 = n + 1;
        if (n2 < array.length) {
            final String[] array2 = new String[n2];
            System.arraycopy(array, 0, array2, 0, n2);
            return array2;
        }
        return array;
    }
    
    public int getColumnCount() {
        return this.columnNames.length;
    }
    
    public int getColumnIndex(final String s) {
        throw new RuntimeException("Don't use getColumnIndex(), but use the indices supplied in the constructor.\nFor use in an EntityConverter, the columns and indices are always in the same order as returned from EntityConverter.getColumns()");
    }
    
    public int getColumnIndexOrThrow(final String s) {
        throw new RuntimeException("Don't use getColumnIndex(), but use the indices supplied in the constructor.\nFor use in an EntityConverter, the columns and indices are always in the same order as returned from EntityConverter.getColumns()");
    }
    
    public String[] getColumnNames() {
        return this.columnNames;
    }
    
    /**
     * A missing column always reads as null. n must be below the number of requested names, or the
     * array lookup throws.
     */
    public boolean isNull(final int n) {
        final int n2 = this.columnIndices[n];
        return n2 == -1 || super.isNull(n2);
    }
    
    /**
     * Numeric getters return zero for a missing column, so check isNull to tell absent from a
     * stored 0.
     */
    public short getShort(final int n) {
        final int n2 = this.columnIndices[n];
        short short1;
        if (n2 == -1) {
            short1 = 0;
        }
        else {
            short1 = super.getShort(n2);
        }
        return short1;
    }
    
    public int getInt(final int n) {
        final int n2 = this.columnIndices[n];
        int int1;
        if (n2 == -1) {
            int1 = 0;
        }
        else {
            int1 = super.getInt(n2);
        }
        return int1;
    }
    
    public long getLong(final int n) {
        final int n2 = this.columnIndices[n];
        long long1;
        if (n2 == -1) {
            long1 = 0L;
        }
        else {
            long1 = super.getLong(n2);
        }
        return long1;
    }
    
    public float getFloat(final int n) {
        final int n2 = this.columnIndices[n];
        float float1;
        if (n2 == -1) {
            float1 = 0.0f;
        }
        else {
            float1 = super.getFloat(n2);
        }
        return float1;
    }
    
    public double getDouble(final int n) {
        final int n2 = this.columnIndices[n];
        double double1;
        if (n2 == -1) {
            double1 = 0.0;
        }
        else {
            double1 = super.getDouble(n2);
        }
        return double1;
    }
    
    /**
     * String and blob getters return null for a missing column.
     */
    public String getString(final int n) {
        final int n2 = this.columnIndices[n];
        String string;
        if (n2 == -1) {
            string = null;
        }
        else {
            string = super.getString(n2);
        }
        return string;
    }
    
    public byte[] getBlob(final int n) {
        final int n2 = this.columnIndices[n];
        byte[] blob;
        if (n2 == -1) {
            blob = null;
        }
        else {
            blob = super.getBlob(n2);
        }
        return blob;
    }
}
