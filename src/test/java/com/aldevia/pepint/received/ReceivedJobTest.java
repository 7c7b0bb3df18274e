package com.aldevia.pepint.received;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.aldevia.pepint.AppRun;
import com.aldevia.zgvrtici.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The drawer's received and find lists, and what choosing an entry opens. */
@RunWith(RobolectricTestRunner.class)
public class ReceivedJobTest {

    /** A note pushed from one install and pulled into another is listed as received; choosing it opens it. */
    @Test
    public void pulledNoteIsListedAsReceivedAndOpens() throws Exception {
        AppRun app = new AppRun("stubs-received");
        try {
            app.launch();
            app.signIn("eva@example.com");
            app.compose("Received hello", null);
            String note = app.server("select putic from podaci").split("/")[3];
            app.install();
            app.signIn("eva@example.com");
            app.drawer(R.id.drawer_pull_notes);
            app.waitFor(() -> app.toast().startsWith("Summary:\ninserted 1,"));

            app.drawer(R.id.drawer_received);
            choose(app, "eva@example.com > -Note > " + note);
            assertTrue(app.listed().toString(), app.listed().contains("-Note/" + note));
            assertEquals("Received hello", app.text().toString());
        } finally {
            app.servers.stop();
        }
    }

    /** Find: the paste button puts the clipboard's word in the Find field; the place whose name holds it is listed and opens. */
    @Test
    public void findListsThePlaceOfAPastedWord() throws Exception {
        AppRun app = new AppRun("stubs-find");
        try {
            app.store("Zoopam/Trips/Zagreb-centre/", "Meet at noon");
            app.store("Zoopam/Trips/Split/", "Riva");
            app.launch();
            ((ClipboardManager) app.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "zagreb"));
            app.drawer(R.id.drawer_find);
            app.answer(android.content.DialogInterface.BUTTON_NEGATIVE);
            app.click(R.id.pasteButton);
            shadowOf(app.activity).clickMenuItem(R.id.item_received_find);
            app.idle();
            assertEquals("zagreb", ((EditText) shadowOf(app.dialog()).getView()).getText().toString());
            app.confirm();
            assertEquals(Collections.singletonList("Trips > Zagreb-centre"), rows(app));
            choose(app, "Trips > Zagreb-centre");
            assertEquals("Meet at noon", app.text().toString());
        } finally {
            app.servers.stop();
        }
    }

    static ListView list(AppRun app) {
        return app.activity.findViewById(android.R.id.list);
    }

    static List<String> rows(AppRun app) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list(app).getCount(); i++) rows.add(String.valueOf(list(app).getItemAtPosition(i)));
        return rows;
    }

    static void choose(AppRun app, String row) throws InterruptedException {
        assertTrue(rows(app).toString(), rows(app).contains(row));
        shadowOf(list(app)).performItemClick(rows(app).indexOf(row));
        app.settle();
    }
}
