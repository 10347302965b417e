/*
 * Gives its subclasses shared access to one EntityDatabase.
 */
package com.prinevia;

/**
 * Base of the classes that work on the tables of one EntityDatabase.
 */
public class EntityTableBase {

    public final EntityDatabase entityDatabase;

    public EntityTableBase(EntityDatabase entityDatabase) {
        this.entityDatabase = entityDatabase;
    }

    /**
     * Only looks up the cached description. No SQL runs, and an unregistered class throws.
     */
    public <T> EntityTable<T> createTable(Class<T> clazz) {
        return entityDatabase.getTable(clazz);
    }
}
