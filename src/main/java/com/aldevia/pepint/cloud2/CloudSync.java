/*
 * Registers, signs in and unregisters an account against the cloud store, and reports each outcome
 * with a toast. The static fields escapedEmail, appContext, password and sessionId are shared by
 * every instance. tryRegister fills them in before any check, and handleRegisterLookup and
 * handleCreateAccountResult later read them, so those handlers depend on an earlier tryRegister
 * call. Network work runs on AsyncTasks on the thread pool. While a task runs, the toolbar title
 * turns red, TimerFlags waiting is set and a CanvasTimeout is attached; finishing code turns the
 * title back to black.
 */
package com.aldevia.pepint.cloud2;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.FtpConfig;
import com.aldevia.pepint.Settings;
import com.aldevia.pepint.cloud.CreateAccountTask;
import com.aldevia.pepint.cloud.UserDataPullTask;
import com.aldevia.pepint.codec.NetworkUtils;
import com.aldevia.pepint.codec.StringUtils;
import com.aldevia.pepint.crypto.Md5Hasher;
import com.aldevia.pepint.db.RaznoDao;
import com.aldevia.pepint.settings.Account;
import com.aldevia.pepint.timer.CanvasTimeout;
import com.aldevia.pepint.timer.TimerFlags;
import com.aldevia.pepint.ui.ProgressDialog2;

import java.util.List;

public class CloudSync {

  /**
   * Escaped form of the address given to tryRegister; the handlers unescape it again for messages
   * and for the account task.
   */
  static String escapedEmail;
  private static Context appContext;
  /**
   * Holds the plain password set by tryRegister until handleRegisterLookup overwrites it with its
   * MD5 hex; that hash is what handleCreateAccountResult later stores. A second
   * handleRegisterLookup on the same state would hash the hash.
   */
  private static String password;
  StringUtils messenger = new StringUtils();
  /**
   * Filled by messenger.generateId in handleRegisterLookup; sent to CreateAccountTask and then
   * written into the stored row on success.
   */
  private static String sessionId;


  /**
   * A version string longer than one character counts as signed in. Example: "" or "7" shows the
   * log-in label with the register and unregister buttons visible, while "12" shows log-out and
   * hides both. The context is also kept in appContext for later toasts.
   */
  public static void updateLoginButtons(Context context, Button btn_log_in, Button btn_register, Button btn_unregister) {
    int visibility;
    appContext = context;
    String verzija = com.aldevia.pepint.settings.Account.getVersion();

    if(verzija.length() > 1) {
      btn_log_in.setText(appContext.getString(com.aldevia.zgvrtici.R.string.btn_log_out));
      visibility = View.GONE;
    } else {
      btn_log_in.setText(appContext.getString(com.aldevia.zgvrtici.R.string.btn_log_in));
      visibility = View.VISIBLE;
    }

    btn_register.setVisibility(visibility);
    btn_unregister.setVisibility(visibility);

  }


  /**
   * Needs at least four fields, otherwise it shows the not-signed-in text with " -6586" appended.
   * Field 0 equal to "1", or containing the duplicate marker wrapped in % (any case), means the
   * address is already taken and produces the "02-" message.
   */
  public void handleRegisterLookup(String[] objekti) {


    if(objekti.length >= 4) {
      String s0 = objekti[0];
      // Example: if the marker were "dup", then "xx%DUP%yy" would match, because both sides are
      // lowercased before the contains test.
      if(s0.equals("1") || s0.toLowerCase().contains("%" + AppConstants.duplicateMarker.toLowerCase() + "%")) {

        String poruka = "02-" + Settings.getCannotRegisterText();
        messenger.showLongToast(String.format(poruka, com.aldevia.pepint.AppRegistry.getSession().unescapeEmail(escapedEmail)), appContext);
        return;

      }

      sessionId = messenger.generateId();
      // An empty id stops registration and shows the not-signed-in text instead of starting the
      // task.
      if(!sessionId.equals("")) {
        // Hashing here means both the task and the row saved later receive the hash rather than
        // the typed text.
        password = Md5Hasher.md5Hex(password);

        ProgressDialog2 progressDialog = new ProgressDialog2(appContext);
        progressDialog.setMessage("Updating...");
        CreateAccountTask registrujSe = new CreateAccountTask(progressDialog);

        // Argument order is session id, unescaped address, hashed password, escaped address.
        registrujSe.execute(sessionId, com.aldevia.pepint.AppRegistry.getSession().unescapeEmail(escapedEmail), password, escapedEmail);
        return;
      }
      messenger.showLongToast(Settings.getNotSignedInText(), appContext);
    } else {
      messenger.showLongToast(Settings.getNotSignedInText()+" -6586", appContext);
    }
  }


