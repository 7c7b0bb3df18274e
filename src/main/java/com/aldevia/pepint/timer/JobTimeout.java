package com.aldevia.pepint.timer;

import android.os.AsyncTask;

public class JobTimeout {

    public JobTimeout(AsyncTask<?, ?, ?> task, long delay) {
        TimerFlags.cancelLater(task, delay);
    }
}
