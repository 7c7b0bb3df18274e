package com.aldevia.pepint.timer;

import android.os.AsyncTask;

public class ProbeTimeout {

    public ProbeTimeout(AsyncTask<?, ?, ?> task, long delay) {
        TimerFlags.cancelLater(task, delay);
    }
}
