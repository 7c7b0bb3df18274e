package com.aldevia.pepint.message;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.DatabaseHolder;
import com.aldevia.pepint.MainActivityWMenus;
import com.aldevia.pepint.Settings;
import com.aldevia.pepint.codec.StringUtils;
import com.aldevia.pepint.crypto.Md5Hasher;
import com.aldevia.pepint.db.RaznoDao;
import com.aldevia.zgvrtici.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Steps of the issue-6 tests: the app launched and signed in, notes written in the compose screen, the content list, waiting. */
public class ComposeRun {
    public static final String EMAIL = "ana@example.com";
    /** A note's id is the second it is saved in, so no two notes are saved in the same second. */
    private static String lastId = "";

    /** A fresh install started as the launcher starts it, with the razno row a sign-in leaves. */
    public static MainActivityWMenus launch() throws InterruptedException {
        if (DatabaseHolder.getDatabase() != null) DatabaseHolder.getDatabase().close();
        DatabaseHolder.setDatabase(null);
        AppConstants.setLastPlace("");
        AppConstants.setQueryText("");
        AppConstants.setCurrentRoute("");
        Settings.setCounter(0);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivityWMenus a = Robolectric.buildActivity(MainActivityWMenus.class, launch).setup().get();
        new RaznoDao().updateRaznoRow("1", EMAIL, StringUtils.escapeEmail(EMAIL), Md5Hasher.md5Hex("secret"), "1", "s1", AppConstants.rowTag);
        settle();
        return a;
    }

    /** A note written in the compose screen opened from the fab, with the storage folder's file picked when not null, saved. Returns its text as saved. */
    public static String compose(Activity a, String text, String file) throws InterruptedException {
        a.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        EditText body = a.findViewById(R.id.etStoreText);
        if (file != null) {
            a.findViewById(R.id.btnAttch).performClick();
            ShadowLooper.idleMainLooper();
            AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
            ListView list = chooser.getListView();
            for (int i = 0; i < list.getCount(); i++) if (file.equals(list.getItemAtPosition(i))) shadowOf(chooser).clickOnItem(i);
            waitFor(() -> body.getText().toString().contains(file));
        }
        body.setText(text + body.getText());
        String saved = body.getText().toString();
        waitFor(() -> !MessagePaths.randomId().equals(lastId));
        a.findViewById(R.id.btnSaveAndPush).performClick();
        settle();
        lastId = MessagePaths.randomId();
        a.onBackPressed();
        settle();
        return saved;
    }

    /** The labels of the content list's rows, top to bottom. */
    public static List<String> rows(Activity a) {
        ExpandableListView list = a.findViewById(R.id.frmContentListRow);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) rows.add(String.valueOf(list.getItemAtPosition(i)));
        return rows;
    }

    public static void tap(Activity a, String row) throws InterruptedException {
        ExpandableListView list = a.findViewById(R.id.frmContentListRow);
        int i = rows(a).indexOf(row);
        list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
        settle();
    }

    /** Runs the main looper until done holds (background threads run on their own), at most 20 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the app's AsyncTasks have finished and their results have been handled. */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] quiet = {0};
        waitFor(() -> (quiet[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet[0] + 1 : 0) > 5);
    }
}
