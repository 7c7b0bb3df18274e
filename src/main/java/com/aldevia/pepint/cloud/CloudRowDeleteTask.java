package com.aldevia.pepint.cloud;

import android.os.AsyncTask;

import com.aldevia.pepint.MainMeniAux;
import com.aldevia.pepint.timer.TimerFlags;
import com.aldevia.pepint.ui.ProgressDialog2;

/**
 * Runs the given DELETE in the cloud and reports the count to MainMeniAux.
 */
public class CloudRowDeleteTask extends AsyncTask<Object, Integer, String[]> {

    private ProgressDialog2 listener;
    private String sql;

    public CloudRowDeleteTask(ProgressDialog2 listener, String sql, boolean flag) {
        this.listener = listener;
        this.sql = sql;
    }

    @Override
    protected String[] doInBackground(Object... params) {
        return FieldDeleter.deleteTable(sql);
    }

    @Override
    protected void onPostExecute(String[] result) {
        TimerFlags.setEnabled(false);
        if (listener != null)
            listener.dismiss();
        new MainMeniAux().onDeleteResult(result);
    }

    @Override
    protected void onCancelled() {
        if (listener != null)
            listener.dismiss();
        new MainMeniAux().onDeleteResult(new String[]{"0", "Pull took too long time.\nCheck Internet connection."});
    }

    @Override
    protected void onPreExecute() {
        if (listener != null)
            listener.show();
    }
}
