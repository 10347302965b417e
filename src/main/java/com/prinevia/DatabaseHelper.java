/*
 * SQLiteOpenHelper for the entity database. Table creation is delegated to EntityStore.
 */
package com.prinevia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prinevia.zdetection.db.model.Threat;
import com.prinevia.zdetection.db.model.WifiConnection;

/**
 * Opens the SDK's database, whose tables are those of the entities in SchemaHolder.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "zdetection.db";
    public static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Registers the entities; call it before the first database is opened.
     */
    public static void initialize() {
        // onCreate builds tables only for the classes registered by then.
        SchemaHolder.entityDatabase.register(Threat.class);
        SchemaHolder.entityDatabase.register(WifiConnection.class);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        new EntityStore(SchemaHolder.entityDatabase, db).createTables();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Because createTables uses IF NOT EXISTS, an upgrade adds tables for newly registered
        // entities but leaves the columns of existing tables as they are.
        onCreate(db);
    }
}
