package com.aldevia.pepint.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.AppRun;
import com.aldevia.pepint.DatabaseHolder;
import com.aldevia.pepint.db.ArchiveStore;
import com.aldevia.zgvrtici.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttachmentTest {
    private AppRun app;

    @Before
    public void start() throws Exception {
        app = new AppRun("stubs-attach");
        app.launch();
        app.signIn("ana@example.com");
    }

    @After
    public void stop() {
        app.servers.stop();
    }

    /** a message with a picture picked in the compose screen, after another note, is saved (the text encrypted); the text tab shows the
     *  message, the media tab the picture, and tapping it hands the very bytes to a viewer through the FileProvider. */
    @Test
    public void messageAndPictureComeBackByteForByte() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int y = 0; y < 600; y += 3) for (int x = 0; x < 800; x += 3) bitmap.setPixel(x, y, random.nextInt());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        app.put("photo.png", png.toByteArray());

        app.compose("first", null);
        String message = app.compose("Izlet na Sljeme, čaj € 😀", "photo.png");
        assertTrue(message.contains("photo.png"));
        Cursor row = DatabaseHolder.getDatabase().rawQuery("SELECT yp, puticcloud FROM archive WHERE yr = 'photo.png'", null);
        row.moveToFirst(); // the second note in its folder is synced, and its picture lies at its own cloud path
        assertEquals("1", row.getString(0));
        assertTrue(new File(app.servers.ftpHome(), row.getString(1)).exists());
        row.close();
        app.tap(app.listed().get(3));
        assertEquals(message, app.text().toString());
        byte[] stored = ArchiveStore.getBlob("blob3", "putic", AppConstants.KEY_PREFIX + AppConstants.SEPARATOR + AppConstants.getLastPlace());
        assertFalse(new String(stored, StandardCharsets.UTF_8).contains("Sljeme"));

        app.<TabLayout>view(R.id.tabovi_pz).getTabAt(2).select();
        app.settle();
        assertEquals("photo.png", app.<TextView>view(R.id.MediaMediaName).getText().toString());
        ImageView image = app.view(R.id.MediaImage);
        assertEquals(240, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        image.performClick();
        Intent view = shadowOf(app.activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/png", view.getType());
        assertEquals("content://com.aldevia.zgvrtici.fileprovider/cache/photo.png", view.getDataString());
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(new File(app.activity.getCacheDir(), "photo.png").toPath()));
    }

    /** A file over the 1 000 000-byte limit is neither attached nor uploaded, and a note written after one with a file,
     *  without picking one, carries none. */
    @Test
    public void onlyAPickedFileWithinTheLimitIsAttached() throws Exception {
        app.put("small.bin", new byte[5000]);
        app.put("big.bin", new byte[1000001]);
        app.compose("with a file", "small.bin");
        app.compose("without", null);
        assertTrue(app.compose("too big", "big.bin").contains("big.bin is too big"));
        Cursor c = DatabaseHolder.getDatabase().rawQuery("SELECT length(media) FROM archive WHERE putic LIKE '%-n/' ORDER BY id", null);
        StringBuilder media = new StringBuilder();
        while (c.moveToNext()) media.append(c.getInt(0)).append(' ');
        c.close();
        assertEquals("5000 0 0 ", media.toString());
        assertTrue(Files.walk(app.servers.ftpHome().toPath()).noneMatch(p -> p.toFile().length() > 1000000));
    }
}
