package com.aldevia.pepint.timer;

import android.os.AsyncTask;

public class CanvasTimeout {

    public CanvasTimeout(AsyncTask<?, ?, ?> task, long delay) {
        TimerFlags.cancelLater(task, delay);
    }
}
