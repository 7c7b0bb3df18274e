/*
 * Builds a mail-app chooser for one address, with subject and body taken from string resources.
 * Only addresses containing "members@" get a subject and opening text, and the last place picks
 * which ones: it either contains a fixed marker or it doesn't. Every body ends with the thank-you
 * line.
 */
package com.aldevia.pepint.text;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.aldevia.pepint.AppConstants;
import com.aldevia.zgvrtici.R;

public class EmailSender {

    private Context context;

    public EmailSender(Context context) {
        this.context = context;
    }

    public void composeEmail(String email) {

        String text = "", subject = "";

        // Any other address leaves the subject empty, so the body is just two blank lines and the
        // thank-you text.
        if (email.contains("members@")) {
            if (AppConstants.getLastPlace().contains("član")) {
                subject = context.getString(R.string.amimember);
                text = context.getString(R.string.myoibis) + "\n";
            } else {
                subject = context.getString(R.string.pleaseinfo);
                text = context.getString(R.string.pleaseinfo) + " " + context.getString(R.string.about);
            }
        }

        text += "\n\n" + context.getString(R.string.thankyou);

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", email, null));

        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);

        context.startActivity(Intent.createChooser(intent,
                context.getString(R.string.sendemail)));
    }
}
