package com.aldevia.pepint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.aldevia.pepint.db.ArchiveStore;
import com.aldevia.zgvrtici.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.Random;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class NotePushPullTest {
    static final String EMAIL = "ana.kovac@mail-x.com";

    /** Compose -> save to cloud (E2 row, FTP upload) on one install; pull notes (E6) and the media download (FTP) on another. */
    @Test
    public void noteSavedAndPushedIsPulledIntoAnotherInstall() throws Exception {
        StubServers servers = StubServers.start(new File("target/stubs-notes"));
        try {
            byte[] attachment = new byte[3000];
            new Random(7).nextBytes(attachment);
            File file = new File(Environment.getExternalStorageDirectory(), "scan.bin");
            Files.write(file.toPath(), attachment);
            String text = "Sastanak u petak, čaj i kava";

            MainActivityWMenus a = CloudRun.install(EMAIL);
            CloudRun.compose(a, file, text);
            CloudRun.waitFor(() -> a.getString(R.string.savedincloud).equals(CloudRun.toast()));

            String putic;
            try (ResultSet rs = servers.db().createStatement().executeQuery("SELECT putic, puticftp FROM podaci")) {
                rs.next();
                putic = rs.getString(1);
                assertArrayEquals(attachment, Files.readAllBytes(new File(servers.ftpHome(), rs.getString(2)).toPath()));
            }

            MainActivityWMenus b = CloudRun.install(EMAIL);
            CloudRun.menu(b, R.id.drawer_pull_notes);
            CloudRun.waitFor(() -> CloudRun.toast().startsWith("Summary:\ninserted 1,"));
            CloudRun.tap(b, "-Note");
            CloudRun.tap(b, putic.split("/")[3]);
            assertEquals(text, ((TextView) b.findViewById(R.id.tvText)).getText().toString());
            ((ViewPager) b.findViewById(R.id.viewpager_pz)).setCurrentItem(2);
            ShadowLooper.idleMainLooper();
            b.findViewById(R.id.MediaImage).performClick();
            ShadowLooper.idleMainLooper();
            CloudRun.confirm(); // download the attachment
            CloudRun.waitFor(() -> "Media saved locally.".equals(CloudRun.toast()));
            assertArrayEquals(attachment, ArchiveStore.getBlob("media", "putic", "Zoopam/" + EMAIL + "/-Note/" + putic.split("/")[3] + "/"));
        } finally {
            servers.stop();
        }
    }
}