  /**
   * Only "da", in any letter case, counts as success. On success the razno row is saved with the
   * shared fields and the sign-in buttons refresh; any other value gives the "03-" message. The
   * local messenger shadows the field.
   */
  public void handleCreateAccountResult(String val) {

    StringUtils messenger = new StringUtils();
    String poruka;

    if(val.toLowerCase().equals("da")) {

      new RaznoDao().updateRaznoRow("1", com.aldevia.pepint.AppRegistry.getSession().unescapeEmail(escapedEmail), escapedEmail, password, "1", sessionId, AppConstants.rowTag.toLowerCase());
      SignInFragment.updateButtons();

      poruka = Settings.getSignedInText();
      messenger.showLongToast(String.format(poruka, com.aldevia.pepint.AppRegistry.getSession().unescapeEmail(escapedEmail)), appContext);

    } else {

      poruka = "03-" + Settings.getCannotRegisterText();
      messenger.showLongToast(String.format(poruka, com.aldevia.pepint.AppRegistry.getSession().unescapeEmail(escapedEmail)), appContext);
    }
  }


  public void handleSignInLookup(String[] objekti) {
    new SignInFragment().handleLoginResult(objekti);
  }


  public void handleUnregisterResult(String[] objekti) {
    new SignInFragment().handleLoginResultSimple(objekti);
  }


  /**
   * Same as startTask but with no online check, so the pull starts even when offline.
   */
  public void startRedTask(Context context, String email, String requestCode) {

    ProgressDialog2 progressDialog = new ProgressDialog2(context);
    progressDialog.setMessage(AppConstants.progressMessage);

    UserDataPullTask task = new UserDataPullTask(progressDialog, email, requestCode);
    // The thread pool executor lets this task run alongside other AsyncTasks instead of queuing
    // behind them on the serial default.
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    com.aldevia.pepint.AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#ff0000"));
    TimerFlags.setWaiting(true);
    new CanvasTimeout(task, TimerFlags.smallLimit);

  }


  public void startTask(Context context, String email, String requestCode) {

    if(!NetworkUtils.isOnline(context)) { // Nema internet
      messenger.showLongToast(Settings.getNoInternetText(), context);
      return;
    }

    ProgressDialog2 progressDialog = new ProgressDialog2(context);
    progressDialog.setMessage(AppConstants.progressMessage);

    UserDataPullTask task = new UserDataPullTask(progressDialog, email, requestCode);
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    com.aldevia.pepint.AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#ff0000"));
    TimerFlags.setWaiting(true);
    new CanvasTimeout(task, TimerFlags.smallLimit);

  }


