package com.aldevia.pepint.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
public class PasswordResetTest {
    AppRun app;

    @Before
    public void start() throws Exception {
        app = new AppRun("stubs-reset");
        app.launch();
    }

    @After
    public void stop() {
        app.servers.stop();
    }

    /** Confirms the reset dialog; returns the message shown. */
    String confirm() throws InterruptedException {
        return app.click(app.dialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void mailsANewPasswordThatSignsIn() throws Exception {
        app.register("eva@example.com", "secret1");
        app.install();
        app.drawer(R.id.drawer_change_password);
        app.type(R.id.changeSignedAs, "eva@example.com").view(R.id.forgotBtn).performClick();
        assertEquals("A new password has been sent to your e-mail address.", confirm());
        assertEquals(1, app.servers.mails().size());
        String mail = app.servers.mails().get(0);
        assertTrue(mail, mail.startsWith("To: eva@example.com\n"));
        String password = mail.substring(mail.lastIndexOf(": ") + 2).trim();
        app.drawer(R.id.drawer_item_regaandsign);
        app.type(R.id.signInEmail, "eva@example.com").type(R.id.signInPassword, password);
        assertEquals("Signed in as eva@example.com.", app.click(R.id.btnLogIn));
    }

    @Test
    public void refusesUnknownAndAppAccountsBadAddressesAndOffline() throws Exception {
        try (Connection c = app.servers.db(); Statement st = c.createStatement()) {
            st.execute("INSERT INTO razno (postavkee, postavkea, postavkec, demo) VALUES ('app$example_com', 'app@example.com', 'x', 'da')");
        }
        app.drawer(R.id.drawer_change_password);
        app.type(R.id.changeSignedAs, "nobody@example.com").view(R.id.forgotBtn).performClick();
        assertEquals("No sign-in data in the cloud", confirm());
        app.type(R.id.changeSignedAs, "app@example.com").view(R.id.forgotBtn).performClick();
        assertEquals("The password cannot be changed.", confirm());
        assertEquals("A valid e-mail address is required.", app.type(R.id.changeSignedAs, "app@").click(R.id.forgotBtn));
        app.offline();
        assertEquals("No internet connection", app.type(R.id.changeSignedAs, "app@example.com").click(R.id.forgotBtn));
        assertEquals(0, app.servers.mails().size());
        assertEquals("x", app.server("SELECT postavkec FROM razno"));
    }
}
