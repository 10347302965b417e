/*
 * Runs the SQL for registered entities against a given SQLiteDatabase: creating tables and
 * indexes, inserting rows and deleting by id. Table shapes come from the EntityDatabase's cached
 * EntityTable descriptions.
 */
package com.prinevia;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads and writes the entities of an EntityDatabase in one SQLite database.
 */
public class EntityStore extends EntityTableBase {

    public final SQLiteDatabase db;

    public EntityStore(EntityDatabase entityDatabase, SQLiteDatabase db) {
        super(entityDatabase);
        this.db = db;
    }

    /**
     * Quotes a table name for SQL.
     */
    public String tableName(String name) {
        // For example, T becomes 'T'. Index names are quoted the same way.
        return "'" + name + "'";
    }

    /**
     * @return the new row id
     * @throws android.database.sqlite.SQLiteConstraintException if the row breaks a unique index
     */
    public long insertValues(Class<?> entityClass, ContentValues values) {
        // createTable only fetches the description, so the SQL table must already exist, as
        // onCreate ensures.
        return db.insertOrThrow(tableName(createTable(entityClass).getTableName()), null, values);
    }

    /**
     * Deletes the row of the entity's "_id".
     */
    @SuppressWarnings("unchecked")
    public boolean deleteEntity(Object entity) {
        EntityTable<Object> table = (EntityTable<Object>) createTable(entity.getClass());
        ContentValues values = new ContentValues();
        table.toValues(entity, values);
        // The id is read by converting the whole entity to values. Without an _id value nothing is
        // deleted and false is returned.
        Long id = values.getAsLong("_id");
        return id != null && db.delete(tableName(table.getTableName()), "_id = ?", new String[]{id.toString()}) > 0;
    }

    /**
     * Creates the table and the indexes of every registered entity that does not have them yet.
     */
    public void createTables() {
        for (Class<?> entityClass : entityDatabase.entities) {
            EntityTable<?> table = createTable(entityClass);
            String name = table.getTableName();
            // The primary key is always this _id column, so an entity's own _id column is skipped
            // below to avoid declaring it twice.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(name) + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (EntityTable.Column column : table.getColumns()) {
                if (!"_id".equals(column.name)) {
                    sql.append(", '").append(column.name).append("' ").append(column.type);
                }
            }
            // For table T with a TEXT column c this runs CREATE TABLE IF NOT EXISTS 'T' (_id
            // INTEGER PRIMARY KEY AUTOINCREMENT, 'c' TEXT).
            db.execSQL(sql.append(")").toString());
            for (EntityTable.Column column : table.getColumns()) {
                if (column.annotation != null) {
                    // An annotated column c gets the index 'T_c', made UNIQUE when unique() is
                    // true. IF NOT EXISTS lets repeated calls pass.
                    db.execSQL("CREATE " + (column.annotation.unique() ? "UNIQUE " : "") + "INDEX IF NOT EXISTS "
                            + tableName(name + "_" + column.name) + " ON " + tableName(name) + " ('" + column.name + "')");
                }
            }
        }
    }
}
