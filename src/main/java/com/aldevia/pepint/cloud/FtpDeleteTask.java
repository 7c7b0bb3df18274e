package com.aldevia.pepint.cloud;

import android.os.AsyncTask;

import com.aldevia.pepint.AppRegistry;
import com.aldevia.pepint.MainMeniAux;
import com.aldevia.pepint.codec.FtpFiles;
import com.aldevia.pepint.timer.TimerFlags;
import com.aldevia.pepint.ui.ProgressDialog2;
import com.aldevia.zgvrtici.R;

public class FtpDeleteTask extends AsyncTask<String, Integer, String[]> {
    private ProgressDialog2 listener;
    private String[] items;
    private boolean flag;

    public FtpDeleteTask(ProgressDialog2 listener, String[] items, boolean flag) {
        this.listener = listener;
        this.items = items;
        this.flag = flag;
    }

    @Override
    protected String[] doInBackground(String... params) {

        return new FtpFiles().deleteEntries(items, flag);
    }

    @Override
    protected void onPostExecute(String[] result) {
        TimerFlags.setStarted(false);
        if (this.listener != null)
            listener.dismiss();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onCancelled() {
        if (this.listener != null)
            listener.dismiss();
        new MainMeniAux().onDeleteSuccess(new String[]{"0", AppRegistry.getMainActivity().getString(R.string.pull_took_long)});
    }

    @Override
    protected void onPreExecute() {
        if (this.listener != null)
            listener.show();
    }

}
