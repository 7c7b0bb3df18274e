package com.aldevia.pepint.firebasecm;

import android.os.AsyncTask;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.AppRegistry;
import com.aldevia.pepint.cloud.FieldDeleter;
import com.aldevia.pepint.cloud.FormPoster;
import com.aldevia.pepint.db.RaznoDao;
import com.aldevia.zgvrtici.R;

import java.util.HashMap;

/**
 * Stores the push token with the app name and the user's e-mail in the cloud table fcm_users.
 */
public class TokenUploadTask extends AsyncTask<Object, Integer, String> {

    private String appName = AppRegistry.getMainActivity().getString(R.string.app_name);

    @Override
    protected String doInBackground(Object... params) {
        // Firebase is not rebuilt: AppConstants.getPushToken() gives a stand-in token
        String token = AppConstants.getPushToken().replace("'", "''");
        FieldDeleter.deleteTable("delete from fcm_users where fcm_regid='" + token + "'");
        HashMap<String, String> form = new HashMap<>();
        form.put("sqlsql", "INSERT INTO fcm_users (appname, usermail, fcm_regid) VALUES ('" + appName.replace("'", "''") + "','"
                + RaznoDao.selectRaznoColumn("sr").replace("'", "''") + "','" + token + "')");
        return new FormPoster().post(form);
    }
}
