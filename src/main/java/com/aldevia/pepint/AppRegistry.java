package com.aldevia.pepint;

import android.content.Context;
import android.support.v7.widget.Toolbar;

import com.aldevia.pepint.codec.StringUtils;
import com.aldevia.pepint.message.ComposeFragment;
import com.aldevia.pepint.ui.ProgressDialog2;

/**
 * The app-wide objects, registered by the main activity when it starts.
 */
public class AppRegistry {

    private static MainActivityWMenus mainActivity;
    private static Toolbar toolbar;
    private static StringUtils session = new StringUtils();
    private static ProgressDialog2 callback;
    private static CloudPullTasks host = new CloudPullTasks();
    private static Context baseContext, appContext;
    private static ComposeFragment adapter;

    public static MainActivityWMenus getMainActivity() { return mainActivity; }
    public static void setMainActivity(MainActivityWMenus a) { mainActivity = a; }
    public static Toolbar getToolbar() { return toolbar; }
    public static void setToolbar(Toolbar t) { toolbar = t; }
    public static StringUtils getSession() { return session; }
    public static ProgressDialog2 getCallback() { return callback; }
    public static void setCallback(ProgressDialog2 p) { callback = p; }
    public static CloudPullTasks getHost() { return host; }
    public static Context getBaseContext() { return baseContext; }
    public static void setBaseContext(Context c) { baseContext = c; }
    public static Context getAppContext() { return appContext; }
    public static void setAppContext(Context c) { appContext = c; }
    public static ComposeFragment getAdapter() { return adapter; }
    public static void setAdapter(ComposeFragment f) { adapter = f; }
}
