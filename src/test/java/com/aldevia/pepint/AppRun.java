package com.aldevia.pepint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.aldevia.pepint.codec.StringUtils;
import com.aldevia.pepint.crypto.Md5Hasher;
import com.aldevia.pepint.db.ArchiveStore;
import com.aldevia.pepint.db.RaznoDao;
import com.aldevia.pepint.message.MessagePaths;
import com.aldevia.zgvrtici.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubs.StubServers;

/** The app on a fresh install with the stand-in servers running, launched as the launcher does; what its user does and sees. */
public class AppRun {
    /** A note's id is the second it is saved in, so no two notes are saved in the same second. */
    private static String lastId = "";
    public final StubServers servers;
    public ActivityController<? extends Activity> controller;
    public Activity activity;

    /** Starts the stand-in servers in target/dir; the app is not installed yet. */
    public AppRun(String dir) throws Exception {
        servers = StubServers.start(new File("target/" + dir));
        fresh();
    }

    /** What a fresh install has: no local database, nothing selected or remembered. */
    private void fresh() {
        if (DatabaseHolder.getDatabase() != null) DatabaseHolder.getDatabase().close();
        DatabaseHolder.setDatabase(null);
        RuntimeEnvironment.getApplication().deleteDatabase("pepint.db");
        AppConstants.setLastPlace("");
        AppConstants.setQueryText("");
        AppConstants.setCurrentRoute("");
        Settings.setCounter(0);
        Settings.setUploaded(false);
    }

    /** Starts the manifest's launcher activity and waits until its start tasks are done. */
    public Activity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        controller = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        activity = controller.get();
        settle();
        return activity;
    }

    public void install() throws Exception {
        fresh();
        launch();
    }

    /** The razno row a sign-in on the sign-in screen leaves. */
    public void signIn(String email) {
        new RaznoDao().updateRaznoRow("1", email, StringUtils.escapeEmail(email), Md5Hasher.md5Hex("secret"), "1",
                new StringUtils().generateId(), AppConstants.rowTag);
    }

    /** A place as a cloud pull leaves it in the archive (before the app starts). */
    public void store(String putic, String text) {
        new ArchiveStore(RuntimeEnvironment.getApplication()).openDatabase();
        ArchiveStore.insertArchive(new String[]{putic, "", "id-" + putic.hashCode(), "", "1"});
        ArchiveStore.updateBlob("putic", putic, "blob3", text.getBytes());
    }

    /** A file in the storage folder, which the compose screen attaches from. */
    public void put(String name, byte[] content) throws IOException {
        Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(), content);
    }

    public void offline() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    public <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    public CharSequence text() {
        return ((TextView) view(R.id.tvText)).getText();
    }

    public AppRun type(int field, String text) {
        ((EditText) view(field)).setText(text);
        return this;
    }

    /** A drawer item; toasts from before are forgotten. */
    public void drawer(int item) {
        ShadowToast.reset();
        ((NavigationView) view(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    public String click(int button) throws InterruptedException {
        return click(view(button));
    }

    /** Clicks and waits until the app shows a message (its tasks run meanwhile); returns the message. */
    public String click(View button) throws InterruptedException {
        int before = ShadowToast.shownToastCount();
        button.performClick();
        waitFor(() -> ShadowToast.shownToastCount() != before);
        return toast();
    }

    public AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public void answer(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    public void confirm() {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    public String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Registers through the drawer's register & sign in screen; returns the message shown. */
    public String register(String email, String password) throws InterruptedException {
        drawer(R.id.drawer_item_regaandsign);
        return type(R.id.signInEmail, email).type(R.id.signInPassword, password).type(R.id.signInPasswordAgain, password).click(R.id.btnRegister);
    }

    /** The compose screen, opened from the fab as a note. */
    public void note() {
        view(R.id.fab).performClick();
        idle();
        answer(DialogInterface.BUTTON_NEGATIVE);
    }

    /** Picks the storage folder's file in the compose screen; the app names it in the text. */
    public void attach(String file) throws InterruptedException {
        view(R.id.btnAttch).performClick();
        idle();
        AlertDialog chooser = dialog();
        for (int i = 0; i < chooser.getListView().getCount(); i++)
            if (file.equals(chooser.getListView().getItemAtPosition(i))) shadowOf(chooser).clickOnItem(i);
        waitFor(() -> ((TextView) view(R.id.etStoreText)).getText().toString().contains(file));
    }

    /** A note written in the compose screen, the file attached when not null, saved and pushed, then back to the tabs.
     *  Returns its text as saved. */
    public String compose(String text, String file) throws InterruptedException {
        note();
        if (file != null) attach(file);
        EditText body = view(R.id.etStoreText);
        body.setText(text + body.getText());
        String saved = body.getText().toString();
        waitFor(() -> !MessagePaths.randomId().equals(lastId));
        view(R.id.btnSaveAndPush).performClick();
        settle();
        lastId = MessagePaths.randomId();
        activity.onBackPressed();
        settle();
        return saved;
    }

    /** The content list: each group, and each child as group/child. */
    public List<String> listed() {
        ExpandableListAdapter a = this.<ExpandableListView>view(R.id.frmContentListRow).getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int g = 0; g < a.getGroupCount(); g++) {
            rows.add(String.valueOf(a.getGroup(g)));
            for (int c = 0; c < a.getChildrenCount(g); c++) rows.add(a.getGroup(g) + "/" + a.getChild(g, c));
        }
        return rows;
    }

    /** Taps the first row of the content list whose label, or group/label for a child, starts with label. */
    public void tap(String label) throws InterruptedException {
        ExpandableListView list = view(R.id.frmContentListRow);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++)
            for (int c = -1; c < a.getChildrenCount(g); c++) {
                Object row = c < 0 ? a.getGroup(g) : a.getChild(g, c);
                if (!String.valueOf(row).startsWith(label) && !(c >= 0 && (a.getGroup(g) + "/" + row).startsWith(label))) continue;
                if (c >= 0) list.expandGroup(g);
                list.performItemClick(null, list.getFlatListPosition(c < 0 ? ExpandableListView.getPackedPositionForGroup(g)
                        : ExpandableListView.getPackedPositionForChild(g, c)), 0);
                settle();
                return;
            }
        throw new AssertionError(label + " not listed in " + listed());
    }

    /** The first column of the local database's answer to sql, row by row. */
    public List<String> rows(String sql, String... args) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = DatabaseHolder.getDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) rows.add(c.getString(0));
        }
        return rows;
    }

    /** The first column of the server's answer to sql, null when there is no row. */
    public String server(String sql, String... args) throws Exception {
        try (Connection c = servers.db(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) ps.setString(i + 1, args[i]);
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        }
    }

    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper (the tasks' background threads run on their own) until done, at most 20 s. */
    public void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; last toast: " + toast());
            idle();
        }
        idle();
    }

    /** Waits until the app's AsyncTasks have finished and their results have been handled. */
    public void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] quiet = {0};
        waitFor(() -> (quiet[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet[0] + 1 : 0) > 5);
    }
}
