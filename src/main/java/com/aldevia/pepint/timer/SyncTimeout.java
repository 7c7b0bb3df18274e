package com.aldevia.pepint.timer;

import android.os.AsyncTask;

public class SyncTimeout {

    public SyncTimeout(AsyncTask<?, ?, ?> task, long delay) {
        TimerFlags.cancelLater(task, delay);
    }
}
