package com.aldevia.pepint.text;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.AppRun;
import com.aldevia.zgvrtici.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A stored text opened from the content list shows its phone number and path as working links. */
@RunWith(RobolectricTestRunner.class)
public class LinksJobTest {
    @Test
    public void storedTextShowsWorkingLinks() throws Exception {
        AppRun app = new AppRun("stubs-links");
        try {
            app.store("Zoopam/Trips/Zagreb-centre/", "Call <phone>+385 1/3456-789</phone> or see <path>Trips|Split|Riva|</path>");
            app.store("Zoopam/Trips/Split/Riva/", "Waterfront");
            app.launch();
            app.tap("Zagreb-centre");
            Spanned text = (Spanned) app.text();
            assertEquals("Call +385 1/3456-789 or see Trips|Split|Riva|", text.toString());
            LinkSpan[] links = text.getSpans(0, text.length(), LinkSpan.class);
            assertEquals(2, links.length);
            assertEquals("+385 1/3456-789", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());

            links[0].onClick(app.view(R.id.tvText));
            app.idle();
            assertEquals(app.activity.getString(R.string.textdialno), shadowOf(app.dialog()).getTitle().toString());
            assertEquals("38513456789", shadowOf(app.dialog()).getMessage().toString());
            app.dialog().dismiss();

            links[1].onClick(app.view(R.id.tvText));
            app.idle();
            assertEquals("Trips/Split/Riva/", AppConstants.getLastPlace());
            assertEquals("Waterfront", app.text().toString());
        } finally {
            app.servers.stop();
        }
    }
}
