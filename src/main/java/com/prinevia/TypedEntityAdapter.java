/*
 * At construction, builds and holds the EntityTable for one entity class on the given
 * EntityDatabase.
 */
package com.prinevia;

public class TypedEntityAdapter<T> extends EntityTableBase
{
    public final EntityTable<T> adapter;
    
    public TypedEntityAdapter(final EntityDatabase entityDatabase, final Class<T> clazz) {
        super(entityDatabase);
        this.adapter = this.createTable(clazz);
    }
}
