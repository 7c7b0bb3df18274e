package com.aldevia.pepint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.widget.ExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.aldevia.pepint.codec.StringUtils;
import com.aldevia.pepint.crypto.Md5Hasher;
import com.aldevia.pepint.db.RaznoDao;
import com.aldevia.zgvrtici.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Steps shared by the cloud tests: a fresh install started as the launcher starts it, signed in; menus, list taps, waiting. */
class CloudRun {
    /** A fresh install (no local database, no selection), signed in as the sign-in screen leaves it. */
    static MainActivityWMenus install(String email) {
        DatabaseHolder.setDatabase(null);
        RuntimeEnvironment.getApplication().deleteDatabase("pepint.db");
        AppConstants.setLastPlace("");
        AppConstants.setQueryText("");
        Settings.setUploaded(false);
        MainActivityWMenus a = Robolectric.buildActivity(MainActivityWMenus.class, RuntimeEnvironment.getApplication()
                .getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())).setup().get();
        new RaznoDao().updateRaznoRow("1", email, StringUtils.escapeEmail(email), Md5Hasher.md5Hex("secret7"), "1",
                new StringUtils().generateId(), AppConstants.rowTag);
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** The compose screen (fab -> note) with the file picked as attachment and the text typed, then "save and push". */
    static void compose(Activity a, File file, String text) throws InterruptedException {
        a.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        answer(DialogInterface.BUTTON_NEGATIVE);
        a.findViewById(R.id.btnAttch).performClick();
        ShadowLooper.idleMainLooper();
        ListView files = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < files.getCount(); i++)
            if (file.getName().equals(files.getItemAtPosition(i))) Shadows.shadowOf(files).performItemClick(i);
        EditText body = a.findViewById(R.id.etStoreText);
        waitFor(() -> body.length() > 0);
        body.setText(text);
        a.findViewById(R.id.btnSaveAndPush).performClick();
    }

    /** A drawer item; toasts from before are forgotten. */
    static void menu(Activity a, int id) {
        ShadowToast.reset();
        ((NavigationView) a.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void confirm() { answer(DialogInterface.BUTTON_POSITIVE); }

    /** Taps the entry of the content list whose text starts with label. */
    static void tap(Activity a, String label) {
        ExpandableListView list = a.findViewById(R.id.frmContentListRow);
        ExpandableListAdapter ad = list.getExpandableListAdapter();
        for (int g = 0; g < ad.getGroupCount(); g++)
            for (int c = 0; c < ad.getChildrenCount(g); c++)
                if (String.valueOf(ad.getChild(g, c)).startsWith(label)) {
                    list.expandGroup(g);
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    ShadowLooper.idleMainLooper();
                    return;
                }
        throw new AssertionError("no " + label + " in the list");
    }

    static String toast() { return String.valueOf(ShadowToast.getTextOfLatestToast()); }

    /** Runs the main looper (the tasks' background threads run on their own) until done, at most 20 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; last toast: " + toast());
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }
}
