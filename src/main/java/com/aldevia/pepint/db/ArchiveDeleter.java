/*
 * Deletes at most one archive row whose given column equals value, returning 1 once the statement
 * has run and 0 when rawQuery throws.
 */
package com.aldevia.pepint.db;

import android.database.Cursor;

import com.aldevia.pepint.DatabaseHolder;

public class ArchiveDeleter {

    public int deleteRow(String tbl, String field, String value) {
        String srt = "delete from archive where "+field+" = '"+value+"' limit 1";
        // The subquery picks a single id, so only one row is removed even when several rows match
        // the field.
        String str = "DELETE FROM archive WHERE id = (SELECT id FROM archive WHERE "+field+"= ? LIMIT 1 )";
        Cursor cursor = null;
        try {
            cursor = DatabaseHolder.getDatabase().rawQuery(str, new String[]{String.valueOf(value)});
        } catch (Exception e) {
            return 0;
        }
        // the statement only runs once the cursor is stepped
        cursor.moveToFirst();
        cursor.close();
        return 1;
    }

}
