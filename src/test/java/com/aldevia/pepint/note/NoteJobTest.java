package com.aldevia.pepint.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevia.pepint.AppRun;
import com.aldevia.pepint.message.MessagePaths;
import com.aldevia.pepint.text.LinkSpan;
import com.aldevia.zgvrtici.R;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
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
        AppRun app = new AppRun("stubs-note");
        try {
            app.launch();
            app.signIn("ana@example.com");
            app.note();
            assertEquals("ana@example.com", ((TextView) app.view(R.id.actw_towhom)).getText().toString());
            app.type(R.id.etStoreText, "Buy milk").click(R.id.btnSaveAndPush);

            List<String> putics = app.rows("select putic from archive order by putic");
            assertEquals("Zoopam/ana@example.com/-Note/", putics.get(0)); // the folder's row, as a pull leaves it
            String putic = putics.get(1);
            assertTrue(putic, putic.matches("Zoopam/ana@example\\.com/-Note/[0-9-]+-n/"));
            String note = putic.split("/")[3];
            assertTrue(app.listed().toString(), app.listed().contains("-Note/" + note));
            app.tap(note);
            assertEquals("Buy milk", app.text().toString());
        } finally {
            app.servers.stop();
        }
    }

    /** A stored place: its coordinates link, "Save as" a new name, then the drawer's delete with Yes. */
    @Test
    public void placeRenamedThenDeletedLeavesTheList() throws Exception {
        AppRun app = new AppRun("stubs-rename");
        try {
            app.store("Zoopam/Trips/Zagreb-centre/", "Meet at <coords>45.81,15.97</coords>");
            app.store("Zoopam/Trips/Homeland/", "Far");
            app.launch();
            app.tap("Zagreb-centre");
            Spanned text = (Spanned) app.text();
            text.getSpans(0, text.length(), LinkSpan.class)[0].onClick(app.view(R.id.tvText));
            app.idle();
            AlertDialog actions = app.dialog();
            shadowOf(actions).clickOnItem(actions.getListView().getAdapter().getCount() - 1);
            app.idle();
            ((EditText) shadowOf(app.dialog()).getView()).setText("Home");
            app.confirm();

            assertEquals(Arrays.asList("Zoopam/Trips/Home/", "Zoopam/Trips/Homeland/"), app.rows("select putic from archive order by putic"));
            assertTrue(app.listed().contains("Trips/Home"));
            assertFalse(app.listed().contains("Trips/Zagreb-centre"));
            assertEquals("Meet at 45.81,15.97", app.text().toString());

            app.drawer(R.id.drawer_delete);
            assertEquals("Trips\nHome\n", shadowOf(app.dialog()).getMessage().toString());
            app.confirm();
            assertEquals(Collections.singletonList("Zoopam/Trips/Homeland/"), app.rows("select putic from archive"));
            assertEquals(Arrays.asList("Trips", "Trips/Homeland"), app.listed());
        } finally {
            app.servers.stop();
        }
    }

    /** Not signed in: a bad recipient or a path without levels saves nothing; a path typed by hand is the key. */
    @Test
    public void composeRefusesBadInputAndKeepsATypedPath() throws Exception {
        AppRun app = new AppRun("stubs-compose");
        try {
            app.launch();
            app.note();
            TextView path = (TextView) app.view(R.id.tv_path_comun);
            assertEquals("", path.getText().toString());
            app.type(R.id.etStoreText, "Idea").type(R.id.actw_towhom, "ana at example");
            assertEquals(app.activity.getString(R.string.mailForReq), app.click(R.id.btnSaveAndPush));
            assertEquals(app.activity.getString(R.string.invalidpath), app.type(R.id.actw_towhom, "ana@example.com").click(R.id.btnSaveAndPush));
            assertEquals(0, app.rows("select putic from archive").size());

            path.performClick();
            app.idle();
            ((EditText) shadowOf(app.dialog()).getView()).setText("Parks > Maksimir > Zoo > "); // "Zoo" is in "Zoopam" too
            app.confirm();
            assertEquals(app.activity.getString(R.string.savedlocaly), app.click(R.id.btnSaveAndPush));
            assertEquals(Arrays.asList("Zoopam/Parks/Maksimir/", "Zoopam/Parks/Maksimir/Zoo/"), app.rows("select putic from archive order by putic"));
            assertTrue(app.listed().toString(), app.listed().contains("Maksimir/Zoo"));
        } finally {
            app.servers.stop();
        }
    }

    /** Delete with nothing selected only warns; a delete answered No keeps the place. */
    @Test
    public void deleteNeedsASelectionAndAYes() throws Exception {
        AppRun app = new AppRun("stubs-delete");
        try {
            app.store("Zoopam/Trips/Split/", "Riva");
            app.launch();
            int dialogs = ShadowDialog.getShownDialogs().size();
            app.drawer(R.id.drawer_delete);
            assertTrue(shows(app.activity.getWindow().getDecorView(), app.activity.getString(R.string.nothing_selected_for_deletion)));
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

            app.tap("Split");
            app.drawer(R.id.drawer_delete);
            app.answer(AlertDialog.BUTTON_NEGATIVE);
            assertEquals(Collections.singletonList("Zoopam/Trips/Split/"), app.rows("select putic from archive"));
            assertTrue(app.listed().contains("Trips/Split"));
        } finally {
            app.servers.stop();
        }
    }

    /** FAB, "Comment" on a selected place: saved under the place's own notes, listed there and opened; then one on that comment, pushed. */
    @Test
    public void commentOnASelectedPlaceIsSavedUnderIt() throws Exception {
        AppRun app = new AppRun("stubs-comment");
        try {
            app.store("Zoopam/Trips/Split/", "Riva");
            app.launch();
            app.signIn("ana@example.com");
            app.tap("Split");
            app.view(R.id.fab).performClick();
            app.idle();
            app.confirm(); // Comment
            String path = ((TextView) app.view(R.id.tv_path_comun)).getText().toString();
            assertTrue(path, path.matches("Trips > Split > -Note > [0-9-]+-e > "));
            app.type(R.id.etStoreText, "Nice walk").click(R.id.btnSaveAndPush);

            String putic = app.rows("select putic from archive where putic like ?", "%-e/").get(0);
            assertTrue(putic, putic.matches("Zoopam/Trips/Split/-Note/[0-9-]+-e/"));
            app.activity.onBackPressed();
            app.settle();
            String comment = putic.split("/")[4];
            assertTrue(app.listed().toString(), app.listed().containsAll(Arrays.asList("Split", "-Note/" + comment)));
            app.tap(comment);
            assertEquals("Nice walk", app.text().toString());

            // a comment on that comment, with a file: "-Note" twice in its path; the row is pushed once, its file where the row points
            app.put("tlocrt.png", new byte[]{1, 2, 3});
            app.waitFor(() -> !comment.startsWith(MessagePaths.randomId())); // a new id
            app.view(R.id.fab).performClick();
            app.idle();
            app.confirm();
            app.attach("tlocrt.png");
            app.view(R.id.btnSaveAndPush).performClick();
            app.settle();
            assertEquals(Collections.singletonList("1"), app.rows("select yp from archive where putic like ?", "%-Note/%-Note/%-e/"));
            assertTrue(new File(app.servers.ftpHome(), app.server("select puticftp from podaci where yr = 'tlocrt.png'")).exists());
        } finally {
            app.servers.stop();
        }
    }

    /** Whether a view showing this text is on screen (e.g. a Snackbar). */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
