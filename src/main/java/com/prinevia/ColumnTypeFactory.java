package com.prinevia;

import java.lang.reflect.Type;

/**
 * Finds the RowMapper that stores fields of a Java type in a column.
 */
public interface ColumnTypeFactory {

    /**
     * @return the mapper for the type, or null if this factory has none
     */
    RowMapper<?> getAdapter(SqlDataTypeRegistry registry, Type type);
}
