package com.aldevia.pepint.note;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.DatabaseHolder;
import com.aldevia.pepint.Settings;
import com.aldevia.pepint.db.ArchiveStore;
import com.aldevia.zgvrtici.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.StubServers;

/** The app on a fresh install, launched as AppStart does, with the stand-in servers running; what its user sees and does. */
public class LocalScreens {
    public final StubServers servers;
    public ActivityController<? extends Activity> controller;
    public Activity activity;

    public LocalScreens(String dir) throws Exception {
        servers = StubServers.start(new File("target/" + dir));
        closeDatabase();
        RuntimeEnvironment.getApplication().deleteDatabase("pepint.db");
        AppConstants.setLastPlace("");
        AppConstants.setQueryText("");
        Settings.setCounter(0);
    }

    static void closeDatabase() {
        if (DatabaseHolder.getDatabase() != null) DatabaseHolder.getDatabase().close();
        DatabaseHolder.setDatabase(null);
    }

    public Activity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        controller = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        idle();
        return activity = controller.get();
    }

    /** A place as a cloud pull leaves it in the archive (before the app starts). */
    public static void store(String putic, String text) {
        new ArchiveStore(RuntimeEnvironment.getApplication()).openDatabase();
        ArchiveStore.insertArchive(new String[]{putic, "", "id-" + putic.hashCode(), "", "1"});
        ArchiveStore.updateBlob("putic", putic, "blob3", text.getBytes());
    }

    public static List<String> rows(String sql, String... args) {
        List<String> rows = new ArrayList<>();
        Cursor c = DatabaseHolder.getDatabase().rawQuery(sql, args);
        while (c.moveToNext()) rows.add(c.getString(0));
        c.close();
        return rows;
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Clicks and waits until the app shows a message (its tasks run meanwhile); returns the message. */
    public String toastAfter(View button) throws InterruptedException {
        int before = ShadowToast.shownToastCount();
        button.performClick();
        long end = System.currentTimeMillis() + 20000;
        do {
            idle();
            Thread.sleep(10);
            assertTrue("no message shown", System.currentTimeMillis() < end);
        } while (ShadowToast.shownToastCount() == before);
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    public void drawer(int item) {
        ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    public View view(int id) {
        return activity.findViewById(id);
    }

    /** The content screen's list: each group, and each child as group/child. */
    public List<String> listed() {
        ExpandableListAdapter a = ((ExpandableListView) view(R.id.frmContentListRow)).getExpandableListAdapter();
        List<String> shown = new ArrayList<>();
        for (int g = 0; g < a.getGroupCount(); g++) {
            shown.add((String) a.getGroup(g));
            for (int c = 0; c < a.getChildrenCount(g); c++) shown.add(a.getGroup(g) + "/" + a.getChild(g, c));
        }
        return shown;
    }

    /** Taps a child of the content list. */
    public void open(String child) {
        ExpandableListView list = (ExpandableListView) view(R.id.frmContentListRow);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++)
            for (int c = 0; c < a.getChildrenCount(g); c++)
                if (a.getChild(g, c).equals(child)) {
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    idle();
                    return;
                }
        throw new AssertionError(child + " not listed in " + listed());
    }

    public CharSequence text() {
        return ((TextView) view(R.id.tvText)).getText();
    }

    /** Whether a view showing this text is on screen (e.g. a Snackbar). */
    public boolean shows(String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
