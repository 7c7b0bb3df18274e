package com.aldevia.pepint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Button;

import com.aldevia.pepint.timer.TimerFlags;
import com.aldevia.zgvrtici.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CloudFaultsTest {
    static final String EMAIL = "ivo.horvat@mail.com";

    /** The server refuses the insert: the note stays pending, and the sync button later pushes it and its attachment. */
    @Test
    public void refusedPushStaysPendingUntilSynced() throws Exception {
        AppRun app = new AppRun("stubs-faults");
        try (Statement st = app.servers.db().createStatement()) {
            st.execute("ALTER TABLE podaci RENAME TO podaci_off");
            app.put("a.bin", new byte[]{5, 6, 7, 8, 9, 10});
            Activity a = app.launch();
            app.signIn(EMAIL);
            app.note();
            app.attach("a.bin");
            app.type(R.id.etStoreText, "hello").view(R.id.btnSaveAndPush).performClick();
            Button sync = app.view(R.id.btnSync);
            app.waitFor(sync::isEnabled);
            assertEquals(a.getString(R.string.no_rows_for_sync) + " 1", sync.getText().toString());

            st.execute("ALTER TABLE podaci_off RENAME TO podaci");
            sync.performClick();
            app.waitFor(() -> a.getString(R.string.savedincloud).equals(app.toast()));
            assertEquals(a.getString(R.string.no_rows_for_sync) + " 0", sync.getText().toString());
            try (ResultSet rs = st.executeQuery("SELECT puticftp FROM podaci")) {
                rs.next();
                assertArrayEquals(new byte[]{5, 6, 7, 8, 9, 10}, Files.readAllBytes(new File(app.servers.ftpHome(), rs.getString(1)).toPath()));
            }
        } finally {
            app.servers.stop();
        }
    }

    /** An error reply is told as an error, not shown as the last update; an empty cloud is told before any delete is sent. */
    @Test
    public void errorReplyAndEmptyCloudAreReported() throws Exception {
        AppRun app = new AppRun("stubs-faults");
        try (Statement st = app.servers.db().createStatement()) {
            st.execute("DROP TABLE lstupd");
            Activity a = app.launch();
            app.signIn(EMAIL);
            app.drawer(R.id.drawer_check_update);
            app.waitFor(() -> app.toast().startsWith("Error reading Cloud"));

            AppConstants.setLastPlace(EMAIL + "/-Note/");
            app.drawer(R.id.drawer_delete_cloud);
            app.confirm();
            app.waitFor(() -> app.toast().equals(a.getString(R.string.no_data_from_cloud)));
        } finally {
            app.servers.stop();
        }
    }

    /** The timer cancels a pull whose server hangs, at its limit and not before, and the user is told. */
    @Test
    public void timerCancelsAHangingPullAtItsLimit() throws Exception {
        AppRun app = new AppRun("stubs-faults");
        try (ServerSocket hang = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            app.launch();
            app.signIn(EMAIL);
            String before = app.toast(), port = System.getProperty("http.proxyPort");
            System.setProperty("http.proxyPort", String.valueOf(hang.getLocalPort()));
            hang.setSoTimeout(20000);
            app.drawer(R.id.drawer_pull_plugins);
            try (Socket held = hang.accept()) { // the request now waits for an answer that does not come
                ShadowLooper.idleMainLooper(TimerFlags.delayMillis - 1000, TimeUnit.MILLISECONDS);
                assertEquals(before, app.toast());
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                System.setProperty("http.proxyPort", port);
                hang.close();
            } // closing lets the cancelled request end
            app.waitFor(() -> app.toast().startsWith("Pull took too long"));
        } finally {
            app.servers.stop();
        }
    }
}
