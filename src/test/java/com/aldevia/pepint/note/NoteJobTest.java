package com.aldevia.pepint.note;

import static com.aldevia.pepint.note.LocalScreens.dialog;
import static com.aldevia.pepint.note.LocalScreens.idle;
import static com.aldevia.pepint.note.LocalScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevia.pepint.DatabaseHolder;
import com.aldevia.pepint.text.LinkSpan;
import com.aldevia.zgvrtici.R;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A note or place kept in the local archive: written, listed, opened, renamed, deleted. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the typed path first, before any compose path has an id
public class NoteJobTest {

    /** FAB, "Note", the compose screen's fields and its save button, as a signed-in user. */
    @Test
    public void noteWrittenInComposeIsListedAndOpened() throws Exception {
        LocalScreens app = new LocalScreens("stubs-note");
        try {
            app.launch();
            DatabaseHolder.getDatabase().execSQL("update razno set sr=?, pa=? where id='1'", // signed in
                    new Object[]{"ana@example.com", "5ebe2294ecd0e0f08eab7690d2a6ee69"});
            compose(app, false);
            assertEquals("ana@example.com", ((TextView) app.view(R.id.actw_towhom)).getText().toString());
            ((EditText) app.view(R.id.etStoreText)).setText("Buy milk");
            app.toastAfter(app.view(R.id.btnSaveAndPush));

            List<String> putics = rows("select putic from archive order by putic");
            assertEquals("Zoopam/ana@example.com/-Note/", putics.get(0)); // the folder's row, as a pull leaves it
            String putic = putics.get(1);
            assertTrue(putic, putic.matches("Zoopam/ana@example\\.com/-Note/[0-9-]+-n/"));
            String note = putic.split("/")[3];
            assertTrue(app.listed().toString(), app.listed().contains("-Note/" + note));
            app.open(note);
            assertEquals("Buy milk", app.text().toString());
        } finally {
            app.servers.stop();
        }
    }

    /** A stored place: its coordinates link, "Save as" a new name, then the drawer's delete with Yes. */
    @Test
    public void placeRenamedThenDeletedLeavesTheList() throws Exception {
        LocalScreens app = new LocalScreens("stubs-rename");
        try {
            LocalScreens.store("Zoopam/Trips/Zagreb-centre/", "Meet at <coords>45.81,15.97</coords>");
            LocalScreens.store("Zoopam/Trips/Homeland/", "Far");
            app.launch();
            app.open("Zagreb-centre");
            Spanned text = (Spanned) app.text();
            text.getSpans(0, text.length(), LinkSpan.class)[0].onClick(app.view(R.id.tvText));
            idle();
            AlertDialog actions = dialog();
            shadowOf(actions).clickOnItem(actions.getListView().getAdapter().getCount() - 1);
            idle();
            AlertDialog name = dialog();
            ((EditText) shadowOf(name).getView()).setText("Home");
            name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();

            assertEquals(Arrays.asList("Zoopam/Trips/Home/", "Zoopam/Trips/Homeland/"), rows("select putic from archive order by putic"));
            assertTrue(app.listed().contains("Trips/Home"));
            assertFalse(app.listed().contains("Trips/Zagreb-centre"));
            assertEquals("Meet at 45.81,15.97", app.text().toString());

            app.drawer(R.id.drawer_delete);
            assertEquals("Trips\nHome\n", shadowOf(dialog()).getMessage().toString());
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(Collections.singletonList("Zoopam/Trips/Homeland/"), rows("select putic from archive"));
            assertEquals(Arrays.asList("Trips", "Trips/Homeland"), app.listed());
        } finally {
            app.servers.stop();
        }
    }

    /** Not signed in: a bad recipient or a path without levels saves nothing; a path typed by hand is the key. */
    @Test
    public void composeRefusesBadInputAndKeepsATypedPath() throws Exception {
        LocalScreens app = new LocalScreens("stubs-compose");
        try {
            app.launch();
            compose(app, false);
            TextView path = (TextView) app.view(R.id.tv_path_comun);
            assertEquals("", path.getText().toString());
            ((EditText) app.view(R.id.etStoreText)).setText("Idea");
            ((EditText) app.view(R.id.actw_towhom)).setText("ana at example");
            assertEquals(app.activity.getString(R.string.mailForReq), app.toastAfter(app.view(R.id.btnSaveAndPush)));
            ((EditText) app.view(R.id.actw_towhom)).setText("ana@example.com");
            assertEquals(app.activity.getString(R.string.invalidpath), app.toastAfter(app.view(R.id.btnSaveAndPush)));
            assertEquals(0, rows("select putic from archive").size());

            path.performClick();
            idle();
            ((EditText) shadowOf(dialog()).getView()).setText("Trips > Idea > ");
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(app.activity.getString(R.string.savedlocaly), app.toastAfter(app.view(R.id.btnSaveAndPush)));
            assertEquals(Arrays.asList("Zoopam/Trips/", "Zoopam/Trips/Idea/"), rows("select putic from archive order by putic"));
            assertTrue(app.listed().toString(), app.listed().contains("Trips/Idea"));
        } finally {
            app.servers.stop();
        }
    }

    /** Delete with nothing selected only warns; a delete answered No keeps the place. */
    @Test
    public void deleteNeedsASelectionAndAYes() throws Exception {
        LocalScreens app = new LocalScreens("stubs-delete");
        try {
            LocalScreens.store("Zoopam/Trips/Split/", "Riva");
            app.launch();
            int dialogs = ShadowDialog.getShownDialogs().size();
            app.drawer(R.id.drawer_delete);
            assertTrue(app.shows(app.activity.getString(R.string.nothing_selected_for_deletion)));
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

            app.open("Split");
            app.drawer(R.id.drawer_delete);
            dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
            assertEquals(Collections.singletonList("Zoopam/Trips/Split/"), rows("select putic from archive"));
            assertTrue(app.listed().contains("Trips/Split"));
        } finally {
            app.servers.stop();
        }
    }

    /** FAB, then "Note" (or "Comment") in the action chooser. */
    static void compose(LocalScreens app, boolean comment) {
        app.view(R.id.fab).performClick();
        idle();
        dialog().getButton(comment ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
    }
}
