package com.aldevia.pepint.cloud;

import android.os.AsyncTask;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.firebasecm.TokenUploadTask;

public class FcmUserCheckTask extends AsyncTask<Object, Integer, String> {

    private CloudClient client = new CloudClient();

    @Override
    protected String doInBackground(Object... objects) {
        String regToken = (String) objects[0];
        if (regToken == null)
            return "0";

        String result[] = client.readText("ClFcmUserPullQuietNoCt", "fcm_users", "id,appname,usermail", "fcm_regid", regToken);
        if (result[0].equals("")) return "0";

        String[] resultate = result[0].split(AppConstants.separator);
        switch (resultate.length) {
            case 0:
                return "0";
            case 1:
                return "2";
            case 2:
                return "2";
            case 3:
                return "1";
            default:
                return "0";
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
    }

    @Override
    protected void onPostExecute(String rezultat) {
        if (rezultat.equals("2")) {
            new TokenUploadTask().execute();
        }
    }

    @Override
    protected void onCancelled() {
    }
}
