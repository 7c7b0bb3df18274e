package com.aldevia.pepint.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.aldevia.pepint.DatabaseHolder;

import java.util.ArrayList;

/**
 * The doslo table logs the paths the last pull touched; imablob is "1" once the row's content was
 * stored.
 */
public class DosloDao {

    public static int clearDoslo() {
        return DatabaseHolder.getDatabase().delete("doslo", null, null);
    }

    public static long insertDoslo(String putic, String value, String blob, String flag) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("putic", putic);
        contentvalues.put("yr", value);
        contentvalues.put("blob", blob);
        contentvalues.put("imablob", flag);
        return DatabaseHolder.getDatabase().insert("doslo", null, contentvalues);
    }

    public static int updateDosloBlob(String putic) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("imablob", "1");
        return DatabaseHolder.getDatabase().update("doslo", contentvalues, "putic = ?", new String[]{putic});
    }

    /** Flagged rows, and rows whose archive row holds content (a pull of notes stores it without the flag). */
    public static String[] selectDosloNamesWithBlob() {
        return selectNames("imablob = ? or putic in (select putic from archive where length(blob3) > 0)", new String[]{"1"});
    }

    public static String[] selectDosloNames() {
        return selectNames(null, null);
    }

    private static String[] selectNames(String where, String[] args) {
        ArrayList<String> names = new ArrayList<>();
        Cursor cursor = DatabaseHolder.getDatabase().query("doslo", new String[]{"putic"}, where, args, null, null, "id");
        while (cursor.moveToNext()) {
            if (cursor.getString(0) != null)
                names.add(cursor.getString(0));
        }
        cursor.close();
        return names.toArray(new String[0]);
    }
}
