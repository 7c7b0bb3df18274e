package com.aldevia.pepint;

import android.app.ProgressDialog;
import android.content.Context;

import com.aldevia.pepint.cloud.ParamsTask;
import com.aldevia.pepint.preferences.CloudItem;
import com.aldevia.zgvrtici.R;

/**
 * Reads the app's language parameters from the cloud (ParamsTask).
 */
public class ParameterLoader {

    public void updateParametersSilently() {
        String app = AppRegistry.getMainActivity().getString(R.string.app_name_mail);
        new ParamsTask(null, AppConstants.getLastPlace(), app).execute();
    }

    public void downloadPluginsWithDialog(Context context, CloudItem[] items) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage(context.getString(R.string.txtUpdateing));
        new ParamsTask(pd, items, context.getString(R.string.app_name_mail)).execute();
    }
}
