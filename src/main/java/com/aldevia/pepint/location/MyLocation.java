/*
 * Gets a position fix from the Android LocationManager and acts on it according to Settings'
 * locate mode: it saves the fix, sends the coordinates, or looks up an address, each through
 * LocationNoter. startLocating builds the listener and checks that GPS or network location is
 * enabled. requestUpdates then checks runtime permissions, resolves the provider and registers the
 * listener, marking TimerFlags' service as running. stopLocating unregisters the listener and
 * reports the outcome to the main activity based on TimerFlags' sent and paused flags.
 * LocationThread drives it from a looper thread.
 */
package com.aldevia.pepint.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.AppRegistry;
import com.aldevia.pepint.Settings;
import com.aldevia.pepint.timer.TimerFlags;
import com.aldevia.zgvrtici.R;

public class MyLocation extends Thread {
	private LocationManager locationManager;
	private LocationListener locationListener;
	private LocationNoter locator;
	private String provider;
	/**
	 * These hold the last fix and stay 0.0 until the first update; the posted main-thread runnable
	 * reads them.
	 */
	private Double longitude, latitude;

	public MyLocation() {
		super();
		longitude = latitude = 0.0;
	}

	void startLocating(String provider) {
		// Acquire a reference to the system Location Manager
		locationManager = (LocationManager) AppRegistry.getMainActivity().getSystemService(Context.LOCATION_SERVICE);

		// Define a listener that responds to location updates
		locationListener = new LocationListener() {
			// Each mode branch removes the updates, so only one fix is acted on. If the mode
			// matches none of the three branches, updates keep arriving.
			public void onLocationChanged(Location loc) {
				// Called when a new location is found
				TimerFlags.setServiceRunning(false);

				
				longitude = loc.getLongitude();
				latitude = loc.getLatitude();

				if (Settings.getLocateMode().equals(Settings.getSaveMode())) {
					locationManager.removeUpdates(locationListener);
					locator = new LocationNoter();
					// This is the resolved provider stored by requestUpdates, not the argument
					// given to startLocating.
					locator.saveLocation(loc, MyLocation.this.provider);
				}
				if (Settings.getLocateMode().equals(AppConstants.MODE_SEND)) {
					locationManager.removeUpdates(locationListener);
					new LocationNoter().sendCoordinates(longitude, latitude);
					if (AppRegistry.getCallback() != null)
						AppRegistry.getCallback().stopProgress();
				}
				// Callbacks arrive on the locating thread's looper, so the toolbar changes and the
				// address fetch are posted to the main looper.
				if (Settings.getLocateMode().equals(AppConstants.MODE_CALCULATE)) {
					locationManager.removeUpdates(locationListener);
					// use handler to run asynchronous call from thread in the main event loop
					final Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#228C22"));
							AppRegistry.getToolbar().setTitle(AppRegistry.getBaseContext().getString(R.string.calculating));

							if (AppRegistry.getCallback() != null)
								AppRegistry.getCallback().showProgress(AppRegistry.getBaseContext().getString(R.string.calculating));
							locator = new LocationNoter();
							locator.fetchAddress(longitude, latitude);
						}
					});
				}
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {

			}

			// Whenever a provider is disabled, the system location settings screen is opened.
			public void onProviderDisabled(String provider) {
				Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				AppRegistry.getMainActivity().startActivity(intent);
			}
		};
		boolean isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNET = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// With both providers off, nothing is registered: progress stops and a toast asks for
		// location to be enabled.
		if (!isGPS && !isNET) {
			if (AppRegistry.getCallback() != null) AppRegistry.getCallback().stopProgress();
			String msg = AppRegistry.getBaseContext().getString(R.string.enable_location_service);
			AppRegistry.getSession().showLongToast(msg, AppRegistry.getMainActivity());
		} else {
			requestUpdates(provider);
		}
	}

	/**
	 * Only the GPS location flag gives GPS, and only the net location flag gives network. Both or neither picks the
	 * best enabled provider, which may be null.
	 */
	private String chooseProvider() {
		boolean isWifi = AppConstants.isNetLocation();
		boolean isGps = AppConstants.isGpsLocation();

		if (isGps && !isWifi)
			return LocationManager.GPS_PROVIDER;
		if (!isGps && isWifi)
			return LocationManager.NETWORK_PROVIDER;

		// When neither flag or both flags are set, the criteria ask for low power, fine accuracy
		// and speed, with no cost allowed.
		Criteria locationCriteria = new Criteria();
		locationCriteria.setPowerRequirement(Criteria.POWER_LOW);
		locationCriteria.setAccuracy(Criteria.ACCURACY_FINE);
		locationCriteria.setSpeedRequired(true);
		locationCriteria.setAltitudeRequired(false); // Don't care.
		locationCriteria.setBearingRequired(false); // Don't care.
		locationCriteria.setCostAllowed(false);

		return locationManager.getBestProvider(locationCriteria, true);
	}

	private void requestUpdates(String provider) {
		// Register the listener with the Location Manager to receive location
		// updates
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Permissions are requested only when both fine and coarse are missing. The request is
			// asynchronous, so nothing is registered here: onRequestPermissionsResult locates again
			// once it is allowed.
			if (ContextCompat.checkSelfPermission(AppRegistry.getMainActivity(), 
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(AppRegistry.getMainActivity(), 
							Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				AppRegistry.getSession().showLongToast("Allow and click on My location again.", AppRegistry.getMainActivity());
				if (AppRegistry.getCallback() != null) {
					AppRegistry.getCallback().stopProgress();
					AppRegistry.getMainActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#000000"));
						}
					});
				}
				ActivityCompat.requestPermissions(AppRegistry.getMainActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, 
						Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.INTERNET}, 11);
				return;
			}
		}

		// an empty provider means choose one by the settings
		this.provider = !provider.equals("") ? provider : chooseProvider();
		// A null or empty provider returns without setting the running flag or registering
		// anything.
		if (this.provider == null || this.provider.equals("")) {
			return;
		}
		// The flag is set before registering, and the first fix clears it.
		TimerFlags.setServiceRunning(true);
		locationManager.requestLocationUpdates(this.provider, 0, 0, locationListener);
	}

	/**
	 * This also works before startLocating has run, since removal is skipped while the manager or
	 * listener is null.
	 */
	public void stopLocating() {
		if ((locationManager != null) && (locationListener != null)) {
			locationManager.removeUpdates(locationListener);
		}
		// If nothing was sent yet, the main activity is told the attempt was killed.
		if (!TimerFlags.isSent()) {
			AppRegistry.getMainActivity().onNetworkStatus(new String[]{"0", "Killed"});
		}
		// This test reads the sent flag as it was on entry, because setSent(true) comes only after
		// it.
		if (TimerFlags.isPaused() && TimerFlags.isSent()) {
			TimerFlags.setPaused(false);
			AppRegistry.getMainActivity().onLocationFailed();
		}
		// Marking the fix as sent means a repeated call does not report "Killed" again.
		TimerFlags.setSent(true);
	}
}
