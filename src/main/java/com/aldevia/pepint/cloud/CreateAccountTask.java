package com.aldevia.pepint.cloud;

import android.os.AsyncTask;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.ui.ProgressDialog2;

import java.util.HashMap;

/**
 * Creates the user's razno row in the cloud: sessionId, plain e-mail, md5 password, escaped e-mail.
 */
public class CreateAccountTask extends AsyncTask<String, Integer, String> {

    private ProgressDialog2 dialog;

    public CreateAccountTask(ProgressDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    protected String doInBackground(String... params) {
        HashMap<String, String> form = new HashMap<>();
        form.put("sqlsql", "INSERT INTO razno (postavkee, postavkea, postavkec, postavkeb, demo) VALUES ('"
                + params[3].replace("'", "''") + "','" + params[1].replace("'", "''") + "','" + params[2] + "','" + params[0] + "','ne')");
        return new FormPoster().post(form);
    }

    @Override
    protected void onPostExecute(String result) {
        if (dialog != null)
            dialog.dismiss();
        new com.aldevia.pepint.cloud2.CloudSync().handleCreateAccountResult(result.equals(AppConstants.successMarker) ? "da" : "ne");
    }

    @Override
    protected void onPreExecute() {
        if (dialog != null)
            dialog.show();
    }
}
