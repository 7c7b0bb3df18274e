package com.aldevia.pepint.timer;

import android.os.AsyncTask;

public class DownloadTimeout {

    public DownloadTimeout(AsyncTask<?, ?, ?> task, long delay) {
        TimerFlags.cancelLater(task, delay);
    }
}
