package com.aldevia.pepint.cloud;

import com.aldevia.pepint.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Public reads over CloudHttpClient, and the password reset request.
 */
public class CloudClient {

    /**
     * Reads the fields of the row where whereField = whereValue. Returns {fields joined by separator,
     * row count}; {"No data from Cloud."} when there is no row, {""} on an error. The tag is not sent.
     */
    public String[] readText(String callerTag, String table, String csvFields, String whereField, String whereValue) {
        String[] fields = csvFields.split(",");
        ArrayList<HashMap<String, String>> rows = new CloudHttpClient().query("SELECT " + csvFields + " FROM " + table
                + " WHERE " + whereField + "='" + whereValue.replace("'", "''") + "'", fields);
        HashMap<String, String> row = rows.get(0);
        if (CloudErrors.isErrorMap(row)) return new String[]{""};
        if (!row.containsKey(fields[0])) return new String[]{"No data from Cloud."};
        StringBuilder joined = new StringBuilder(row.get(fields[0]));
        for (int i = 1; i < fields.length; i++) joined.append(AppConstants.separator).append(row.get(fields[i]));
        return new String[]{joined.toString(), String.valueOf(rows.size())};
    }

    /* ptResetPassword.php: the server mails a new password; a reply longer than 5 characters means sent */
    public static String checkEmail(String email, String escapedEmail) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("postavkee", escapedEmail);
        FormPoster poster = new FormPoster();
        poster.endpoint = "ptResetPassword.php";
        return poster.post(params).trim();
    }
}
