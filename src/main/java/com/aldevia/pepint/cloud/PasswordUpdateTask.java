package com.aldevia.pepint.cloud;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.aldevia.pepint.password.ChangePasswordFragment;

import java.util.HashMap;

/**
 * Stores the new md5 password of the escaped e-mail in the cloud.
 */
public class PasswordUpdateTask extends AsyncTask<String, Integer, String> {

    private ProgressDialog dialog;

    public PasswordUpdateTask(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected String doInBackground(String... params) {
        HashMap<String, String> form = new HashMap<>();
        form.put("sqlsql", "UPDATE razno SET postavkec='" + params[0] + "' WHERE postavkee='" + params[1].replace("'", "''") + "'");
        return new FormPoster().post(form);
    }

    @Override
    protected void onPostExecute(String result) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        ChangePasswordFragment.handleChangeResponse(result);
    }

    @Override
    protected void onPreExecute() {
        if (dialog != null)
            dialog.show();
    }
}
