package com.aldevia.pepint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;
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

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class CloudFaultsTest {
    static final String EMAIL = "ivo.horvat@mail.com";

    /** The server refuses the insert: the note stays pending, and the sync button later pushes it and its attachment. */
    @Test
    public void refusedPushStaysPendingUntilSynced() throws Exception {
        StubServers servers = StubServers.start(new File("target/stubs-faults"));
        try (Statement st = servers.db().createStatement()) {
            st.execute("ALTER TABLE podaci RENAME TO podaci_off");
            File file = new File(Environment.getExternalStorageDirectory(), "a.bin");
            Files.write(file.toPath(), new byte[]{5, 6, 7, 8, 9, 10});
            MainActivityWMenus a = CloudRun.install(EMAIL);
            CloudRun.compose(a, file, "hello");
            Button sync = a.findViewById(R.id.btnSync);
            CloudRun.waitFor(sync::isEnabled);
            assertEquals(a.getString(R.string.no_rows_for_sync) + " 1", sync.getText().toString());

            st.execute("ALTER TABLE podaci_off RENAME TO podaci");
            sync.performClick();
            CloudRun.waitFor(() -> a.getString(R.string.savedincloud).equals(CloudRun.toast()));
            assertEquals(a.getString(R.string.no_rows_for_sync) + " 0", sync.getText().toString());
            try (ResultSet rs = st.executeQuery("SELECT puticftp FROM podaci")) {
                rs.next();
                assertArrayEquals(new byte[]{5, 6, 7, 8, 9, 10}, Files.readAllBytes(new File(servers.ftpHome(), rs.getString(1)).toPath()));
            }
        } finally {
            servers.stop();
        }
    }

    /** An error reply is told as an error, not shown as the last update; an empty cloud is told before any delete is sent. */
    @Test
    public void errorReplyAndEmptyCloudAreReported() throws Exception {
        StubServers servers = StubServers.start(new File("target/stubs-faults"));
        try (Statement st = servers.db().createStatement()) {
            st.execute("DROP TABLE lstupd");
            MainActivityWMenus a = CloudRun.install(EMAIL);
            CloudRun.menu(a, R.id.drawer_check_update);
            CloudRun.waitFor(() -> CloudRun.toast().startsWith("Error reading Cloud"));

            AppConstants.setLastPlace(EMAIL + "/-Note/");
            CloudRun.menu(a, R.id.drawer_delete_cloud);
            CloudRun.confirm();
            CloudRun.waitFor(() -> CloudRun.toast().equals(a.getString(R.string.no_data_from_cloud)));
        } finally {
            servers.stop();
        }
    }

    /** The timer cancels a pull whose server hangs, at its limit and not before, and the user is told. */
    @Test
    public void timerCancelsAHangingPullAtItsLimit() throws Exception {
        StubServers servers = StubServers.start(new File("target/stubs-faults"));
        try (ServerSocket hang = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            MainActivityWMenus a = CloudRun.install(EMAIL);
            String before = CloudRun.toast(), port = System.getProperty("http.proxyPort");
            System.setProperty("http.proxyPort", String.valueOf(hang.getLocalPort()));
            hang.setSoTimeout(20000);
            CloudRun.menu(a, R.id.drawer_pull_plugins);
            try (Socket held = hang.accept()) { // the request now waits for an answer that does not come
                ShadowLooper.idleMainLooper(TimerFlags.delayMillis - 1000, TimeUnit.MILLISECONDS);
                assertEquals(before, CloudRun.toast());
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                System.setProperty("http.proxyPort", port);
                hang.close();
            } // closing lets the cancelled request end
            CloudRun.waitFor(() -> CloudRun.toast().startsWith("Pull took too long"));
        } finally {
            servers.stop();
        }
    }
}
