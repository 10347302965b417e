package com.prinevia;

/**
 * Builds the EntityTable holding entities of one class inside the given parent database.
 */
public interface ServiceFactory {

    /**
     * @return the EntityTable for the given database and entity
     */
    <T> EntityTable<T> create(EntityDatabase parentDatabase, Class<T> klass);
}
