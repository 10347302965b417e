/*
 * Builds, once per entity class, the columns and per-field mappers used to turn objects into
 * ContentValues and cursor rows back into objects. The constructor scans the declared fields and
 * asks the SqlDataTypeRegistry for each field's mapper. It keeps fields, mappers and columns in
 * three lists that share one index, so column i always belongs to field i. toValues and fromCursor
 * both walk that index, which is why a cursor must present its columns in getColumns order.
 */
package com.prinevia;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps an entity class to a table named after the class, with one column for each instance field
 * that is neither static nor transient; "_id" is the row id.
 */
public class ReflectiveEntityTable<T> implements EntityTable<T> {

    public final Class<T> entityClass;
    /**
     * fields, mappers and columns are filled together and stay the same length; index i in each
     * refers to one field.
     */
    public final List<Field> fields = new ArrayList<>();
    public final List<RowMapper<Object>> mappers = new ArrayList<>();
    public final List<Column> columns = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public ReflectiveEntityTable(SqlDataTypeRegistry registry, Class<T> entityClass) {
        this.entityClass = entityClass;
        for (Field field : entityClass.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Synthetic fields, such as the outer-instance reference of an inner class, are
            // skipped with static and transient ones, so they never become columns.
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                continue;
            }
            // The generic type is passed whole, so a parameterised field type reaches the registry
            // with its type arguments.
            RowMapper<Object> mapper = (RowMapper<Object>) registry.getColumnAdapter(field.getGenericType());
            if (mapper == null) {
                throw new IllegalArgumentException("No column type for field " + field);
            }
            // Needed for private fields, which toValues and fromCursor read and write directly.
            field.setAccessible(true);
            fields.add(field);
            mappers.add(mapper);
            columns.add(new Column(field.getName(), mapper.getMetadata(), field.getAnnotation(ColumnIndex.class)));
        }
    }

    @Override
    public List<Column> getColumns() {
        return columns;
    }

    @Override
    public String getTableName() {
        return entityClass.getSimpleName();
    }

    /**
     * A null "_id" is left out, so an insert generates the id; other null fields are stored as NULL.
     */
    @Override
    public void toValues(T object, ContentValues values) {
        try {
            for (int i = 0; i < fields.size(); i++) {
                String name = columns.get(i).name;
                Object value = fields.get(i).get(object);
                if (value != null) {
                    mappers.get(i).writeValue(value, name, values);
                } else if (!"_id".equals(name)) {
                    values.putNull(name);
                }
            }
        } catch (IllegalAccessException e) {
            // Access was granted in the constructor, so the checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads the cursor's columns in the order of getColumns, as a MappedCursor presents them.
     */
    @Override
    public T fromCursor(Cursor cursor) {
        try {
            // Needs a no-argument constructor. Without one, the reflection error ends in
            // IllegalStateException.
            T object = entityClass.getDeclaredConstructor().newInstance();
            // Extra cursor columns are ignored and missing ones leave fields unset. For example, a
            // cursor with 3 columns for 5 fields fills only the first 3. A SQL NULL also leaves
            // the field as the constructor set it.
            int count = Math.min(fields.size(), cursor.getColumnCount());
            for (int i = 0; i < count; i++) {
                if (!cursor.isNull(i)) {
                    fields.get(i).set(object, mappers.get(i).readValue(cursor, i));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void setId(Long id, T object) {
        try {
            // Without an _id field, NoSuchFieldException becomes IllegalArgumentException. An _id
            // field that cannot hold a Long makes set throw IllegalArgumentException itself.
            Field field = entityClass.getDeclaredField("_id");
            field.setAccessible(true);
            field.set(object, id);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * This table holds no database: rows are inserted through an EntityStore.
     */
    @Override
    public Long insert(T object) {
        throw new UnsupportedOperationException("Insert through EntityStore");
    }
}
