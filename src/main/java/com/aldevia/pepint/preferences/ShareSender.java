/*
 * shareApp builds a mail body from the dispatch key and installation header, an optional store
 * link block and a signature that ends with the about link. It sends this through a mailto intent
 * with no recipient, using a chooser. shareText sends any subject and body as plain text, offered
 * to every app that accepts that type.
 */
package com.aldevia.pepint.preferences;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.aldevia.pepint.Settings;
import com.aldevia.zgvrtici.R;

/**
 * Application share link sender class
 */

public class ShareSender {

    private Context context;

    public ShareSender(Context context){
        this.context = context;
    }

    public void shareApp() {
        // init
        String linkText = "";

        // init intent
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "",
                null));

        // add installation header
        String result;
        // For example, the header reads "<dispatch key> <androidinstallation>" followed by a
        // newline.
        result = Settings.getDispatchKey() + " " + context.getString(R.string.androidinstallation) + "\n";

        // get google play lnk
        linkText = context.getString(R.string.appGoogleLink);
        // add google play link
        String googlePlayLinkTitle = context.getString(R.string.clickforgoogleplay);
        // An empty link resource leaves out both the link title and the link.
        if (!linkText.equals("")) {
            result += "\n" + googlePlayLinkTitle + "\n\n" + linkText + "\n";
        }
        // add signature string
        result += "\n\n" + context.getString(R.string.enjoy) + "\n\n" + "Dana" + "\n\n" + context.getString(R.string.aboutlink);

        // add email subject
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " " + context.getString(R.string.installationlink));
        // add email text
        intent.putExtra(Intent.EXTRA_TEXT, result);
        // start emailing intent
        context.startActivity(Intent.createChooser(intent, (context.getString(R.string.sendemail))));
    }


    public void shareText(String subject, String bodyText) {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // Unlike the mailto intent in shareApp, ACTION_SEND with text/plain is not limited to mail
        // apps.
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
        context.startActivity(Intent.createChooser(emailIntent, context.getResources().getString(R.string.share_using)));
    }
}
