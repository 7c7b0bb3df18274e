package com.aldevia.pepint.password;

import static com.aldevia.pepint.crypto.Md5Hasher.md5Hex;
import static org.junit.Assert.assertEquals;

import com.aldevia.pepint.AppRun;
import com.aldevia.pepint.db.RaznoDao;
import com.aldevia.zgvrtici.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    AppRun app;

    @Before
    public void start() throws Exception {
        app = new AppRun("stubs-password");
        app.launch();
    }

    @After
    public void stop() {
        app.servers.stop();
    }

    String stored() throws Exception {
        return app.server("SELECT postavkec FROM razno WHERE postavkee='mia$example_com'");
    }

    @Test
    public void changesThePasswordCheckingTheOldOne() throws Exception {
        app.register("mia@example.com", "secret1");
        app.drawer(R.id.drawer_change_password);
        app.type(R.id.changeFieldPassI, "wrong12").type(R.id.changeFieldPassII, "newpass2").type(R.id.changeFieldPassIII, "newpass2");
        assertEquals("Invalid password 26", app.click(R.id.changeBtn));
        assertEquals(md5Hex("secret1"), stored());
        assertEquals("The password has been changed.", app.type(R.id.changeFieldPassI, "secret1").click(R.id.changeBtn));
        assertEquals(md5Hex("newpass2"), stored());
        assertEquals(md5Hex("newpass2"), RaznoDao.selectRaznoColumn("pa"));
    }

    @Test
    public void refusesBadFormsUnknownAccountsAndOffline() throws Exception {
        app.register("mia@example.com", "secret1");
        app.drawer(R.id.drawer_change_password);
        String[][] cases = {{"", "secret1", "newpass2", "newpass2", "A valid e-mail address is required."},
                {"mia@example.com", "abc12", "newpass2", "newpass2", "The password is too short."},
                {"mia@example.com", "secret1", "newpass2", "newpass3", "The new passwords differ."},
                {"mia@example.com", "secret1", "abc12", "abc12", "The password is too short."},
                {"nobody@example.com", "secret1", "newpass2", "newpass2", "Invalid password 26"}};
        for (String[] c : cases)
            assertEquals(c[4], app.type(R.id.changeSignedAs, c[0]).type(R.id.changeFieldPassI, c[1]).type(R.id.changeFieldPassII, c[2])
                    .type(R.id.changeFieldPassIII, c[3]).click(R.id.changeBtn));
        app.offline();
        assertEquals("No internet connection", app.type(R.id.changeSignedAs, "mia@example.com").type(R.id.changeFieldPassIII, "newpass2").click(R.id.changeBtn));
        assertEquals(md5Hex("secret1"), stored());
        assertEquals(md5Hex("secret1"), RaznoDao.selectRaznoColumn("pa"));
    }
}
