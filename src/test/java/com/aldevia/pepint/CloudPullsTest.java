package com.aldevia.pepint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.aldevia.pepint.db.ArchiveDao;
import com.aldevia.pepint.db.ArchiveStore;
import com.aldevia.pepint.preferences.CloudItem;
import com.aldevia.zgvrtici.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.sql.Statement;

@RunWith(RobolectricTestRunner.class)
public class CloudPullsTest {
    static final String ME = "ivo$_horvat$mail_com", APP = "'zagreb$vrtici_example'", PLUGIN = "vodic$zoopam_com_hr";

    /** The drawer's pulls and the preferences' plugin language, against tables seeded as the server holds them. */
    @Test
    public void menuPullsStoreWhatTheServerHolds() throws Exception {
        AppRun app = new AppRun("stubs-pulls");
        try {
            try (Statement st = app.servers.db().createStatement()) {
                st.execute("INSERT INTO lstupd (appname, lstupd) VALUES (" + APP + ", '2024-05-01 10:00')");
                st.execute("INSERT INTO jezik (aplikacija, ime, jezik, abouto) VALUES (" + APP + ", 'Zagreb', 'EN,HR', 'EN=Guide/HR=Vodic'),"
                        + " ('" + PLUGIN + "', 'Vodic vodic@zoopam.com.hr', 'HR', '')");
                st.execute("INSERT INTO razno (postavkee, demo) VALUES ('" + ME + "', 'ne'), ('" + PLUGIN + "', 'da'), ('vodic$zoopam_com_en', 'da')");
                st.execute("INSERT INTO podaci (vlasnik, putic, yr, mzuid, sadrblst, puticftp) VALUES ('" + PLUGIN + "', 'Zoopam/" + PLUGIN
                        + "/Vodic/', 'o.jpg', 'p1', 'O vodicu', '/p/o.jpg'), ('" + ME + "', 'Zoopam/" + ME + "/Trips/t1/', 't.jpg', 'm1', 'Izlet', '/m/t.jpg'),"
                        + " ('" + ME + "', 'Zoopam/" + ME + "/Walks/w1/', 'k.jpg', 'm2', '', '/m/k.jpg')");
            }
            app.store("Zoopam/ivo-horvat@mail.com/Trips/", "Izleti");
            Activity a = app.launch();
            app.drawer(R.id.drawer_pull_notes); // signed out: told so, nothing pulled
            assertTrue(app.toast().startsWith(a.getString(R.string.you_are_not_logged_in)));
            app.signIn("ivo-horvat@mail.com");
            app.tap("ivo-horvat@mail.com/Trips");
            app.drawer(R.id.drawer_pull_data); // the rows of the selected place's owner, a hyphenated address
            app.waitFor(() -> app.toast().startsWith("Pulled: 2\nInserted: 2\nUpdated: 0"));
            assertEquals("ivo-horvat@mail.com/Trips/", AppConstants.getLastPlace()); // still the selected place
            String mine = "Zoopam/ivo-horvat@mail.com/Trips/t1/";
            assertEquals("Izlet /m/t.jpg", new String(ArchiveStore.getBlob("blob3", "putic", mine)) + " " + ArchiveDao.selectValueByPutic(mine, "puticcloud"));
            app.servers.db().createStatement().execute("UPDATE podaci SET mzuid = 'm9' WHERE vlasnik = '" + ME + "'");
            app.drawer(R.id.drawer_pull_data); // both rows changed in the cloud: both updated and listed as received
            app.waitFor(() -> app.toast().startsWith("Pulled: 2\nInserted: 0\nUpdated: 2"));
            app.drawer(R.id.drawer_received);
            ListView received = a.findViewById(android.R.id.list);
            assertEquals("ivo-horvat@mail.com > Walks > w1", received.getItemAtPosition(received.getCount() - 1));
            a.onBackPressed();

            app.drawer(R.id.drawer_check_update);
            app.waitFor(() -> app.toast().equals("Last update: 2024-05-01 10:00"));

            ListView langs = pluginLanguage(app, 1);
            assertEquals("EN HR ALL", langs.getItemAtPosition(0) + " " + langs.getItemAtPosition(1) + " " + langs.getItemAtPosition(2));
            assertEquals("HR", Settings.getPickedRaw());

            app.drawer(R.id.drawer_pull_plugins); // the HR plugin only, whatever is selected
            app.waitFor(() -> app.toast().equals("Pulled: 1\nInserted: 1\nDeleted: 0"));
            app.tap("vodic@zoopam.com.hr");
            app.drawer(R.id.drawer_plugin_about); // its HR folder, as the language's abouto maps it
            app.waitFor(() -> app.toast().equals("About Plugin inserted."));
            String about = "Zoopam/-Plugin/vodic@zoopam.com.hr/Vodic/";
            assertEquals("O vodicu /p/o.jpg", new String(ArchiveStore.getBlob("blob3", "putic", about)) + " " + ArchiveDao.selectValueByPutic(about, "puticcloud"));

            app.drawer(R.id.drawer_pull_group); // the plugins named after the selected group
            app.waitFor(() -> app.toast().startsWith("Pulled: 1\nInserted: 1"));
            assertEquals("1", ArchiveDao.selectValueByPutic("Zoopam/vodic@zoopam.com.hr/", "yp"));

            pluginLanguage(app, 2); // all languages: the EN plugin joins, the HR plugin keeps its About
            app.drawer(R.id.drawer_pull_plugins);
            app.waitFor(() -> app.toast().equals("Pulled: 2\nInserted: 1\nDeleted: 0"));
            app.servers.db().createStatement().execute("UPDATE razno SET demo = 'ne' WHERE postavkee = 'vodic$zoopam_com_en'");
            app.drawer(R.id.drawer_pull_plugins); // the EN plugin is gone from the cloud: deleted once
            app.waitFor(() -> app.toast().equals("Pulled: 1\nInserted: 0\nDeleted: 1"));
            assertEquals("O vodicu", new String(ArchiveStore.getBlob("blob3", "putic", about)));
        } finally {
            Settings.setPickedRaw("EN");
            app.servers.stop();
        }
    }

