package com.prinevia;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

/**
 * This defines methods needed to insert and update instances of a given type.
 */
public interface EntityTable<T> {

    /**
     * This is an implementation of a column in a table.
     */
    class Column {

        public final String name;
        public final ColumnType type;
        public final ColumnIndex annotation;

        public Column (String name, ColumnType type, ColumnIndex annotation) {
            this.name = name;
            this.type = type;
            this.annotation = annotation;
        }

        /**
         * A Column equals another Column with the same name and type, or a String equal to its
         * name.
         */
        @Override
        public boolean equals (Object o) {
            if (o instanceof Column) {
                Column other = (Column) o;
                return other.name.equals(name) && other.type == type;
            } else if (o instanceof String) {
                // This case is one-way: a String never equals a Column.
                return name.equals(o);
            } else {
                return super.equals(o);
            }
        }

        @Override
        public int hashCode () {
            // The hash uses only the name, so Columns equal by name and type always hash alike.
            return name.hashCode() * 37;
        }

    }

    /**
     * This defines the types of database columns.
     */
    enum ColumnType {

        TEXT,

        INTEGER,

        REAL,

        BLOB,

        JOIN

    }

    /**
     * This method returns the database columns for this table.
     *
     * @return  a list of columns
     */
    List<Column> getColumns ();

    /**
     * This method returns the name of the table for this entity.
     *
     * @return the name of the associated database table
     */
    String getTableName ();

    /**
     * The name the provider calls {@link #getTableName()} by.
     */
    default String getName () {
        return getTableName();
    }

    /**
     * This method extracts values out of an object into a ContentValues
     * instance for an insert or update.
     *
     * @param object    the object whose values are to be stored
     *
     * @param values    the content values in which to store the field values
     */
    void toValues (T object, ContentValues values);

    /**
     * This method converts the current row of a cursor into an instance
     * of the target type.
     *
     * @param cursor    the cursor from which the values are to be extracted
     *
     * @return      the instance representing the row
     */
    T fromCursor (Cursor cursor);

    /**
     * This method sets the ID value of the given object to the given database ID.
     *
     * @param id    the database ID in which to update the object
     *
     * @param object    the object to update
     */
    void setId (Long id, T object);

    /**
     * This method inserts a single row.
     *
     * @param object    the object to be inserted
     *
     * @return the long ID of the new instance
     */
    Long insert (T object);

}
