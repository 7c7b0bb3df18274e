package com.aldevia.pepint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.aldevia.zgvrtici.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

@RunWith(RobolectricTestRunner.class)
public class CloudDeleteTest {
    static final String EMAIL = "ivo-horvat@mail.com", ME = "ivo$_horvat$mail_com";

    /** Drawer "delete in cloud" on a selected folder of a hyphenated address: its rows and their files (FTP) go, the rest stays. */
    @Test
    public void cloudDeleteRemovesTheFolderRowsAndFiles() throws Exception {
        AppRun app = new AppRun("stubs-clouddelete");
        try {
            // owner, folder, attachment: the first row of the selected folder has none
            String[][] rows = {{ME, "-Note/a1-n", ""}, {ME, "-Note/a2-n", "a.jpg"}, {ME, "Trips/t1", "t.jpg"}, {"mia$mail_com", "-Note/a1-n", "m.jpg"}};
            File[] files = new File[rows.length];
            try (PreparedStatement ps = app.servers.db().prepareStatement("INSERT INTO podaci (vlasnik, putic, yr, puticftp, mzuid, sadrblst) VALUES (?, ?, ?, ?, ?, 'tekst')")) {
                for (int i = 0; i < rows.length; i++) {
                    String putic = "Zoopam/" + rows[i][0] + "/" + rows[i][1] + "/", ftp = rows[i][2].equals("") ? "" : "/" + rows[i][0] + "/" + putic + rows[i][2];
                    ps.setString(1, rows[i][0]); ps.setString(2, putic); ps.setString(3, rows[i][2]); ps.setString(4, ftp); ps.setString(5, "id" + i);
                    ps.executeUpdate();
                    if (ftp.isEmpty()) continue;
                    files[i] = new File(app.servers.ftpHome(), ftp);
                    files[i].getParentFile().mkdirs();
                    Files.write(files[i].toPath(), new byte[]{1, 2, 3});
                }
            }
            app.launch();
            app.signIn(EMAIL);
            app.drawer(R.id.drawer_pull_notes);
            app.waitFor(() -> app.toast().startsWith("Summary:"));
            app.tap("-Note");
            app.drawer(R.id.drawer_delete_cloud);
            app.confirm();
            app.waitFor(() -> app.toast().equals(app.activity.getString(R.string.deleted_in_cloud) + " 2") && !files[1].exists());
            try (ResultSet rs = app.servers.db().createStatement().executeQuery("SELECT vlasnik, putic FROM podaci ORDER BY id")) {
                rs.next(); assertEquals("Zoopam/" + ME + "/Trips/t1/", rs.getString(2));
                rs.next(); assertEquals("mia$mail_com", rs.getString(1));
                assertFalse(rs.next());
            }
            assertTrue(files[2].exists() && files[3].exists());
        } finally {
            app.servers.stop();
        }
    }
}
