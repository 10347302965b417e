/*
 * Turns cursor rows into entities one at a time through the table's fromCursor.
 */
package com.prinevia;

import android.database.Cursor;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates the rows of a cursor as entities. Close it when done.
 */
public class EntityIterable<T> implements Iterable<T> {

    public final MappedCursor cursor;
    public final EntityTable<T> table;

    public EntityIterable(Cursor cursor, EntityTable<T> table) {
        this.cursor = new MappedCursor(cursor, table.getColumns());
        this.table = table;
    }

    @Override
    public Iterator<T> iterator() {
        // Each new iterator rewinds the shared cursor, so iterators are not independent: starting
        // a second one resets the first.
        cursor.moveToPosition(-1);
        return new Iterator<T>() {
            @Override
            public boolean hasNext() {
                // With 3 rows, after the third next() the position is 2 and 2 < 2 is false. An
                // empty cursor gives -1 < -1, which is false at once.
                return cursor.getPosition() < cursor.getCount() - 1;
            }

            @Override
            public T next() {
                if (!cursor.moveToNext()) {
                    throw new NoSuchElementException();
                }
                return table.fromCursor(cursor);
            }
        };
    }

    public void close() {
        cursor.close();
    }
}
