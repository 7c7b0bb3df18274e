/*
 * Static and instance lookups that read one or two columns from a table through the database held
 * by DatabaseHolder. The compared values are bound as arguments, while table and column names are
 * pasted into the SQL text. Each method steps its cursor to the end, keeps the values from the
 * last row read, and closes the cursor. A failed query returns a fixed fallback instead of
 * throwing.
 */
package com.aldevia.pepint.db;

import android.database.Cursor;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.DatabaseHolder;

public class ArchiveQuery {

    public static String[] queryPair(String table, String f1, String f2, String v1, String v2) {
        // Stays {"1","1"} when no row matches, because the loop below never runs on an empty
        // cursor; a thrown query instead yields {"0", message}.
        String[] resposta = new String[]{"1", "1"};
        String cons = "select " + f1 + "," + f2 + " from " + table + " where "+f1+" = ? and "+f2+" = ? limit 1";

        Cursor cursor = null;
        try {
            // Both values are bound in the same order as the placeholders, v1 for f1 and v2 for
            // f2.
            cursor = DatabaseHolder.getDatabase().rawQuery(cons, new String[]{String.valueOf(v1), String.valueOf(v2)});
        } catch (Exception e) {
            return new String[]{"0", e.getLocalizedMessage()};
        }
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            resposta[0] = cursor.getString(0);
            resposta[1] = cursor.getString(1);
            cursor.moveToNext();
        }

        cursor.close();
        return resposta;
    }

    public static String queryValue(String table, String f1, String v1, String fld) {
        String cons = "select " + fld + " from " + table + " where "+f1+" = ? limit 1";

        Cursor cursor = null;
        try {
            cursor = DatabaseHolder.getDatabase().rawQuery(cons, new String[]{String.valueOf(v1)});
        } catch (Exception e) {
            return "0";
        }
        cursor.moveToFirst();
        // Returned as an empty string when no row matches; a thrown query returns "0" instead.
        String value = "";

        while (!cursor.isAfterLast()) {
            value = cursor.getString(0);
            cursor.moveToNext();
        }

        cursor.close();
        return value;
    }

    public String queryColumn(String table, String field, String field2, String id) {

        // There is no LIMIT here, so every match is stepped through, but only the last row's value
        // survives the loop.
        String cons = "select " + field + " from " + table + " where " + field2+"=?";

        Cursor cursor = null;
        try {
            cursor = DatabaseHolder.getDatabase().rawQuery(cons, new String[]{String.valueOf(id)});
        } catch (Exception e) {
            // On a query failure the caller gets AppConstants.defaultValue rather than the empty
            // string used for no match.
            return AppConstants.defaultValue;
        }
        cursor.moveToFirst();
        String result = "";

        while (!cursor.isAfterLast()) {
            result = cursor.getString(0);
            cursor.moveToNext();
        }

        cursor.close();
        return result;
    }

}
