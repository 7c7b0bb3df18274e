package com.aldevia.pepint.timer;

import android.os.AsyncTask;

public class FetchTimeout {

    public FetchTimeout(AsyncTask<?, ?, ?> task, long delay) {
        TimerFlags.cancelLater(task, delay);
    }
}
