/*
 * Starts cloud download tasks from the UI and picks the content language. Each pull method checks
 * its preconditions (network, login, selected plugin) and prepares a progress dialog. It then
 * starts an AsyncTask subclass, sets one TimerFlags flag and builds a matching timeout object from
 * the task and a TimerFlags delay. Settings, AppConstants and AppRegistry hold the shared state:
 * the picked language, the source mode, the last selected place and the callback dialog that
 * failure paths dismiss.
 */
package com.aldevia.pepint;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.aldevia.pepint.cloud.DialogPullTask;
import com.aldevia.pepint.cloud.FlagPullTask;
import com.aldevia.pepint.cloud.ItemPullTask;
import com.aldevia.pepint.cloud.ListenedPullTask;
import com.aldevia.pepint.cloud.ParamPullTask;
import com.aldevia.pepint.cloud.PullBlobTask;
import com.aldevia.pepint.db.RaznoDao;
import com.aldevia.pepint.settings.Account;
import com.aldevia.pepint.settings.SettingsDbReader;
import com.aldevia.pepint.settings.SettingsSync;
import com.aldevia.pepint.ui.ProgressDialog2;
import com.aldevia.pepint.timer.DownloadTimeout;
import com.aldevia.pepint.timer.ScanTimeout;
import com.aldevia.pepint.timer.SyncTimeout;
import com.aldevia.pepint.timer.TimerFlags;
import com.aldevia.pepint.timer.UploadTimeout;
import com.aldevia.pepint.timer.ZipTimeout;
import com.aldevia.pepint.codec.LocaleUtil;
import com.aldevia.pepint.codec.NetworkUtils;
import com.aldevia.pepint.codec.StringUtils;
import com.aldevia.zgvrtici.R;

import java.util.ArrayList;

public class CloudPullTasks {
    /**
     * Returns "1" when a language from the list is chosen and "0" when it falls back to the device
     * locale; a null list returns "0" without touching settings. Priority: the current picked
     * language if present (case-insensitive), then EN, then, for a two-entry list, the entry other
     * than baseLanguage. Example: list HR, DE with picked FR and baseLanguage HR picks DE and
     * returns "1".
     */
    public static String chooseLanguage(ArrayList<String> list) {
        String result = "0";
        int i = 0;

        if (list == null) {
            result = "0";
        } else {

            while (true) {
                if (i >= list.size())
                    break;
                if (list.get(i).equalsIgnoreCase(Settings.getPickedRaw()))

                {
                    Settings.setPickedRaw(Settings.getPickedRaw());
                    SettingsSync.encodeSettings();
                    return "1";
                }
                i++;
            }

            for (int k = 0; k < list.size(); k++) {
                if (list.get(k).equalsIgnoreCase("EN")) {
                    Settings.setPickedRaw("EN");
                    SettingsSync.encodeSettings();
                    return "1";
                }
            }

            // Only a two-entry list is tried here, and the first entry not equal to baseLanguage
            // wins; if both entries equal it, nothing is picked.
            if (list.size() == 2) {
                for (int j = 0; j < list.size(); j++) {
                    if (!list.get(j)
                            .equalsIgnoreCase(AppConstants.baseLanguage)) {
                        Settings.setPickedRaw(list.get(j));
                        SettingsSync.encodeSettings();
                        return "1";
                    }
                }

            }

            // With no match in the list, the device locale language becomes the picked language
            // and "0" is returned.
            if (result.equals("0"))
                Settings.setPickedRaw(
                        LocaleUtil.currentLanguage());
            SettingsSync.encodeSettings();
        }

        return result;
    }

