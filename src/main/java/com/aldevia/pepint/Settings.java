package com.aldevia.pepint;

import android.widget.ProgressBar;

import com.aldevia.pepint.message.MessagePaths;
import com.aldevia.pepint.settings.Account;

/**
 * Session settings and the texts of the sign-in messages. The user's e-mail and the signed-in
 * state come from the local razno row (Account).
 */
public class Settings {

    private static String pickedRaw = "EN", rawKey = "", mailKey = "", lastRaw = "", queue = "";
    // The id last put into a compose path; before any, a fresh one that no typed path holds.
    private static String message = MessagePaths.randomId(), filePath = "", locateMode = "";
    private static String[] rawParts;
    private static int counter;
    private static ProgressBar progressBar;
    private static boolean downloaded, uploaded, busy, autoSync = true;

    public static String getPickedRaw() { return pickedRaw; }
    public static void setPickedRaw(String s) { pickedRaw = s; }
    public static String getDataSource() { return Account.getEmail(); }
    public static String getUserName() { return getDataSource(); }
    public static String getRawKey() { return rawKey; }
    public static void setRawKey(String s) { rawKey = s; }
    public static void setMailKey(String s) { mailKey = s; }
    public static String[] getRawParts() { return rawParts; }
    public static void setRawParts(String[] s) { rawParts = s; }
    public static boolean isMailEnabled() { return Account.getVersion().length() > 1; }
    public static void setUploaded(boolean b) { uploaded = b; }
    public static boolean isMailSent() { return uploaded; }
    public static void resetRaw(String s) { lastRaw = s; }
    public static String getLastRaw() { return lastRaw; }
    public static void clearQueue(String s) { queue = s; }
    public static int getCounter() { return counter; }
    public static void setCounter(int i) { counter = i; }
    public static String getMessage() { return message; }
    public static void setMessage(String s) { message = s; }
    public static String getFilePath() { return filePath; }
    public static void setFilePath(String s) { filePath = s; }
    public static ProgressBar getProgressBar() { return progressBar; }
    public static void setProgressBar(ProgressBar p) { progressBar = p; }
    public static void setDownloaded(boolean b) { downloaded = b; }
    public static boolean isDataLoaded() { return downloaded; }
    public static boolean isBusy() { return busy; }
    public static void setBusy(boolean b) { busy = b; }
    // Cloud keys carry PREFIX + SEPARATOR; a PREFIX + "-" form is dropped from them.
    public static String getPathPrefix() { return AppConstants.PREFIX; }
    public static String getLocateMode() { return locateMode; }
    public static void setLocateMode(String s) { locateMode = s; }
    public static String getSaveMode() { return "save"; }
    public static boolean isAutoSync() { return autoSync; }
    public static void setAutoSync(boolean b) { autoSync = b; }

    public static String getDispatchKey() { return "ZgVrtici"; }
    public static String getCannotRegisterText() { return "Can not register %s."; }
    public static String getSignedInText() { return "Signed in as %s."; }
    public static String getNoInternetText() { return "No internet connection"; }
    public static String getInvalidEmailText() { return "A valid e-mail address is required."; }
    public static int getStep() { return 5; }
    public static String getPasswordTooShortText() { return "The password is too short."; }
    public static String getPasswordsDifferText() { return "The passwords differ."; }
    public static String getNotSignedInText() { return "Not signed in"; }

    public static String getFtpHost() { return System.getProperty("ftp.host", "ftp.appserver.example"); }
    public static int getFtpPort() { return Integer.parseInt(System.getProperty("ftp.port", "21")); }
    public static String getFtpUser() { return System.getProperty("ftp.user", "zoopam"); }
    public static String getFtpPassword() { return System.getProperty("ftp.password", ""); }
}
