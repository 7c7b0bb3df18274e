package com.aldevia.pepint.cloud;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;

import com.aldevia.pepint.AppRegistry;
import com.aldevia.pepint.Settings;
import com.aldevia.pepint.timer.TimerFlags;

/**
 * Pulls language plugins for the request and passes the result to handleSyncResult.
 */
public class ParamPullTask extends AsyncTask<Object,Integer,String[]> {

    private ProgressDialog dialog = null;
    private String request="";

    public ParamPullTask(ProgressDialog dialog,String request) {
        this.dialog = dialog;
        this.request = request;
    }

    @Override
    protected String[] doInBackground(Object... param) {
        CloudSync service = new CloudSync();
        return service.pullLanguagePlugins(request);
    }


    @Override
    protected void onPostExecute(String[] strs) {
        // Clears the GPS flag before the result is handled.
        TimerFlags.setGpsEnabled(false);
        if (dialog != null) {
            dialog.cancel();
        }
        if (Settings.getProgressBar()!=null)
        Settings.getProgressBar().setVisibility(View.GONE);
        AppRegistry.getMainActivity().handleSyncResult(strs);
    }


    @Override
    protected void onCancelled(){
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (Settings.getProgressBar()!=null) Settings.getProgressBar().setVisibility(View.GONE);
        AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#000000"));
        AppRegistry.getMainActivity().handleSyncResult(new String[]{"0","Pull took too long time.\nCheck Internet connection.","0"});
    }


    @Override
    protected void onPreExecute() {
        // The dialog is shown only while data has not been loaded yet.
        if (dialog != null && !Settings.isDataLoaded()) {
            dialog.show();
        }
    }


}
