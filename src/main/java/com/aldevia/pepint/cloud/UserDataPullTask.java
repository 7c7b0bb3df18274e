package com.aldevia.pepint.cloud;

import android.graphics.Color;
import android.os.AsyncTask;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.AppRegistry;
import com.aldevia.pepint.timer.TimerFlags;
import com.aldevia.pepint.ui.ProgressDialog2;

/**
 * Reads the account row of the e-mail and hands it to cloud2.CloudSync by request code.
 */
public class UserDataPullTask extends AsyncTask<Object, Integer, String[]> {

    private ProgressDialog2 dialog;
    private String email;
    private String requestCode;

    public UserDataPullTask(ProgressDialog2 dialog, String email, String requestCode) {
        this.dialog = dialog;
        this.email = email;
        this.requestCode = requestCode;
    }

    @Override
    protected String[] doInBackground(Object... params) {
        return new CloudSync().getUserData(email);
    }

    @Override
    protected void onPostExecute(String[] result) {
        TimerFlags.setWaiting(false);
        report(result);
    }

    @Override
    protected void onCancelled() {
        report(new String[]{"0", "Pull took too long time.\nCheck Internet connection.", "0"});
    }

    private void report(String[] result) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#000000"));
        com.aldevia.pepint.cloud2.CloudSync sync = new com.aldevia.pepint.cloud2.CloudSync();
        if (requestCode.equals(AppConstants.registerRequest)) {
            sync.handleRegisterLookup(result);
        } else {
            sync.handleSignInLookup(result);
        }
    }

    @Override
    protected void onPreExecute() {
        if (dialog != null)
            dialog.show();
    }
}
