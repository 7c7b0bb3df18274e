package com.aldevia.pepint.cloud;

import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.aldevia.pepint.AppRegistry;
import com.aldevia.pepint.SyncManager;
import com.aldevia.pepint.timer.TimerFlags;

/**
 * Fetches the last update for the given request. showDetails picks the quiet reply handler.
 */
public class LanguagePullTask extends AsyncTask<Object, Integer, String[]> {

    private CloudSync service = new CloudSync();
    private boolean showDetails = false;

    /**
     * The ProgressBar argument is not kept.
     */
    public LanguagePullTask(ProgressBar progressBar,boolean showDetails) {
        this.showDetails=showDetails;
    }

    @Override
    protected String[] doInBackground(Object... param) {
        String callingStr=(String) param[0];
        return service.getLastUpdate(callingStr);
    }


    @Override
    protected void onPostExecute(String[] strs) {
        AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#000000"));
        TimerFlags.setReady(false);
        SyncManager redak = new SyncManager();
        // The quiet handler is called with true; otherwise the normal reply handler is used.
        if (showDetails) redak.handleReplyQuiet(strs,true);
        else redak.handleReply(strs);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
    }


    @Override
    protected void onCancelled(){
        AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#000000"));
        String[] strs={"0","No language data from Cloud.\nCheck Internet connection.","Pull last update",""};
        SyncManager redak = new SyncManager();
        redak.handleReply(strs);
    }


    @Override
    protected void onPreExecute() {
    }


}
