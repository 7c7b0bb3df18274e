package com.aldevia.pepint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.aldevia.pepint.db.ArchiveStore;
import com.aldevia.zgvrtici.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class NotePushPullTest {
    static final String EMAIL = "ana.kovac@mail-x.com";

    /** Compose -> save to cloud (a row, FTP upload) on one install; pull notes and the media download (FTP) on another. */
    @Test
    public void noteSavedAndPushedIsPulledIntoAnotherInstall() throws Exception {
        AppRun app = new AppRun("stubs-notes");
        try {
            byte[] attachment = new byte[3000];
            new Random(7).nextBytes(attachment);
            app.put("scan.bin", attachment);

            Activity a = app.launch();
            app.signIn(EMAIL);
            String text = app.compose("Sastanak u petak, čaj i kava", "scan.bin");
            app.waitFor(() -> a.getString(R.string.savedincloud).equals(app.toast()));

            String putic;
            try (ResultSet rs = app.servers.db().createStatement().executeQuery("SELECT putic, puticftp FROM podaci")) {
                rs.next();
                putic = rs.getString(1);
                assertArrayEquals(attachment, Files.readAllBytes(new File(app.servers.ftpHome(), rs.getString(2)).toPath()));
            }

            app.install();
            app.signIn(EMAIL);
            app.drawer(R.id.drawer_pull_notes);
            app.waitFor(() -> app.toast().startsWith("Summary:\ninserted 1,"));
            app.tap("-Note");
            app.tap(putic.split("/")[3]);
            assertEquals(text, app.text().toString());
            app.<ViewPager>view(R.id.viewpager_pz).setCurrentItem(2);
            app.idle();
            app.view(R.id.MediaImage).performClick();
            app.idle();
            app.confirm(); // download the attachment
            app.waitFor(() -> "Media saved locally.".equals(app.toast()));
            assertArrayEquals(attachment, ArchiveStore.getBlob("media", "putic", "Zoopam/" + EMAIL + "/-Note/" + putic.split("/")[3] + "/"));
        } finally {
            app.servers.stop();
        }
    }
}
