package com.aldevia.pepint;

import android.content.Context;
import android.graphics.Color;

import com.aldevia.pepint.cloud.LanguagePullTask;
import com.aldevia.pepint.codec.NetworkUtils;
import com.aldevia.pepint.timer.TimerFlags;
import com.aldevia.zgvrtici.R;

/**
 * Asks the cloud for the app's last update and reports it.
 */
public class SyncManager {

    public void checkConnectivityAndSync(Context context) {
        if (!NetworkUtils.isOnline(context))
            return;
        AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#ff0000"));
        TimerFlags.setReady(true);
        new LanguagePullTask(Settings.getProgressBar(), false).execute(context.getString(R.string.app_name_mail));
    }

    /**
     * reply is {"1", last update} or {"0", message}.
     */
    public void handleReply(String[] reply) {
        handleReplyQuiet(reply, true);
        String text = reply[0].equals("1") ? "Last update: " + reply[1] : reply[1];
        AppRegistry.getSession().showLongToast(text, AppRegistry.getMainActivity());
    }

    public void handleReplyQuiet(String[] reply, boolean keep) {
        if (keep && reply[0].equals("1"))
            FtpConfig.setStatus(reply[1]);
    }
}
