package com.aldevia.pepint.cloud;

import android.os.AsyncTask;

import com.aldevia.pepint.MainMeniAux;
import com.aldevia.pepint.timer.TimerFlags;
import com.aldevia.pepint.ui.ProgressDialog2;

import java.util.ArrayList;

/**
 * Fetches rows for the request and hands the list to MainMeniAux.
 */
public class HistoryPullTask extends AsyncTask<Object, Integer, ArrayList<String[]>> {

    private ProgressDialog2 listener = null;
    private String request="";

    public HistoryPullTask(ProgressDialog2 listener, String request) {
        this.request=request;
        this.listener = listener;
    }

    @Override
    protected ArrayList<String[]>  doInBackground(Object... param) {
        CloudSync servis = new CloudSync();
        return servis.fetchRows(request);
    }


    @Override
    protected void onPostExecute(ArrayList<String[]> toDoList) {
        // Clears the cancelled flag before the rows are handled.
        TimerFlags.setCancelled(false);
        MainMeniAux mw = new MainMeniAux();
        mw.handleSyncResult(toDoList);
    }


    @Override
    protected void onCancelled(){
        if (listener != null && listener.isShowing()) {
            listener.dismiss();
        }
        ArrayList<String[]> res=new ArrayList<String[]>();
        res.add(new String[]{"0","Pull took too long time.\nCheck Internet connection.","0"});
        MainMeniAux mw = new MainMeniAux();
        mw.handleSyncResult(res);
    }


    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.show();
        }
    }


}
