package com.aldevia.pepint.cloud2;

import static com.aldevia.pepint.crypto.Md5Hasher.md5Hex;
import static org.junit.Assert.assertEquals;

import android.widget.Button;

import com.aldevia.pepint.AppRun;
import com.aldevia.pepint.db.RaznoDao;
import com.aldevia.zgvrtici.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    AppRun app;

    @Before
    public void start() throws Exception {
        app = new AppRun("stubs-signin");
        app.launch();
    }

    @After
    public void stop() {
        app.servers.stop();
    }

    @Test
    public void signsInOnAFreshInstallAndOut() throws Exception {
        app.register("ivo@example.com", "secret1");
        app.install();
        assertEquals("", RaznoDao.selectRaznoColumn("pa"));
        app.drawer(R.id.drawer_item_regaandsign);
        assertEquals("Invalid login", app.type(R.id.signInEmail, "ivo@example.com").type(R.id.signInPassword, "secret2").click(R.id.btnLogIn));
        assertEquals("", RaznoDao.selectRaznoColumn("pa"));
        assertEquals("Signed in as ivo@example.com.", app.type(R.id.signInPassword, "secret1").click(R.id.btnLogIn));
        assertEquals(md5Hex("secret1"), RaznoDao.selectRaznoColumn("pa"));
        Button logIn = app.view(R.id.btnLogIn);
        assertEquals(app.activity.getString(R.string.btn_log_out), logIn.getText().toString());
        logIn.performClick();
        assertEquals("", RaznoDao.selectRaznoColumn("pa"));
        assertEquals(app.activity.getString(R.string.btn_log_in), logIn.getText().toString());
    }

    @Test
    public void refusesUnknownAndAppAccountsBadAddressesSlowCloudAndOffline() throws Exception {
        try (Connection c = app.servers.db(); Statement st = c.createStatement()) {
            st.execute("INSERT INTO razno (postavkee, postavkea, postavkec, demo) VALUES ('app$example_com', 'app@example.com', '"
                    + md5Hex("secret1") + "', 'da')");
        }
        app.drawer(R.id.drawer_item_regaandsign);
        app.type(R.id.signInPassword, "secret1");
        assertEquals("No user data from Cloud.", app.type(R.id.signInEmail, "nobody@example.com").click(R.id.btnLogIn));
        assertEquals("No user data from Cloud.", app.type(R.id.signInEmail, "app@example.com").click(R.id.btnLogIn));
        assertEquals("A valid e-mail address is required.", app.type(R.id.signInEmail, "app@example").click(R.id.btnLogIn));
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the cloud never answers: the watchdog gives up
        int before = ShadowToast.shownToastCount();
        app.type(R.id.signInEmail, "app@example.com").view(R.id.btnLogIn).performClick();
        ShadowLooper.idleMainLooper(41, TimeUnit.SECONDS);
        app.waitFor(() -> ShadowToast.shownToastCount() != before);
        assertEquals("Pull took too long time.\nCheck Internet connection.", app.toast());
        app.offline();
        assertEquals("No internet connection", app.type(R.id.signInEmail, "app@example.com").click(R.id.btnLogIn));
        assertEquals("", RaznoDao.selectRaznoColumn("pa"));
    }
}
