package com.aldevia.pepint.db;

import android.content.ContentValues;

import com.aldevia.pepint.DatabaseHolder;

/**
 * The single local razno row (id '1'): pa password hash, sr e-mail, ss escaped e-mail, st status,
 * sk session id, su row tag, sv version.
 */
public class RaznoDao {

    /**
     * Returns "" when the row or the value is missing.
     */
    public static String selectRaznoColumn(String column) {
        String value = ArchiveQuery.queryValue("razno", "id", "1", column);
        return value == null ? "" : value;
    }

    public long updateRaznoRow(String id, String email, String escapedEmail, String md5Password, String status, String sessionId, String rowTag) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("sr", email);
        contentvalues.put("ss", escapedEmail);
        contentvalues.put("pa", md5Password);
        contentvalues.put("st", status);
        contentvalues.put("sk", sessionId);
        contentvalues.put("su", rowTag);
        long count = DatabaseHolder.getDatabase().update("razno", contentvalues, "id = ?", new String[]{id});
        if (count < 1) {
            contentvalues.put("id", id);
            count = DatabaseHolder.getDatabase().insert("razno", null, contentvalues);
        }
        return count;
    }
}
