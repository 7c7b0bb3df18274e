package com.aldevia.pepint.cloud;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.AppRegistry;
import com.aldevia.pepint.password.ChangePasswordFragment;

public class ForgottenPasswordTask extends AsyncTask<Object, Void, String> {

    ProgressDialog progressDialog;

    public ForgottenPasswordTask(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    protected String doInBackground(Object[] objects) {
        String email = (String) objects[0];
        String adresaEmail = (String) objects[1];

        String polja = "postavkea,demo,postavkec,postavkee";
        String poljvr = "postavkee";
        String tbl = "razno";
        String metoda = "ClForgottenPasswordNoCt";

        CloudClient client = new CloudClient();
        String result[] = client.readText(metoda, tbl, polja, poljvr, adresaEmail);

        if (result.length > 1) {
            if (result[0].toLowerCase().contains((AppConstants.separator + AppConstants.demoMarker.toLowerCase() + AppConstants.separator))) {
                return "2000";
            }
        } else {
            return "3000";
        }
        return CloudClient.checkEmail(email, adresaEmail);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setCancelable(true);
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    protected void onPostExecute(String output) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ee) {
                    AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#ff0000"));
                }
            }
        }
        ChangePasswordFragment.showResetResponse(output);
    }
}
