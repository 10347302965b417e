package com.prinevia;

import java.lang.reflect.Type;

/**
 * Resolves the column mapper of a field type; the EntityDatabase is the registry.
 */
public interface SqlDataTypeRegistry {

    /**
     * @return the mapper for the type, or null if none is known
     */
    RowMapper<?> getColumnAdapter(Type type);
}
