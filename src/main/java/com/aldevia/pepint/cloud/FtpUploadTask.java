package com.aldevia.pepint.cloud;

import android.graphics.Color;
import android.os.AsyncTask;

import com.aldevia.pepint.AppRegistry;
import com.aldevia.pepint.codec.FtpFiles;
import com.aldevia.pepint.message.ComposeFragment;

public class FtpUploadTask extends AsyncTask<String, Integer, String[]> {
    private String label;

    @Override
    protected String[] doInBackground(String... params) {
        String localPath = params[0];
        String userFolder = params[1];
        String mode = params[2];
        String remotePath = params[3];
        label = params[4];

        String[] returnString = { "0", "xymz" };
        try {
            returnString = new FtpFiles().upload(localPath,userFolder,mode,remotePath);
        } catch (Exception e) {
            // keep the default failure result
        }

        return returnString;
    }

    @Override
    protected void onPostExecute(String[] result) {
        AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#000000"));
        result[1] = label;
        new ComposeFragment().onSavedInCloud(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onCancelled() {
    }

    @Override
    protected void onPreExecute() {
        AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#00BFFF"));
    }

}
