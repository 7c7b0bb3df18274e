package com.aldevia.pepint.cloud;

import android.os.AsyncTask;

import com.aldevia.pepint.AppRegistry;
import com.aldevia.pepint.ui.ProgressDialog2;

public class CloudDeleteTask extends AsyncTask<Object, Void, String[]> {

    private ProgressDialog2 callback;

    public CloudDeleteTask(ProgressDialog2 callback) {
        this.callback = callback;
    }

    @Override
    protected String[] doInBackground(Object[] objects) {

        String tabela = (String) objects[0];
        String polje = "putic";
        String poljavr = (String) objects[2];

        String radim = "delete";
        String nosac = (String) objects[4];

        return CloudRequest.sendDeleteRequest(tabela, polje, poljavr, radim, nosac);
    }

    @Override
    protected void onPreExecute() {
        if (callback != null)
            callback.show();
    }

    @Override
    protected void onPostExecute(String[] output) {
        AppRegistry.getMainActivity().onDeleteResult(output);
        if (callback != null)
            callback.dismiss();
    }
}
