package com.aldevia.pepint.cloud;

import android.content.Context;
import android.os.AsyncTask;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.password.ChangePasswordFragment;

/**
 * Checks the old password (md5) against the cloud account of the escaped e-mail.
 */
public class ChangePasswordTask extends AsyncTask<String, Integer, String> {

    public ChangePasswordTask(Context context) {
    }

    @Override
    protected String doInBackground(String... params) {
        String[] result = new CloudClient().readText("ClChangePasswordNoCt", "razno", "postavkec", "postavkee", params[0]);
        if (result.length > 1 && result[0].equalsIgnoreCase(params[1]))
            return AppConstants.RESPONSE_OK;
        return result[0];
    }

    @Override
    protected void onPostExecute(String result) {
        ChangePasswordFragment.submitPasswordChange(result);
    }
}
