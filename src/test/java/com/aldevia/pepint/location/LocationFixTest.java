package com.aldevia.pepint.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.aldevia.pepint.AppRun;
import com.aldevia.zgvrtici.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationFixTest {
    static final String EMAIL = "ana@example.com";
    private AppRun app;
    private ShadowLocationManager gps;
    private List<String> places;

    /** Two places with coordinates in one folder, the folder selected, location allowed and on. */
    @Before
    public void start() throws Exception {
        app = new AppRun("stubs-location");
        app.launch();
        app.signIn(EMAIL);
        app.compose("Trg\n<coords>45.8130,15.9770</coords>", null);
        app.compose("Most\n<coords>45.8000,15.9700</coords>", null);
        List<String> notes = app.listed(); // the folder, -Note, -Note/<id> of each
        places = Arrays.asList(notes.get(2).substring(6), notes.get(3).substring(6));
        app.tap(EMAIL);
        app.tap("-Note");
        shadowOf(app.activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gps = shadowOf((LocationManager) app.activity.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void stop() {
        app.servers.stop();
    }

    /** The fix the location thread waits for, once it listens. */
    private void fix(double latitude, double longitude) throws Exception {
        app.waitFor(() -> !gps.getLocationUpdateListeners().isEmpty());
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        gps.simulateLocation(location);
    }

    private void drawer(int item, double latitude, double longitude) throws Exception {
        app.drawer(item);
        fix(latitude, longitude);
    }

    private Intent opened() throws Exception {
        Intent[] intent = new Intent[1];
        app.waitFor(() -> (intent[0] = shadowOf(app.activity.getApplication()).getNextStartedActivity()) != null);
        return intent[0];
    }

    private void distances(double latitude, double longitude, String first, String second) throws Exception {
        drawer(R.id.drawer_distances, latitude, longitude);
        List<String> expected = Arrays.asList("-Note/" + first + places.get(0), "-Note/" + second + places.get(1));
        app.waitFor(() -> app.listed().containsAll(expected));
    }

    /** a fix reaches LocationNoter: "my location" opens the map at it, "distances" names the places by their distance,
     *  "save my location" keeps it as a place. */
    @Test
    public void fixShowsOnTheMapAndAsDistances() throws Exception {
        drawer(R.id.drawer_my_location, 45.8131, 15.9771);
        assertEquals("http://www.google.com/maps/place/45.8131,15.9771/@45.8131,15.9771,18z", opened().getDataString());
        distances(45.8131, 15.9771, "     13 m=", "   1557 m=");
        drawer(R.id.drawer_save_location, 45.8100, 15.9750); // the fix saved as a place in the selected folder
        app.waitFor(() -> app.toast().equals(app.activity.getString(R.string.savedlocaly)));
        app.tap("-Note/My location");
        assertEquals("My location\n45.81,15.975", app.text().toString());
    }

    /** Distances from a second fix replace the first ones; "Show route" on a tapped coordinates link leads from the fix to it, and
     *  "my location" afterwards shows the map again. */
    @Test
    public void distancesAreReplacedAndRoutesLeadToTheLink() throws Exception {
        distances(45.8131, 15.9771, "     13 m=", "   1557 m=");
        distances(45.8001, 15.9701, "   1530 m=", "     13 m=");
        app.tap("   1530 m=" + places.get(0));
        Spanned text = (Spanned) app.text();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(app.view(R.id.tvText));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        fix(45.8131, 15.9771);
        assertEquals("https://www.google.hr/maps/dir/'45.8131,15.9771'/'45.8130,15.9770'/", opened().getDataString());
        drawer(R.id.drawer_my_location, 45.8131, 15.9771); // the map at the fix, not the old link's route
        assertEquals("http://www.google.com/maps/place/45.8131,15.9771/@45.8131,15.9771,18z", opened().getDataString());
    }

    /** without the permission, "my location" asks for it and listens for nothing. */
    @Test
    public void withoutPermissionItAsksAndListensForNothing() throws Exception {
        shadowOf(app.activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.drawer(R.id.drawer_my_location);
        app.waitFor(() -> shadowOf(app.activity).getLastRequestedPermission() != null);
        Thread.sleep(300);
        assertEquals("Allow and click on My location again.", app.toast());
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
    }
}
