/*
 * Runs one location request on its own thread. It prepares a Looper so MyLocation's listener
 * callbacks are delivered here, starts locating with the given provider, arms a LocationTimeout
 * with TimerFlags.smallLimit, and then blocks in Looper.loop(). Any throwable turns the toolbar
 * title red on the UI thread.
 */
package com.aldevia.pepint.location;

import android.graphics.Color;
import android.os.Looper;

import com.aldevia.pepint.AppRegistry;
import com.aldevia.pepint.timer.LocationTimeout;
import com.aldevia.pepint.timer.TimerFlags;

public class LocationThread extends Thread {
	private String provider;

	public LocationThread(String provider) {
		this.provider = provider;
	}

	@Override
	public void run() {
		MyLocation location = new MyLocation();
		try {
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			location.startLocating(provider);
			@SuppressWarnings("unused")
			LocationTimeout loct = new LocationTimeout(location,TimerFlags.smallLimit);
			Looper.loop();
		} catch (Throwable tr) {
			AppRegistry.getMainActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#ff0000"));
				}
			});
		}
	}
}
