package com.aldevia.pepint.timer;

import android.os.AsyncTask;

public class ZipTimeout {

    public ZipTimeout(AsyncTask<?, ?, ?> task, long delay) {
        TimerFlags.cancelLater(task, delay);
    }
}
