package com.aldevia.pepint.timer;

import android.os.AsyncTask;

public class UploadTimeout {

    public UploadTimeout(AsyncTask<?, ?, ?> task, long delay) {
        TimerFlags.cancelLater(task, delay);
    }
}
