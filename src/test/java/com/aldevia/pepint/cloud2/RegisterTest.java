package com.aldevia.pepint.cloud2;

import static com.aldevia.pepint.crypto.Md5Hasher.md5Hex;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;

import com.aldevia.pepint.AppRun;
import com.aldevia.pepint.db.RaznoDao;
import com.aldevia.zgvrtici.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    AppRun app;

    @Before
    public void start() throws Exception {
        app = new AppRun("stubs-register");
        app.launch();
    }

    @After
    public void stop() {
        app.servers.stop();
    }

    @Test
    public void registersANewAccountInTheCloud() throws Exception {
        assertEquals("Signed in as ana.kos@example.com.", app.register("ana.kos@example.com", "secret1"));
        assertEquals(md5Hex("secret1"), app.server("SELECT postavkec FROM razno WHERE postavkee=? AND demo='ne' AND postavkea=?",
                "ana_kos$example_com", "ana.kos@example.com"));
        assertEquals(md5Hex("secret1"), RaznoDao.selectRaznoColumn("pa"));
        // the screen shows the new account as signed in
        assertEquals(app.activity.getString(R.string.btn_log_out), app.<Button>view(R.id.btnLogIn).getText().toString());
        assertEquals(View.GONE, app.view(R.id.btnRegister).getVisibility());
    }

    @Test
    public void refusesTakenAddressesBadFormsAndOffline() throws Exception {
        // a hyphen: the cloud key must be escaped alike where it is written and where it is read
        app.register("ana-marija@example.com", "secret1");
        assertEquals("01-Can not register ana-marija@example.com.", app.click(R.id.btnRegister));
        app.install();
        assertEquals("02-Can not register ana-marija@example.com.", app.register("ana-marija@example.com", "secret1"));
        String[][] cases = {{"ana@", "secret1", "secret1", "A valid e-mail address is required."},
                {"ivo@example.com", "abc12", "abc12", "The password is too short."},
                {"ivo@example.com", "secret1", "secret2", "The passwords differ."}};
        for (String[] c : cases)
            assertEquals(c[3], app.type(R.id.signInEmail, c[0]).type(R.id.signInPassword, c[1]).type(R.id.signInPasswordAgain, c[2]).click(R.id.btnRegister));
        app.offline();
        assertEquals("No internet connection", app.type(R.id.signInPasswordAgain, "secret1").click(R.id.btnRegister));
        assertEquals("1", app.server("SELECT COUNT(*) FROM razno"));
        assertEquals("", RaznoDao.selectRaznoColumn("pa"));
    }
}
