package com.aldevia.pepint.cloud;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.MainActivityWMenus;
import com.aldevia.pepint.Settings;
import com.aldevia.pepint.db.DosloDao;
import com.aldevia.pepint.timer.TimerFlags;

public class PullBlobTask extends AsyncTask<Object, Integer, String> {

    private CloudPuller service = new CloudPuller();
    private String emptyMessage;
    private ProgressDialog progressDialog;

    public PullBlobTask(ProgressDialog progressDialog, String emptyMessage) {
        this.progressDialog = progressDialog;
        this.emptyMessage = emptyMessage;
    }

    @Override
    protected String doInBackground(Object... params) {

        if (params.length < 5)
            return "No all params in ClDataPullBlobaDvaAsyncNoCtIput";

        String userMail = (String) params[0];
        String passwordHash = (String) params[1];
        String focus = (String) params[3];
        String currentYrMzuid = (String) params[4];

        if (AppConstants.isConnected() == false)
            DosloDao.clearDoslo();

        if (!passwordHash.equals(AppConstants.getPasswordHash())) {
            Settings.setBusy(false);
            return Settings.getRawKey() + "\nPasswords do not match - II";
        }

        if (AppConstants.getBlank().equals(""))
            return emptyMessage;

        String unesenaBoja = "";
        if (!AppConstants.getBlank().equalsIgnoreCase("P")) {
            Settings.setBusy(true);
            unesenaBoja = "D";

        } else {
            Settings.setBusy(false);
            unesenaBoja = "P";
        }

        String polja = "PUTIC,YR,MZUID,ODKOGA,SADRBL,MEDIASHBL";
        String metoda = "ClDataPullDvaBlobaLikePathNoCt";

        final String result[] = service.fetchAndSync(metoda, userMail, polja, focus, unesenaBoja, currentYrMzuid);
        if (result[1].equals("1"))
            return result[0];
        else if (result[1].contains("9"))
            return result[1];
        else
            return "Something went wrong - 411" + "\n" + result[1];
    }

    @Override
    protected void onPreExecute() {
        AppConstants.setConnected(true);
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... params) { }

    @Override
    protected void onPostExecute(String output) {
        AppConstants.setConnected(false);
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
        TimerFlags.doNothing(false);
        MainActivityWMenus.onPullResult(new String[]{"1", output});
    }

    @Override
    protected void onCancelled() {
        AppConstants.setConnected(false);
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
        MainActivityWMenus.showToast("No respone, Check Internet connection.");
    }
}
