package com.aldevia.pepint.cloud;

import android.os.AsyncTask;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.AppRegistry;
import com.aldevia.pepint.message.ComposeFragment;
import com.aldevia.pepint.timer.TimerFlags;
import com.aldevia.pepint.ui.ProgressDialog2;

/**
 * Saves a note or message row in the cloud; a new message reports to handleSaveResult,
 * a pending row (no dialog) to onSyncedRow.
 */
public class PushTask extends AsyncTask<Object, Integer, String> {

    private ProgressDialog2 dialog;
    private String putic, korime, mailId, senderFolder, useruid, yr, sadrzaj, mediaSmall, puticFtp, type;

    public PushTask(ProgressDialog2 dialog, String putic, String korime, String mailId, String senderFolder, String useruid,
                    String yr, String sadrzaj, String mediaSmall, String puticFtp, String type) {
        this.dialog = dialog;
        this.putic = putic;
        this.korime = korime;
        this.mailId = mailId;
        this.senderFolder = senderFolder;
        this.useruid = useruid;
        this.yr = yr;
        this.sadrzaj = sadrzaj;
        this.mediaSmall = mediaSmall;
        this.puticFtp = puticFtp;
        this.type = type;
    }

    @Override
    protected String doInBackground(Object... params) {
        return new DataInserter().insert(korime, mailId, useruid, senderFolder, putic, yr, sadrzaj, mediaSmall, puticFtp);
    }

    @Override
    protected void onPostExecute(String result) {
        TimerFlags.setDialogShown(false);
        report(result);
    }

    @Override
    protected void onCancelled() {
        report("Pull took too long time.\nCheck Internet connection.");
    }

    private void report(String result) {
        ComposeFragment composer = (ComposeFragment) AppRegistry.getAdapter();
        if (dialog != null) {
            dialog.dismiss();
            composer.handleSaveResult(result);
        } else if (result.equals(AppConstants.successMarker)) {
            // "L": no attachment name, so nothing goes to FTP
            composer.onSyncedRow(new String[]{result, putic, mailId, korime, puticFtp, yr.equals("") ? "L" : type});
        } else {
            composer.onSyncedRow(new String[]{result});
        }
    }

    @Override
    protected void onPreExecute() {
        if (dialog != null)
            dialog.show();
    }
}
