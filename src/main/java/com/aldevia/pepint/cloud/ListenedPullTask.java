package com.aldevia.pepint.cloud;

import android.graphics.Color;
import android.os.AsyncTask;

import com.aldevia.pepint.AppRegistry;
import com.aldevia.pepint.timer.TimerFlags;
import com.aldevia.pepint.ui.ProgressDialog2;

/**
 * Pulls plugin raws for the String passed as the first execute argument. Only the first two result
 * elements reach handleUploadResult.
 */
public class ListenedPullTask extends AsyncTask<Object,Integer,String[]> {

    private ProgressDialog2 listener;

    public ListenedPullTask(ProgressDialog2 listener) {
        this.listener = listener;
    }

    @Override
    protected String[] doInBackground(Object... param) {
        String callingStr=(String) param[0];
        CloudSync service = new CloudSync();
        return service.pullPluginRaws(callingStr);
    }


    @Override
    protected void onPostExecute(String[] flag) {
        TimerFlags.setActive(false);
        if (listener!=null)
            AppRegistry.setCallback(listener);
        // Assumes flag has at least two elements; a shorter array throws here.
        AppRegistry.getMainActivity().handleUploadResult(new String[]{flag[0],flag[1]});
    }


    @Override
    protected void onCancelled(){
        if (listener != null && listener.isShowing()) {
            listener.dismiss();
        }
        AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#000000"));
        AppRegistry.getMainActivity().handleUploadResult(new String[]{"0","Pull took too long time.\nCheck Internet connection."});
    }


    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.show();
        }
    }
}