  // Removes the account of the e-mail key from the cloud: its data rows, then its razno row.
  public void unregister(final Context context, final String key, String request) {

    // An offline device returns before any dialog or task is created.
    if(!NetworkUtils.isOnline(context)) { // Nema internet
      messenger.showLongToast(Settings.getNoInternetText(), context);
      return;
    }

    final ProgressDialog2 progressDialog = new ProgressDialog2(context);
    progressDialog.setMessage(AppConstants.progressMessage);
    progressDialog.show();

    // If the user lookup fails (field 0 not "1"), that result is returned unchanged and nothing is
    // deleted. Otherwise the podaci rows owned by the escaped key go first, then the razno row
    // where demo is 'ne' whose postavkee equals user[4]. Only the second delete's result is
    // returned. Single quotes are doubled so each value stays one SQL string literal.
    AsyncTask<Object, Integer, String[]> removeTask = new AsyncTask<Object, Integer, String[]>() {
      @Override
      protected String[] doInBackground(Object... params) {
        String[] user = new com.aldevia.pepint.cloud.CloudSync().getUserData(key);
        if(!user[0].equals("1")) return user;
        com.aldevia.pepint.cloud.FieldDeleter.deleteTable("delete from podaci where vlasnik='" + StringUtils.escapeEmail(key).replace("'", "''") + "'");
        return com.aldevia.pepint.cloud.FieldDeleter.deleteTable("delete from razno where demo = 'ne' AND postavkee='" + user[4].replace("'", "''") + "'");
      }

      @Override
      protected void onPostExecute(String[] result) {
        // Runs on the UI thread and undoes the setup done in unregister. On success it replaces
        // the message with the deleted-in-cloud text plus the key before passing the result on.
        TimerFlags.setWaiting(false);
        progressDialog.dismiss();
        com.aldevia.pepint.AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#000000"));
        if(result[0].equals("1")) result[1] = context.getString(com.aldevia.zgvrtici.R.string.deleted_in_cloud) + " " + key;
        handleUnregisterResult(result);
      }

      @Override
      protected void onCancelled() {
        // A cancellation becomes a failure result with a timeout message, so the same cleanup and
        // result handling run as on completion.
        onPostExecute(new String[]{"0", "Pull took too long time.\nCheck Internet connection."});
      }
    };
    removeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    com.aldevia.pepint.AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#ff0000"));
    TimerFlags.setWaiting(true);
    new CanvasTimeout(removeTask, TimerFlags.smallLimit);
  }


  /**
   * The shared fields are overwritten before any check, so even a rejected attempt replaces them.
   * Checks run in this order: already signed in, offline, invalid address, short password,
   * mismatch. The first razno row must exist, because get(0) is called on an empty list too.
   */
  public void tryRegister(Context context, String email, String newPassword, String passwordAgain) {

    escapedEmail = StringUtils.escapeEmail(email);
    appContext = context;
    password = newPassword;

    List<Account> listRazno = com.aldevia.pepint.db.ArchiveStore.getAllRazno();
    Account razno = listRazno.get(0);
    String verzija = Account.getVersion();

    if(verzija.length() > 1) {
      String poruka = "01-" + Settings.getCannotRegisterText();
      messenger.showLongToast(String.format(poruka, listRazno.get(0).getLogin()), context);
      return;
    }

    if(!NetworkUtils.isOnline(context)) { // Nema internet
      messenger.showLongToast(Settings.getNoInternetText(), context);
      return;
    }

    if(!StringUtils.isValidEmail(email)) {
      messenger.showLongToast(Settings.getInvalidEmailText(), context);
      return;
    }

    // Example: with getStep() returning 5, a password needs at least 6 characters; a 5-character
    // one is rejected.
    if(newPassword.length() < Settings.getStep() + 1) {
      messenger.showShortToast(Settings.getPasswordTooShortText(), context);
      return;
    }

    if(!newPassword.equals(passwordAgain)) {
      messenger.showLongToast(Settings.getPasswordsDifferText(), context);
      return;
    }

    startTask(context, email, AppConstants.registerRequest);

  }


  /**
   * Login continues only when field 0 is "1" and field 1 equals the stored "pa" column. Every path
   * resets the toolbar title to black.
   */
  public void handleResult(String[] objekti) {
    String str;
    if(objekti[0].equals("1")) {

      String pass = RaznoDao.selectRaznoColumn("pa"); // Sifra
      if(pass.equals(objekti[1])) {
        com.aldevia.pepint.AppRegistry.getHost().continueLogin(FtpConfig.getLastStatus(), com.aldevia.pepint.AppRegistry.getCallback());
      } else {
        str = com.aldevia.pepint.AppRegistry.getMainActivity().getApplicationContext().getString(com.aldevia.zgvrtici.R.string.invalid_login);
      }

    } else {
      str = com.aldevia.pepint.AppRegistry.getMainActivity().getApplicationContext().getString(com.aldevia.zgvrtici.R.string.no_data_from_cloud);
    }
    com.aldevia.pepint.AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#000000"));

  }


}
