package com.aldevia.pepint.timer;

import android.os.AsyncTask;

public class RunTimeout {

    public RunTimeout(AsyncTask<?, ?, ?> task, long delay) {
        TimerFlags.cancelLater(task, delay);
    }
}
