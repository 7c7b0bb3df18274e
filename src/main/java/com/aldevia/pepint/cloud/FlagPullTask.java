package com.aldevia.pepint.cloud;

import android.os.AsyncTask;

import com.aldevia.pepint.AppRegistry;
import com.aldevia.pepint.timer.TimerFlags;
import com.aldevia.pepint.ui.ProgressDialog2;

/**
 * Fetches the current plugin status and hands it to handleStatusResult.
 */
public class FlagPullTask extends AsyncTask<Object,Integer,String[]> {

    private ProgressDialog2 listener;

    public FlagPullTask(ProgressDialog2 listener) {
        this.listener = listener;
    }

    @Override
    protected String[] doInBackground(Object... param) {
        CloudSync service = new CloudSync();
        return service.pullCurrentPlugin();
    }


    @Override
    protected void onPostExecute(String[] flag) {
        // The progress listener is registered as the callback rather than dismissed here.
        TimerFlags.setNetworkEnabled(false);
        if (listener!=null)
            AppRegistry.setCallback(listener);
        AppRegistry.getMainActivity().handleStatusResult(flag);
    }


    @Override
    protected void onCancelled(){
        if (listener != null && listener.isShowing()) {
            listener.dismiss();
        }
        AppRegistry.getMainActivity().handleStatusResult(new String[]{"0","Pull took too long time.\nCheck Internet connection.","0"});
    }


    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.show();
        }
    }
}
