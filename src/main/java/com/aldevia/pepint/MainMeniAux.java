/*
 * Deletes a selected place, either locally or in the cloud. The cloud path runs confirmCloudDelete
 * and then queryDataForDeletion, which stores owner and prefix in the Settings raw parts and
 * starts HistoryPullTask with a select. handleSyncResult then deletes the listed FTP paths and the
 * matching podaci rows using those stored parts. onDeleteResult shows a delete outcome and, when
 * Settings.isMailSent() holds, also deletes the place locally. The toolbar title turns red while a
 * cloud delete is pending and back to black when it ends. The local path is confirmDelete followed
 * by performDelete.
 */
package com.aldevia.pepint;

import android.support.v7.app.AppCompatActivity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;

import com.aldevia.pepint.cloud.CloudRowDeleteTask;
import com.aldevia.pepint.cloud.HistoryPullTask;
import com.aldevia.pepint.cloud.FtpDeleteTask;
import com.aldevia.pepint.db.ArchiveStore;
import com.aldevia.pepint.db.RaznoDao;
import com.aldevia.pepint.ui.ProgressDialog2;
import com.aldevia.pepint.timer.FetchTimeout;
import com.aldevia.pepint.timer.ProbeTimeout;
import com.aldevia.pepint.timer.RunTimeout;
import com.aldevia.pepint.timer.TimerFlags;
import com.aldevia.pepint.codec.StringUtils;
import com.aldevia.zgvrtici.R;

import java.util.ArrayList;

public class MainMeniAux extends AppCompatActivity {


    /**
     * The select matches rows whose putic starts with the encoded prefix (root, separator, place)
     * and whose owner is the escaped sr email, sorted by putic.
     */
    private void queryDataForDeletion(Context context, final String place) {
        final ProgressDialog2 progressDialog = new ProgressDialog2(context);
        progressDialog.setMessage(context.getString(R.string.deletingdataincloud));
        String em = RaznoDao.selectRaznoColumn("sr");
        String prefix = AppConstants.rootPath + AppConstants.separator + place;
        prefix = AppRegistry.getSession().encodeAndEscape(prefix, true);
        String query = "SELECT putic, mzuid, puticftp FROM podaci WHERE putic like '" + prefix + "%' AND vlasnik = '" + StringUtils.escapeEmail(em) + "' order by putic";
        // These two values must stay set until handleSyncResult builds its delete query from them.
        Settings.setRawParts(new String[]{em, prefix});

        AppRegistry.setCallback(progressDialog);
        HistoryPullTask dpt = new HistoryPullTask(progressDialog, query);
        dpt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        TimerFlags.setCancelled(true);
        new ProbeTimeout(dpt, TimerFlags.smallLimit);
        AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#ff0000"));
    }

    /**
     * Expects a non-empty list whose first entry is a status pair: "1" means success, and any
     * other value comes with a message in [1]. The remaining entries are column-name/value pairs.
     * Example: after the status, the entries puticftp/a and puticftp/"" give one FTP path, a.
     */
    public void handleSyncResult(ArrayList<String[]> res) {
        String[] outer = res.get(0);
        if (outer[0].equals("1")) {
            AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#000000"));
            // Removing the status entry leaves only column pairs for the scan below.
            res.remove(0);
            ArrayList<String> arrayList = new ArrayList<String>();
            for (int i = 0; i < res.size(); i++) {
                if (res.get(i)[0].equals("puticftp") && !res.get(i)[1].equals("")) {
                    arrayList.add(res.get(i)[1]);
                }
            }
            String[] ftpPaths = new String[arrayList.size()];
            for (int i = 0; i < arrayList.size(); i++) {
                ftpPaths[i] = arrayList.get(i);
            }
            // FTP deletion starts only when at least one non-empty puticftp value was found; the
            // row delete below runs either way.
            if (ftpPaths.length > 0 && !ftpPaths[0].equals("")) {
                FtpDeleteTask dpt = new FtpDeleteTask(null, ftpPaths, true);
                dpt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                TimerFlags.setStarted(true);
                new RunTimeout(dpt, TimerFlags.delayMillis);
            }

            // The row delete reuses the owner and prefix stored by queryDataForDeletion, so both
            // deletes target the same set that was queried.
            String query = "delete from podaci where vlasnik='" + StringUtils.escapeEmail(Settings.getRawParts()[0]) + "' And putic like '" + Settings.getRawParts()[1] + "%'";
            CloudRowDeleteTask dpt = new CloudRowDeleteTask(null, query, true);
            dpt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            TimerFlags.setEnabled(true);
            new FetchTimeout(dpt, TimerFlags.smallLimit);
        } else {
            // On failure the message in outer[1] is shown, the title colour is reset and the
            // callback dialog is dismissed.
            AppRegistry.getSession().showLongToast(outer[1], AppRegistry.getMainActivity().getApplicationContext());

            AppRegistry.getToolbar().setTitleTextColor(
                    Color.parseColor("#000000"));
            if (AppRegistry.getCallback() != null) {
                AppRegistry.getCallback().dismiss();
            }
        }

    }

