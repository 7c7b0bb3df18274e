package com.aldevia.pepint.cloud;

import android.os.AsyncTask;

import com.aldevia.pepint.codec.FtpFiles;
import com.aldevia.pepint.ui.ProgressDialog2;
import com.aldevia.pepint.media.MediaFragment;

public class LoadTask extends AsyncTask<String, Integer, String[]> {
    private ProgressDialog2 listener;
    private MediaFragment results = new MediaFragment();

    public LoadTask( ProgressDialog2 listener ) {
        this.listener = listener;
    }

    @Override
    protected String[] doInBackground(String... params) {
        return new FtpFiles().download( params[0], params[1] );
    }

    @Override
    protected void onPostExecute(String[] result) {
        results.onDownloadFinished(result);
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
        results.onDownloadTimeout();
    }

    @Override
    protected void onPreExecute() {
        if (this.listener != null)
            listener.show();
    }

}
