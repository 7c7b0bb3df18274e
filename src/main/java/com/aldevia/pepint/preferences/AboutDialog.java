/*
 * Builds and shows an alert dialog whose title is the version label and whose message joins the
 * app name, date string, versionName and versionCode, followed by the data source from Settings.
 * Its single OK button has an empty handler, so pressing it only closes the dialog.
 */
package com.aldevia.pepint.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.aldevia.pepint.Settings;
import com.aldevia.zgvrtici.R;

/**
 *
 * Show About dialog
 *
 */

public class AboutDialog {

    int versionCode = 17;
    String versionName = "zgvrtici2.51";

    private Context context;

    /**
     * Package-private, so only classes in this package can create the dialog.
     */
    AboutDialog(Context ctx){
        this.context = ctx;
    }

    /*
    Show About dialog
     */
    public void show() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.version));

        // With versionCode 17, the message reads "<app_name> v. <app_date>", then
        // "<versionName>-c-17", then the data source, each on its own line.
        builder.setMessage((context.getString(R.string.app_name) + " v. "
                        + context.getString(R.string.app_date) + "\n" + versionName + "-c-" + versionCode + "\n").concat(Settings.getDataSource()));

        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int whichButton) {

            }
        });
        builder.show();
    }
}
