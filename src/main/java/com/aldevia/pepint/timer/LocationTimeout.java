package com.aldevia.pepint.timer;

import android.os.Handler;
import android.os.Looper;

import com.aldevia.pepint.location.MyLocation;

/**
 * Built on the location thread: when no fix came in time, stops the location and ends that
 * thread's loop.
 */
public class LocationTimeout {

    public LocationTimeout(final MyLocation location, long delay) {
        final Looper looper = Looper.myLooper();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TimerFlags.isServiceRunning()) {
                    location.stopLocating();
                    looper.quitSafely();
                }
            }
        }, delay);
    }
}
