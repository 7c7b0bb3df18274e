package com.aldevia.pepint;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.aldevia.pepint.choice.ActionChooserActivity;
import com.aldevia.pepint.cloud2.SignInFragment;
import com.aldevia.pepint.codec.StringUtils;
import com.aldevia.pepint.content.ContentFragment;
import com.aldevia.pepint.db.ArchiveStore;
import com.aldevia.pepint.db.RaznoDao;
import com.aldevia.pepint.location.LocationThread;
import com.aldevia.pepint.password.ChangePasswordFragment;
import com.aldevia.pepint.preferences.PreferencesFragment;
import com.aldevia.pepint.received.ReceivedFragment;
import com.aldevia.pepint.settings.SettingsDbReader;
import com.aldevia.pepint.timer.TimerFlags;
import com.aldevia.pepint.ui.ProgressDialog2;
import com.aldevia.pepint.ui.TabsFragment;
import com.aldevia.zgvrtici.R;

/**
 * Launcher activity: registers the app state, shows the home tabs in containerFrameView and opens
 * every other screen on top of them (hide + add + addToBackStack).
 */
public class MainActivityWMenus extends MainMeniAux implements NavigationView.OnNavigationItemSelectedListener {
    public static FragmentManager fragmentManager;
    public static View pullButton, firstTabButton, secondTabButton;
    public static Context appContext, activityContext;
    static View pasteButton;
    static FloatingActionButton fab;
    static Menu mainMenu;
    static final String TABS = "tabs";
    DrawerLayout drawer;
    NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        appContext = getApplicationContext();
        activityContext = this;
        AppRegistry.setMainActivity(this);
        AppRegistry.setToolbar(toolbar);
        AppRegistry.setBaseContext(getBaseContext());
        AppRegistry.setAppContext(this);
        new ArchiveStore(this).openDatabase();
        new SettingsDbReader();

        drawer = (DrawerLayout) findViewById(R.id.drawerLayout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.main_drawer_open, R.string.main_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);