    public void pullRemoteList(String word, ProgressDialog2 progressDialog) {

        // The task runs on the shared thread pool with word as its only parameter; the active flag
        // is set before the UploadTimeout is built from the task and longDelay.
        ListenedPullTask dpt = new ListenedPullTask(progressDialog);
        dpt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, word);
        TimerFlags.setActive(true);
        new UploadTimeout(dpt, TimerFlags.longDelay);
    }

    public void continueLogin(String email, ProgressDialog2 progressDialog) {
        pullRemoteList(email, progressDialog);
    }


    /**
     * Only cloud source mode can pass. A login needs a stored pa value of exactly 32 characters
     * and an sr value that the session accepts as an email; success records that email through
     * FtpConfig.setLastStatus. Each cloud failure shows the same not-logged-in toast with the menu
     * path to sign in and dismisses the registered callback dialog. Every false return leaves the
     * app_name_mail string as the last status.
     */
    boolean isLoggedIn() {
        if (AppConstants.sourceMode.equalsIgnoreCase(AppConstants.sourceCloud)) {
            String passwordHash = RaznoDao.selectRaznoColumn("pa");
            if (passwordHash.length() != 32) {
                AppRegistry.getSession().showLongToast(AppRegistry.getMainActivity().getApplicationContext().getString(R.string.you_are_not_logged_in).concat("\n".concat(AppRegistry.getMainActivity().getApplicationContext().getString(R.string.left_menu)).concat(" -> ").concat(AppRegistry.getMainActivity().getApplicationContext().getString(R.string.drawer_item_regaandsign))), AppRegistry.getMainActivity().getApplicationContext());
                FtpConfig.setLastStatus(AppRegistry.getMainActivity().getString(R.string.app_name_mail));
                if (AppRegistry.getCallback() != null) {
                    AppRegistry.getCallback().dismiss();
                }
                return false;
            } else {
                String em = RaznoDao.selectRaznoColumn("sr");
                if (AppRegistry.getSession().isEmail(em)) {
                    FtpConfig.setLastStatus(em);
                    return true;
                } else {
                    AppRegistry.getSession().showLongToast(AppRegistry.getMainActivity().getApplicationContext().getString(R.string.you_are_not_logged_in).concat("\n".concat(AppRegistry.getMainActivity().getApplicationContext().getString(R.string.left_menu)).concat(" -> ").concat(AppRegistry.getMainActivity().getApplicationContext().getString(R.string.drawer_item_regaandsign))), AppRegistry.getMainActivity().getApplicationContext());
                    if (AppRegistry.getCallback() != null) {
                        AppRegistry.getCallback().dismiss();
                    }
                }
            }
        }
        FtpConfig.setLastStatus(AppRegistry.getMainActivity().getString(R.string.app_name_mail));
        return false;
    }

    /**
     * Reads the data source email and the account hash, then starts PullBlobTask with escaped
     * email, hash, plain email, prefixed term and an empty string, in that order.
     */
    void pullNotesAndMessages(Context context, final String term) {
        String email = Settings.getDataSource();
        if (email.equals("")) email = Settings.getDataSource();
        Settings.setRawKey(email);
        new SettingsDbReader();
        String md5 = Account.getHash();
        Settings.setMailKey(context.getString(R.string.pullingnotesandmessages));
        Settings.setRawKey(email);

        ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage(context.getString(R.string.pullingattachfromcloud));
        PullBlobTask pbt = new PullBlobTask(pd, context.getString(R.string.noSignDataFromCloud));
        // Uses execute(), so this task runs on AsyncTask's default serial executor rather than the
        // thread pool used by the other pulls here.
        pbt.execute(StringUtils.escapeEmail(email), md5, email, StringUtils.encodeWithPrefix(term), "");
    }

    void pullGroup(final String term) {
        // Without a network connection only a short toast is shown and no task starts.
        if (!NetworkUtils.isOnline(MainActivityWMenus.appContext.getApplicationContext())) {
            AppRegistry.getSession().showShortToast(MainActivityWMenus.appContext.getString(R.string.no_internet_conn), MainActivityWMenus.appContext.getApplicationContext());
            return;
        }

        ProgressDialog pd = new ProgressDialog(MainActivityWMenus.activityContext);
        pd.setCancelable(true);
        pd.setMessage(MainActivityWMenus.appContext.getString(R.string.pullingGroup).concat("\n").concat(term.toUpperCase()).concat(" - ").concat(Settings.getPickedRaw()));
        // The dialog shows the term uppercased with the picked language, while the task gets the
        // term with underscores removed; for example, my_group shows MY_GROUP and sends mygroup.
        ItemPullTask dpt = new ItemPullTask(pd, term.replace("_", ""));
        dpt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        TimerFlags.setChecked(true);
        new DownloadTimeout(dpt, TimerFlags.mediumDelay);
    }

    public void pullPluginAbout(MainActivityWMenus wMenu) {
        if (!NetworkUtils.isOnline(AppRegistry.getMainActivity().getApplicationContext())) {
            AppRegistry.getSession().showShortToast(AppRegistry.getMainActivity().getString(R.string.no_internet_conn), AppRegistry.getMainActivity().getApplicationContext());
            return;
        }

        // The last selected place must be non-empty, yield an email through StringUtils.firstEmail
        // and contain -Plugin; otherwise the plugin-not-selected toast is shown and nothing
        // starts.
        String stringOfPlugin = AppConstants.getLastPlace();
        String email = StringUtils.firstEmail(stringOfPlugin);
        if (stringOfPlugin.equals("") || email.equals("")) {
            AppRegistry.getSession().showLongToast(AppRegistry.getMainActivity().getString(R.string.plugin_not_selected), AppRegistry.getMainActivity());
            return;
        } else if (!stringOfPlugin.contains("-Plugin")) {
            AppRegistry.getSession().showLongToast(AppRegistry.getMainActivity().getString(R.string.plugin_not_selected), AppRegistry.getMainActivity());
            return;
        }

        // The extracted email is recorded as the last status before FlagPullTask starts.
        FtpConfig.setLastStatus(email);
        ProgressDialog2 pd = new ProgressDialog2(AppRegistry.getMainActivity());

        pd.setCancelable(true);

        pd.setMessage(AppRegistry.getMainActivity().getString(R.string.pullingPluginAbout).concat(" ").concat(email));
        FlagPullTask dpt = new FlagPullTask(pd);
        dpt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        TimerFlags.setUpdated(true);
        new ScanTimeout(dpt, TimerFlags.timeoutMillis);
    }

    public void pullPlugins(Context context, final String term) {
        if (!NetworkUtils.isOnline(context.getApplicationContext())) {
            AppRegistry.getSession().showShortToast(context.getString(R.string.no_internet_conn), context.getApplicationContext());
            return;
        }

        ProgressDialog pd = new ProgressDialog(context);
        pd.setCancelable(true);
        pd.setMessage(context.getString(R.string.pullingPlugins));
        // ParamPullTask gets the term unchanged, and a SyncTimeout with delayMillis follows the
        // flag.
        ParamPullTask dpt = new ParamPullTask(pd, term);
        dpt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        TimerFlags.setGpsEnabled(true);
        new SyncTimeout(dpt, TimerFlags.delayMillis);
    }

    public void pullRaws(String word, String message, ProgressDialog2 progressDialog) {
        // Shows the dialog with the message, or with the pulling_raws string when the message is
        // empty, followed by the word. It then registers the dialog as the callback even when it
        // is null.
        if (progressDialog != null) {
            String msg = message;
            if (message.equals(""))
                msg = MainActivityWMenus.appContext.getString(R.string.pulling_raws);
            progressDialog.setMessage(msg.concat(" ").concat(word));
            progressDialog.show();
        }
        AppRegistry.setCallback(progressDialog);

        // A place containing -Plugin always pulls; other places outside cloud mode pull only in
        // public source mode; cloud mode pulls only after isLoggedIn succeeds, and isLoggedIn
        // dismisses this dialog on failure.
        if (!AppConstants.sourceMode.equalsIgnoreCase(AppConstants.sourceCloud) || AppConstants.getLastPlace().contains("-Plugin")) {
            if (AppConstants.getLastPlace().contains("-Plugin")) {

                pullRemoteList(word, progressDialog);
            } else {
                if (AppConstants.sourceMode.equalsIgnoreCase(AppConstants.sourcePublic))
                    pullRemoteList(word, progressDialog);

            }
        } else if (!isLoggedIn()) return;
        else pullRemoteList(word, progressDialog);
    }

    /**
     * Unlike pullRaws, the dialog here is only given its message, not shown or registered, and it
     * may be null when handed to DialogPullTask.
     */
    void pullRawsWithProgress(String term, String message, ProgressDialog pd) {
        if (pd != null) {
            String msg = message;
            if (message.equals(""))
                msg = MainActivityWMenus.appContext.getString(R.string.pulling_raws);
            pd.setMessage(msg.concat(" ").concat(term));
        }
        DialogPullTask zpt = new DialogPullTask(pd);
        zpt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, term);
        TimerFlags.setVisible(true);
        new ZipTimeout(zpt, TimerFlags.maxDelay);
    }

}
