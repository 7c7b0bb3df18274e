package com.aldevia.pepint.cloud;

import android.os.AsyncTask;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.firebasecm.TokenUploadTask;

public class FcmUserCheckTask extends AsyncTask<Object, Integer, String> {

    private CloudClient client = new CloudClient();

    @Override
    protected String doInBackground(Object... objects) {
        String regtokenResult = (String) objects[0];
        if (regtokenResult == null)
            return "0";

        String result[] = client.readText("ClFcmUserPullQuietNoCt", "fcm_users", "id,appname,usermail", "fcm_regid", regtokenResult);
        if (result[0].equals("")) return "0";

        String regids = result[0];
        String[] resultate = regids.split(AppConstants.separator);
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
            TokenUploadTask tokenUploadTask = new TokenUploadTask();
            tokenUploadTask.execute();
        }
    }

    @Override
    protected void onCancelled() {
    }
}