        View.OnClickListener buttons = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.pullButton: loadContent(); break;
                    case R.id.firstTabButton: showTab(0); break;
                    case R.id.secondTabButton: showTab(1); break;
                    case R.id.pasteButton: pasteForFind(); break;
                    case R.id.fab:
                        new ActionChooserActivity(MainActivityWMenus.this, fragmentManager.beginTransaction(),
                                fragmentManager.findFragmentById(R.id.containerFrameView)).showChoiceDialog();
                        break;
                }
            }
        };
        pullButton = findViewById(R.id.pullButton);
        firstTabButton = findViewById(R.id.firstTabButton);
        secondTabButton = findViewById(R.id.secondTabButton);
        pasteButton = findViewById(R.id.pasteButton);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        for (View v : new View[]{pullButton, firstTabButton, secondTabButton, pasteButton, fab})
            v.setOnClickListener(buttons);

        fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (fragmentManager.getBackStackEntryCount() > 0)
                    hideFab();
                else if (Settings.getCounter() == 0)
                    showFab();
                supportInvalidateOptionsMenu();
            }
        });
        if (savedInstanceState == null)
            fragmentManager.beginTransaction().add(R.id.containerFrameView, new TabsFragment(), TABS).commit();
    }

    /**
     * The pull button: reloads the content list the way the current query type asks for.
     */
    static void loadContent() {
        switch (AppConstants.getQueryType()) {
            case "ACTIONPATHSHOW":
                AppConstants.setQueryText("ACTIONLIJEVODESNO");
                showTab(0);
                ContentFragment.loadPage(AppConstants.getLastPlace());
                break;
            case "ACTIONSHOWPULLED":
                AppConstants.setQueryText("ACTIONPULL");
                showTab(0);
                ContentFragment.reloadForCurrentItem();
                break;
            case "ACTIONPULL":
                ContentFragment.reloadForCurrentItem();
                break;
            case "ACTIONPRVIPUTA":
                AppConstants.setQueryText("ACTIONLIJEVODESNO");
                ContentFragment.refreshAll();
                break;
            case "ACTIONREADNOTE":
            case "-Note":
                ContentFragment.loadPage("");
                break;
            default:
                ContentFragment.refreshKeepingPosition();
                break;
        }
    }

    static void showTab(int i) {
        TabsFragment tabs = (TabsFragment) fragmentManager.findFragmentByTag(TABS);
        if (tabs != null && tabs.viewPager != null)
            tabs.viewPager.setCurrentItem(i);
    }

    void openScreen(Fragment screen) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment top = fragmentManager.findFragmentById(R.id.containerFrameView);
        if (top != null)
            transaction.hide(top);
        String tag = screen.getClass().getSimpleName();
        transaction.add(R.id.containerFrameView, screen, tag).addToBackStack(tag).commit();
    }

    boolean runAction(int id) {
        switch (id) {
            case R.id.drawer_item_regaandsign: openScreen(new SignInFragment()); break;
            case R.id.item_main_settings:
            case R.id.drawer_preferences: openScreen(new PreferencesFragment()); break;
            case R.id.drawer_change_password: openScreen(new ChangePasswordFragment()); break;
            case R.id.drawer_received:
                AppConstants.setComposeMode("");
                openScreen(new ReceivedFragment());
                break;
            case R.id.item_main_find:
            case R.id.drawer_find:
                AppConstants.setComposeMode(AppConstants.FIND_MODE);
                openScreen(new ReceivedFragment());
                break;
            case R.id.item_main_location:
            case R.id.drawer_my_location:
                AppConstants.setCurrentRoute("");
                locate(AppConstants.MODE_SEND);
                break;
            case R.id.drawer_save_location: locate(Settings.getSaveMode()); break;
            case R.id.drawer_distances: locate(AppConstants.MODE_CALCULATE); break;
            case R.id.drawer_delete:
                if (!warnNothingSelected(navigationView)) confirmDelete(getString(R.string.main_delete), this);
                break;
            case R.id.drawer_delete_cloud:
                if (!warnNothingSelected(navigationView)) confirmCloudDelete(getString(R.string.main_delete_cloud), this);
                break;
            case R.id.item_main_pull: new CloudPullTasks().pullRaws(pullWord(), "", new ProgressDialog2(this)); break;
            case R.id.drawer_pull_data: new CloudPullTasks().pullRawsWithProgress(pullWord(), "", new ProgressDialog(this)); break;
            case R.id.drawer_pull_group: new CloudPullTasks().pullGroup(AppConstants.getCachedPath()); break;
            case R.id.drawer_pull_plugins: new CloudPullTasks().pullPlugins(this, ""); break;
            case R.id.drawer_plugin_about: new CloudPullTasks().pullPluginAbout(this); break;
            case R.id.drawer_pull_notes:
                if (new CloudPullTasks().isLoggedIn()) new CloudPullTasks().pullNotesAndMessages(this, AppConstants.getLastPlace().equals("")
                        ? RaznoDao.selectRaznoColumn("sr") + AppConstants.SEPARATOR : AppConstants.getLastPlace());
                break;
            case R.id.drawer_check_update: ContentFragment.refreshAndNotify(); break;
            default: return false;
        }
        return true;
    }

    /** The owner whose raws are pulled: the e-mail in the selected place, else the signed-in one. */
    private String pullWord() {
        String word = StringUtils.firstEmail(AppConstants.getLastPlace());
        return word.equals("") ? RaznoDao.selectRaznoColumn("sr") : word;
    }

    void locate(String mode) {
        Settings.setLocateMode(mode);
        TimerFlags.setSent(false);
        AppRegistry.setAppContext(this);
        requestLocation("");
    }

    void pasteForFind() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
            String text = String.valueOf(clipboard.getPrimaryClip().getItemAt(0).coerceToText(this));
            AppConstants.setCurrentDesc(text);
            showToast(getString(R.string.main_pasted) + " " + text);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        mainMenu = menu;
        showCall(false);
        pasteButton.setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return runAction(item.getItemId()) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        drawer.closeDrawer(GravityCompat.START);
        return runAction(item.getItemId());
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }

    private static void showCall(boolean visible) {
        if (mainMenu != null)
            mainMenu.setGroupVisible(R.id.group_text_call, visible);
    }

    public static void showFab() {
        if (fab != null) fab.show();
    }

    public static void hideFab() {
        if (fab != null) fab.hide();
    }

    /** Text tab: its call item is shown. */
    public static void updateMenus() {
        showCall(true);
    }

    public static void refreshOptionsMenu() {
        showCall(false);
    }

    public static void refreshMenus() {
        showCall(false);
    }

    public static void refreshMenu() {
        showCall(false);
    }

    /** Received / Find list: the paste button puts the clipboard text into the Find field. */
    public static void setPasteButton() {
        if (pasteButton != null) pasteButton.setVisibility(View.VISIBLE);
    }

    public static void showToast(String message) {
        AppRegistry.getSession().showLongToast(message, appContext);
    }

    public static void showInfo(String info) {
        showToast(info);
        AppConstants.setQueryText("ACTIONPULL");
        pullButton.performClick();
    }

    public static void onPullResult(String[] result) {
        showToast(result[1]);
        if (result[0].equals("1")) {
            AppConstants.setQueryText("ACTIONSHOWPULLED");
            pullButton.performClick();
        }
    }

    private void showResult(String[] result, String queryType) {
        AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#000000"));
        if (AppRegistry.getCallback() != null)
            AppRegistry.getCallback().dismiss();
        AppRegistry.getSession().showLongToast(result[1], this);
        if (result[0].equals("1")) {
            AppConstants.setQueryText(queryType);
            pullButton.performClick();
        }
    }

    public void handleUploadResult(String[] result) {
        showResult(result, "ACTIONSHOWPULLED");
    }

    public void handleSaveResult(String[] result) {
        showResult(result, "ACTIONSHOWPULLED");
    }

    public void handleAboutResult(String[] result) {
        showResult(result, "ACTIONSHOWPULLED");
    }

    public void handleSyncResult(String[] result) {
        showResult(result, "ACTIONSHOWPULLED");
    }

    /** pullCurrentPlugin has set the last place to the plugin's path. */
    public void handleStatusResult(String[] result) {
        showResult(result, "ACTIONPATHSHOW");
    }

    /** Also called on a new, unattached instance (ParamsTask): static state only. */
    public void handleSignInResult(String[] result) {
        AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#000000"));
        if (result[0].equals("1")) {
            AppConstants.setQueryText("ACTIONPULL");
            pullButton.performClick();
        } else {
            showToast(result[1]);
        }
    }

    public void requestLocation(String provider) {
        ProgressDialog2 progress = new ProgressDialog2(this);
        progress.setMessage(getString(R.string.main_locating));
        progress.show();
        AppRegistry.setCallback(progress);
        AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#ff0000"));
        new LocationThread(provider).start();
    }

    public void onNetworkStatus(final String[] status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                endLocating(status[1]);
            }
        });
    }

    public void onLocationFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                endLocating(getString(R.string.enable_location_service));
            }
        });
    }

    private void endLocating(String message) {
        if (AppRegistry.getCallback() != null)
            AppRegistry.getCallback().dismiss();
        AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#000000"));
        AppRegistry.getSession().showLongToast(message, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                || grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == 11 && granted)
            requestLocation("");
        else if (requestCode == 11)
            showToast(getString(R.string.main_no_permission));
        else if (requestCode == 1 && !granted)
            showToast(getString(R.string.hasnopermissiontocall));
    }
}
