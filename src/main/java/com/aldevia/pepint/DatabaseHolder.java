package com.aldevia.pepint;

import android.database.sqlite.SQLiteDatabase;

/**
 * The one database connection shared by every DAO. It is null until ArchiveStore.openDatabase
 * sets it.
 */
public class DatabaseHolder {

    private static SQLiteDatabase database;

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    public static void setDatabase(SQLiteDatabase db) {
        database = db;
    }
}
