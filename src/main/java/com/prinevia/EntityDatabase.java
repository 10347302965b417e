/*
 * Maps entity classes to table descriptions that are built lazily.
 */
package com.prinevia;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The registry of entity classes: each registered class is stored in a table of its own, built
 * once by the ServiceFactory, whose fields are mapped by the ColumnTypeFactory.
 */
public class EntityDatabase implements SqlDataTypeRegistry {

    /**
     * A LinkedHashSet ignores duplicate registrations and keeps registration order, which is the
     * order createTables follows.
     */
    public final Set<Class<?>> entities = new LinkedHashSet<>();
    public final Map<Class<?>, EntityTable<?>> tables = new HashMap<>();
    public ColumnTypeFactory columnTypeFactory = new ColumnTypeAdapters();
    /**
     * Both factories can be replaced, but only before a table is first requested. getTable caches
     * what it builds and never rebuilds it.
     */
    public ServiceFactory serviceFactory = new ServiceFactory() {
        @Override
        public <T> EntityTable<T> create(EntityDatabase parentDatabase, Class<T> klass) {
            return new ReflectiveEntityTable<>(parentDatabase, klass);
        }
    };

    public void register(Class<?> entityClass) {
        entities.add(entityClass);
    }

    /**
     * @throws IllegalArgumentException if the class is not registered
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> EntityTable<T> getTable(Class<T> entityClass) {
        // Checking registration first means an unknown class never reaches the factory or the
        // cache.
        if (!entities.contains(entityClass)) {
            throw new IllegalArgumentException("Entity " + entityClass + " is not registered");
        }
        EntityTable<T> table = (EntityTable<T>) tables.get(entityClass);
        // The method is synchronized, so concurrent first requests build a single table per class.
        if (table == null) {
            table = serviceFactory.create(this, entityClass);
            tables.put(entityClass, table);
        }
        return table;
    }

    @Override
    public RowMapper<?> getColumnAdapter(Type type) {
        return columnTypeFactory.getAdapter(this, type);
    }
}
