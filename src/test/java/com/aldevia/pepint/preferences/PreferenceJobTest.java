package com.aldevia.pepint.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.ListView;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.AppRun;
import com.aldevia.pepint.DatabaseHolder;
import com.aldevia.zgvrtici.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A preference ticked on the preferences screen is kept in the razno row and shown again after a restart. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceJobTest {
    @Test
    public void changedPreferenceIsKeptAfterRestart() throws Exception {
        AppRun app = new AppRun("stubs-prefs");
        try {
            AppConstants.setSimpleMessage(false);
            app.launch();
            app.drawer(R.id.drawer_preferences);
            shadowOf((ListView) app.view(R.id.listViewPreferences)).performItemClick(0);
            app.idle();
            assertEquals(app.activity.getString(R.string.update_passed), ShadowToast.getTextOfLatestToast());
            assertEquals("EN;100000", app.rows("select sv from razno where id='1'").get(0));

            app.controller.pause().stop().destroy();
            DatabaseHolder.getDatabase().close(); // a new process: nothing kept but the database file
            DatabaseHolder.setDatabase(null);
            AppConstants.setSimpleMessage(false);
            app.launch();
            app.drawer(R.id.drawer_preferences);
            ListView list = (ListView) app.view(R.id.listViewPreferences);
            assertEquals(app.activity.getString(R.string.simplemessage), ((CloudItem) list.getAdapter().getItem(0)).getTitle());
            assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.cbPrefItem)).isChecked());
            assertTrue(AppConstants.isSimpleMessage());
        } finally {
            app.servers.stop();
        }
    }
}
