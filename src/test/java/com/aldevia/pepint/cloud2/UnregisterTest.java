package com.aldevia.pepint.cloud2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;

import com.aldevia.pepint.AppRun;
import com.aldevia.zgvrtici.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.Connection;
import java.sql.Statement;

@RunWith(RobolectricTestRunner.class)
public class UnregisterTest {
    AppRun app;

    @Before
    public void start() throws Exception {
        app = new AppRun("stubs-unregister");
        app.launch();
    }

    @After
    public void stop() {
        app.servers.stop();
    }

    /** Unregisters the e-mail on the sign-in screen, confirming the dialog; returns the message shown. */
    String unregister(String email) throws InterruptedException {
        app.type(R.id.signInEmail, email).view(R.id.btnUnregister).performClick();
        return app.click(app.dialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void unregisterRemovesTheAccountRows() throws Exception {
        app.register("ana@example.com", "secret1");
        try (Connection c = app.servers.db(); Statement st = c.createStatement()) {
            st.execute("INSERT INTO podaci (vlasnik, putic) VALUES ('ana$example_com', 'Zoopam/a/'), ('ivo$example_com', 'Zoopam/b/')");
        }
        app.view(R.id.btnLogIn).performClick();
        assertEquals("Deleted in the cloud: ana@example.com", unregister("ana@example.com"));
        assertNull(app.server("SELECT id FROM razno WHERE postavkee='ana$example_com'"));
        assertNull(app.server("SELECT id FROM podaci WHERE vlasnik='ana$example_com'"));
        assertEquals("Zoopam/b/", app.server("SELECT putic FROM podaci"));
    }

    @Test
    public void refusesUnknownAccountsAndOffline() throws Exception {
        app.register("ana@example.com", "secret1");
        app.view(R.id.btnLogIn).performClick();
        assertEquals("No user data from Cloud.", unregister("nobody@example.com"));
        app.offline();
        assertEquals("No internet connection", unregister("ana@example.com"));
        assertEquals("1", app.server("SELECT COUNT(*) FROM razno"));
    }
}