    /**
     * Only a "0" status shows a toast, with the message from arr[1]; success is silent.
     */
    public void onDeleteSuccess(String[] arr) {
        if (arr[0].equals("0")) {
            AppRegistry.getSession().showLongToast(arr[1], AppRegistry.getMainActivity().getApplicationContext());
        }

    }

    /**
     * Status "0" shows resp[1] as the message, replacing a bare "0" with the no-data message; any
     * other status shows the deleted message with resp[1] appended.
     */
    public void onDeleteResult(String[] resp) {

        if (resp[0].equalsIgnoreCase("0")) {
            if (resp[1].equals("0")) {
                resp[1] = AppRegistry.getMainActivity().getString(
                        R.string.no_data_in_cloud);
            }
            AppRegistry.getSession().showLongToast(resp[1], AppRegistry.getMainActivity().getApplicationContext());
        } else {
            AppRegistry.getSession().showLongToast(AppRegistry.getMainActivity().getApplicationContext().getString(R.string.deleted_in_cloud) + " " + resp[1], AppRegistry.getMainActivity().getApplicationContext());

        }

        // When Settings.isMailSent() holds, the same place is also deleted locally under the root
        // prefix.
        if (Settings.isMailSent()) {
            performDelete(AppConstants.rootPath + AppConstants.separator + AppConstants.getLastPlace());
        }

        AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#000000"));
        if (AppRegistry.getCallback() != null) {
            AppRegistry.getCallback().dismiss();
        }
    }

    /**
     * Returns true, after showing a snackbar, when no place is selected, meaning the last place is
     * empty or just the separator.
     */
    public boolean warnNothingSelected(NavigationView view) {
        if (AppConstants.getLastPlace().equals("") || AppConstants.getLastPlace().equals(AppConstants.separator)) {
            Snackbar.make(view, getString(R.string.nothing_selected_for_deletion), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            return true;
        }
        return false;
    }


    public void confirmDelete(String title, Context context) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        // The place and prefix are captured when the dialog is built, so Yes deletes that place
        // even if the selection changes before the click; confirmCloudDelete instead reads the
        // last place at click time.
        final String ls = AppConstants.getLastPlace();
        final String prefix = AppConstants.rootPath + AppConstants.separator + ls;
        alertDialog.setMessage(ls.replace(AppConstants.separator, "\n"));
        alertDialog.setPositiveButton(
                context.getString(R.string.yes),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        performDelete(prefix);
                    }
                });
        alertDialog.setNegativeButton(context.getString(R.string.no),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }
                });
        alertDialog.show();
    }

    /**
     * Takes the second value of StringUtils.tryRemoveLast on the last place as the current text
     * and deletes ArchiveStore rows under prefix. When the result status is neither -1 nor 0, that
     * current text becomes the selected place. result[1] is shown in every case.
     */
    public void performDelete(String prefix) {
        String zaPosle = StringUtils.tryRemoveLast(AppConstants.getLastPlace())[1];
        AppConstants.setCurrentText(zaPosle);
        String[] result = ArchiveStore.deletePuticPrefix(prefix, AppConstants.getCurrentText());
        ArchiveStore.countPuticLike(
                AppConstants.rootPath + AppConstants.separator + AppConstants.getCurrentText());

        if (!result[0].equals("-1") && !result[0].equals("0")) {
            AppConstants.setLastPlace(AppConstants.getCurrentText());

        }

        MainActivityWMenus.showInfo(result[1]);
    }

    public void confirmCloudDelete(final String title, final Context context) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(AppConstants.getLastPlace().replace(AppConstants.separator, "\n"));
        alertDialog.setPositiveButton(
                context.getString(R.string.yes),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        queryDataForDeletion(context, AppConstants.getLastPlace());

                    }
                });
        alertDialog.setNegativeButton(context.getString(R.string.no),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }
                });
        alertDialog.show();
    }

}
