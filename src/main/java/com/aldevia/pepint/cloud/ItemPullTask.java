package com.aldevia.pepint.cloud;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;

import com.aldevia.pepint.AppRegistry;
import com.aldevia.pepint.Settings;
import com.aldevia.pepint.timer.TimerFlags;

/**
 * Pulls raws for the given prefix off the UI thread and passes the result to the main activity's
 * about handler.
 */
public class ItemPullTask  extends AsyncTask<Object,Integer,String[]> {

    private ProgressDialog dialog = null;
    private String request="";

    public ItemPullTask(ProgressDialog dialog,String request) {
        this.dialog = dialog;
        this.request = request;
    }

    @Override
    protected String[] doInBackground(Object... param) {
        CloudSync service = new CloudSync();
        return service.pullRawsByPrefix(request);
    }


    @Override
    protected void onPostExecute(String[] strs) {
        // Clears the checked flag before the result is handled.
        TimerFlags.setChecked(false);
        if (dialog != null) {
            dialog.cancel();
        }
        if (Settings.getProgressBar()!=null) {
            Settings.getProgressBar().setVisibility(View.GONE);
        }
        // strs goes through unchanged, in whatever shape pullRawsByPrefix returned.
        AppRegistry.getMainActivity().handleAboutResult(strs);
    }


    @Override
    protected void onCancelled(){
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (Settings.getProgressBar()!=null) Settings.getProgressBar().setVisibility(View.GONE);
        AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#000000"));
        AppRegistry.getMainActivity().handleAboutResult(new String[]{"0","Pull took too long time.\nCheck Internet connection.","0"});
    }


    @Override
    protected void onPreExecute() {
        // The dialog is shown only until data has been loaded once.
        if (dialog != null && !Settings.isDataLoaded()) {
            dialog.show();
        }
    }


}