    /** The options menu's pull by an account whose address comes back from its cloud key as no valid one: told to sign in, no dialog left open. */
    @Test
    public void menuPullWithAnUnusableAddressClosesItsDialog() throws Exception {
        AppRun app = new AppRun("stubs-pulls");
        try {
            app.launch();
            app.register("_ivo@mail.com", "secret1"); // kept as ".ivo@mail.com"
            app.activity.onBackPressed();
            Shadows.shadowOf(app.activity).clickMenuItem(R.id.item_main_pull);
            app.idle();
            assertTrue(app.toast().startsWith(app.activity.getString(R.string.you_are_not_logged_in)));
            assertFalse(app.dialog().isShowing());
        } finally {
            app.servers.stop();
        }
    }

    /** Picks the row of the plugin language list in the preferences, back on the home screen; returns the list. */
    static ListView pluginLanguage(AppRun app, int row) throws InterruptedException {
        AlertDialog before = app.dialog();
        app.drawer(R.id.drawer_preferences);
        ListView prefs = app.view(R.id.listViewPreferences);
        for (int i = 0; i < prefs.getCount(); i++)
            if (((CloudItem) prefs.getItemAtPosition(i)).getTitle().contains(app.activity.getString(R.string.plugin_language)))
                prefs.performItemClick(prefs.getAdapter().getView(i, null, prefs), i, i);
        app.waitFor(() -> app.dialog() != before && app.dialog().getListView() != null);
        ListView langs = app.dialog().getListView();
        Shadows.shadowOf(langs).performItemClick(row);
        app.activity.onBackPressed();
        return langs;
    }
}
