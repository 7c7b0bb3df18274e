package com.aldevia.pepint.timer;

import android.os.AsyncTask;

public class ScanTimeout {

    public ScanTimeout(AsyncTask<?, ?, ?> task, long delay) {
        TimerFlags.cancelLater(task, delay);
    }
}
