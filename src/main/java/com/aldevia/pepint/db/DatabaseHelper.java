package com.aldevia.pepint.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the local tables: archive (notes, messages and pulled rows keyed by putic), razno (the
 * single account row with id '1') and doslo (the log of what the last pull brought). Defaults keep
 * readers from getting null text or blobs.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "pepint.db";
    private static final int DB_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE archive (id INTEGER PRIMARY KEY AUTOINCREMENT, putic TEXT DEFAULT '',"
                + " yr TEXT DEFAULT '', yq TEXT DEFAULT '', zm TEXT DEFAULT '', yp TEXT DEFAULT '0',"
                + " puticcloud TEXT DEFAULT '', sadrzaj TEXT DEFAULT '', mediashst TEXT DEFAULT '',"
                + " blob2 BLOB DEFAULT X'', blob3 BLOB DEFAULT X'', media BLOB DEFAULT X'')");
        db.execSQL("CREATE INDEX archive_putic ON archive(putic)");
        db.execSQL("CREATE TABLE razno (id TEXT PRIMARY KEY, pa TEXT DEFAULT '', sr TEXT DEFAULT '',"
                + " ss TEXT DEFAULT '', st TEXT DEFAULT '', sk TEXT DEFAULT '', su TEXT DEFAULT '', sv TEXT DEFAULT '')");
        db.execSQL("INSERT INTO razno (id) VALUES ('1')");
        db.execSQL("CREATE TABLE doslo (id INTEGER PRIMARY KEY AUTOINCREMENT, putic TEXT DEFAULT '',"
                + " yr TEXT DEFAULT '', blob TEXT DEFAULT '', imablob TEXT DEFAULT '0')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }
}
