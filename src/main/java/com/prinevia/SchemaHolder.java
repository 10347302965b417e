/*
 * Keeps one EntityDatabase for the whole process, created when this class loads.
 */
package com.prinevia;

/**
 * Holds the EntityDatabase of the SDK's entities, registered by DatabaseHelper.initialize.
 */
public class SchemaHolder {
    public static final EntityDatabase entityDatabase = new EntityDatabase();
}
