package com.aldevia.pepint.cloud;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;

import com.aldevia.pepint.AppRegistry;
import com.aldevia.pepint.timer.TimerFlags;

/**
 * Same pull as ListenedPullTask, but reports through handleSaveResult behind a ProgressDialog.
 */
public class DialogPullTask extends AsyncTask<Object,Integer,String[]> {

    private ProgressDialog listener;

    public DialogPullTask(ProgressDialog listener) {
        this.listener = listener;
    }

    @Override
    protected String[] doInBackground(Object... param) {
        // execute must be given the request String as its first argument.
        String callingStr=(String) param[0];
        CloudSync service = new CloudSync();
        return service.pullPluginRaws(callingStr);
    }


    @Override
    protected void onPostExecute(String[] flag) {
        if (listener != null) {
            listener.cancel();
        }
        TimerFlags.setVisible(false);
        // flag must hold at least two elements, or this line throws.
        AppRegistry.getMainActivity().handleSaveResult(new String[]{flag[0],flag[1]});
    }


    @Override
    protected void onCancelled(){
        if (listener != null && listener.isShowing()) {
            listener.dismiss();
        }
        AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#000000"));
        AppRegistry.getMainActivity().handleSaveResult(new String[]{"0","Pull took too long time.\nCheck Internet connection."});
    }


    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.show();
        }
    }

}
