package com.aldevia.pepint.cloud2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.widget.EditText;

import com.aldevia.pepint.DatabaseHolder;
import com.aldevia.pepint.crypto.Md5Hasher;
import com.aldevia.zgvrtici.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import stubs.StubServers;

/** The app as its user runs it, launched as AppStart does, with the stand-in servers running (for the cloud account tests). */
public class AccountScreens {
    public final StubServers servers;
    public Activity activity;
    private NetworkInfo network;

    public AccountScreens(String dir) throws Exception {
        servers = StubServers.start(new File("target/" + dir));
        install();
    }

    /** A fresh install: no local database, the launcher activity started. */
    public void install() throws Exception {
        if (DatabaseHolder.getDatabase() != null) DatabaseHolder.getDatabase().close();
        DatabaseHolder.setDatabase(null);
        RuntimeEnvironment.getApplication().deleteDatabase("pepint.db");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ShadowLooper.idleMainLooper();
    }

    public void drawer(int item) {
        ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
    }

    public AccountScreens type(int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
        return this;
    }

    public void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    /** Clicks and waits for the message the app shows (the tasks run on their executors meanwhile). */
    public String click(int button) throws InterruptedException {
        int before = ShadowToast.shownToastCount();
        activity.findViewById(button).performClick();
        return shown(before);
    }

    public static String shown(int before) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (ShadowToast.shownToastCount() == before) {
            assertTrue("no message shown", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Registers through the drawer's register & sign in screen. */
    public String register(String email, String password) throws InterruptedException {
        drawer(R.id.drawer_item_regaandsign);
        type(R.id.signInEmail, email).type(R.id.signInPassword, password).type(R.id.signInPasswordAgain, password);
        return click(R.id.btnRegister);
    }

    /** The first column of the server's answer to sql, null when there is no row. */
    public String server(String sql, String... args) throws Exception {
        try (Connection c = servers.db(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) ps.setString(i + 1, args[i]);
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        }
    }

    public static String md5(String s) {
        return Md5Hasher.md5Hex(s);
    }
}
