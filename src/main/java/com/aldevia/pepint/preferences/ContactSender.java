/*
 * Opens a chooser for a mailto intent addressed to the contact string resource, with a preset
 * subject and an empty body.
 */
package com.aldevia.pepint.preferences;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.aldevia.zgvrtici.R;

/**
 * Application contact sender class
 */

public class ContactSender {

    Context context;

    public ContactSender(Context context){
        this.context = context;
    }

    public void sendEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",
                context.getString(R.string.pepi_zoopam_mail), null));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.mymessage));
        intent.putExtra(Intent.EXTRA_TEXT, "");
        // Wrapping the intent in createChooser makes the user pick the mail app on each send.
        context.startActivity(Intent.createChooser(intent, (context.getString(R.string.sendemail))));
    }
}
