package com.aldevia.pepint.timer;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

/**
 * Delays (all in milliseconds) and the flags that mark a guarded task as running.
 */
public class TimerFlags {

    public static final long smallLimit = 40000;
    public static final long delayMillis = 60000;
    public static final long timeoutMillis = 60000;
    public static final long mediumDelay = 90000;
    public static final long longDelay = 120000;
    public static final long maxDelay = 120000;

    private static boolean active, checked, updated, gpsEnabled, networkEnabled, visible, cancelled;
    private static boolean started, enabled, waiting, dialogShown, loaded, ready, serviceRunning, sent, paused;

    public static void setActive(boolean b) { active = b; }
    public static void setChecked(boolean b) { checked = b; }
    public static void setUpdated(boolean b) { updated = b; }
    public static void setGpsEnabled(boolean b) { gpsEnabled = b; }
    public static void setNetworkEnabled(boolean b) { networkEnabled = b; }
    public static void setVisible(boolean b) { visible = b; }
    public static void setCancelled(boolean b) { cancelled = b; }
    public static void setStarted(boolean b) { started = b; }
    public static void setEnabled(boolean b) { enabled = b; }
    public static void setWaiting(boolean b) { waiting = b; }
    public static void setDialogShown(boolean b) { dialogShown = b; }
    public static void setLoaded(boolean b) { loaded = b; }
    public static void setReady(boolean b) { ready = b; }
    public static void setServiceRunning(boolean b) { serviceRunning = b; }
    static boolean isServiceRunning() { return serviceRunning; }
    public static void setSent(boolean b) { sent = b; }
    public static boolean isSent() { return sent; }
    public static void setPaused(boolean b) { paused = b; }
    public static boolean isPaused() { return paused; }
    public static void doNothing(boolean b) { }

    /**
     * Cancels the task when it has not finished after delay; its onCancelled tells the user.
     */
    static void cancelLater(final AsyncTask<?, ?, ?> task, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (task.getStatus() != AsyncTask.Status.FINISHED)
                    task.cancel(true);
            }
        }, delay);
    }
}
