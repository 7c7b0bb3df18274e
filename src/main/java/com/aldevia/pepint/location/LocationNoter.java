package com.aldevia.pepint.location;

import android.graphics.Color;
import android.location.Location;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.AppRegistry;
import com.aldevia.pepint.codec.IdGenerator;
import com.aldevia.pepint.codec.StringUtils;
import com.aldevia.pepint.content.ContentFragment;
import com.aldevia.pepint.note.NoteStore;
import com.aldevia.zgvrtici.R;

/**
 * Takes the fix MyLocation got, on the main thread, in the mode the owner id names: save it as a
 * place, open the route to the selected link (or the map at the fix), or name the archived places
 * by their distance from it.
 */
public class LocationNoter {

	/**
	 * Stores the fix as a place under the current region, its text carrying the coordinates tag
	 * that LocationArchiver measures from.
	 */
	public void saveLocation(final Location location, final String provider) {
		AppRegistry.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String region = StringUtils.nosortLabel(AppConstants.getLastPlace());
				String name = AppConstants.getTempNote().equals("") ? provider : AppConstants.getTempNote();
				name = StringUtils.sanitize(name, '-');
				String text = name + "\n" + StringUtils.wrapInTag(AppConstants.COORDINATES_TAG,
						location.getLatitude() + "," + location.getLongitude());
				String putic = AppConstants.ARCHIVE_PREFIX + AppConstants.SEPARATOR + region + name + AppConstants.SEPARATOR;
				int steps = new NoteStore(AppRegistry.getMainActivity()).saveNote(putic, "", "", text,
						"".getBytes(), "".getBytes(), new IdGenerator().id, "0", "");
				AppRegistry.getSession().showShortToast(AppRegistry.getMainActivity().getString(
						steps == 6 ? R.string.savedlocaly : R.string.notsavedlocaly), AppRegistry.getMainActivity());
				AppConstants.setLastPlace(region);
				ContentFragment.loadPage(region);
				finish();
			}
		});
	}

	/**
	 * The route from the fix to the coordinates or place of the selected link; without one, the
	 * map at the fix.
	 */
	public void sendCoordinates(final Double longitude, final Double latitude) {
		AppRegistry.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MapLinks mapLinks = new MapLinks();
				String[] target = MapLinks.coordinateParts();
				String url = target.length == 2
						? MapLinks.directionsUrl(target[0].trim(), target[1].trim(), String.valueOf(latitude), String.valueOf(longitude))
						: mapLinks.geoUrl(latitude, longitude);
				mapLinks.openMap(url);
				finish();
			}
		});
	}

	public void fetchAddress(final Double longitude, final Double latitude) {
		AppRegistry.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new LocationArchiver(AppRegistry.getMainActivity()).archiveLocations(longitude, latitude);
				finish();
			}
		});
	}

	private void finish() {
		if (AppRegistry.getCallback() != null) AppRegistry.getCallback().stopProgress();
		AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#000000"));
		AppRegistry.getToolbar().setTitle(AppRegistry.getMainActivity().getString(R.string.app_name));
	}
}
