package com.aldevia.pepint.cloud;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.aldevia.pepint.AppRegistry;
import com.aldevia.pepint.MainActivityWMenus;
import com.aldevia.pepint.preferences.CloudItem;
import com.aldevia.pepint.preferences.PreferencesFragment;
import com.aldevia.pepint.timer.TimerFlags;

/**
 * Reads language parameters. Built with a path, it confirms sign-in. Built with items, it opens
 * the language chooser.
 */
public class ParamsTask extends AsyncTask<Object, Integer, String[]> {

    private CloudSync service = new CloudSync();
    private ProgressDialog dialog;
    private String fallback;
    private String request;
    private CloudItem[] items;

    /**
     * items stays null, which later selects the sign-in reply.
     */
    public ParamsTask(ProgressDialog dialog,String itemPutic,String request) {
        this.dialog = dialog;
        this.fallback=itemPutic;
        this.request=request;
    }

    /**
     * fallback stays null here, so a cancelled pull reports a null third element.
     */
    public ParamsTask(ProgressDialog dialog, CloudItem[] items, String request) {
        this.dialog = dialog;
        this.items=items;
        this.request=request;
    }

    @Override
    protected String[] doInBackground(Object... param) {
        return service.pullLanguage(request);
    }


    @Override
    protected void onPostExecute(String[] strs) {
        if (dialog != null) {
            dialog.cancel();
        }
        TimerFlags.setUpdated(false);
        // The non-null items decide which reply path follows.
        if (items==null)
            AppRegistry.getMainActivity().handleSignInResult(new String[]{"1","Parameters were read and set."});
        else {
            PreferencesFragment pf = new PreferencesFragment();
            pf.showLanguageChooser(items);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
    }


    @Override
    protected void onCancelled(){
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String[] strs={"0","No language data from Cloud.\nCheck Internet connection.",fallback,"ClPtPullParamFromJezikILstUpd"};
        MainActivityWMenus mw = new MainActivityWMenus();
        mw.handleSignInResult(strs);
    }


    @Override
    protected void onPreExecute() {
        if (dialog != null) {
            dialog.show();
        }
    }


}
