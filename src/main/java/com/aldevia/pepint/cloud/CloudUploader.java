package com.aldevia.pepint.cloud;

import android.content.Context;
import android.util.Base64;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.Settings;
import com.aldevia.pepint.crypto.XorCipher;
import com.aldevia.pepint.codec.NetworkUtils;
import com.aldevia.pepint.codec.StringUtils;

public class CloudUploader {
    private Context context;

    public CloudUploader(Context context) {
        this.context = context;
    }

    public void upload(String syncType, String fileName, String syncUrl, String fileContent) {
        if (Settings.isMailEnabled() && NetworkUtils.isNetworkAvailable(context)) {
            String sfData = Base64.encodeToString(XorCipher.encrypt(StringUtils.toUtf8Bytes(fileContent)), Base64.DEFAULT);
            Settings.setFilePath(fileName);
            String setParam = Base64.encodeToString("".getBytes(), Base64.DEFAULT);
            new UploadTask(context).execute(AppConstants.serverBase + AppConstants.endpoint + syncType, fileName, syncUrl, Settings.getDataSource(), sfData, setParam, setParam, "");
        }
    }
}
