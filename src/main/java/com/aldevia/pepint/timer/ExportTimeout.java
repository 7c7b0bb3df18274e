package com.aldevia.pepint.timer;

import android.os.AsyncTask;

public class ExportTimeout {

    public ExportTimeout(AsyncTask<?, ?, ?> task, long delay) {
        TimerFlags.cancelLater(task, delay);
    }
}
