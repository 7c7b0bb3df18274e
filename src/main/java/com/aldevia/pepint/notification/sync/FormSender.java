package com.aldevia.pepint.notification.sync;

import com.aldevia.pepint.cloud.FormPoster;

/**
 * Posts a shared note's fields to its own endpoint, the way FormPoster does.
 */
public class FormSender extends FormPoster {

    public FormSender() {
        endpoint = "ptInsertPodaciNotify.php";
    }
}
