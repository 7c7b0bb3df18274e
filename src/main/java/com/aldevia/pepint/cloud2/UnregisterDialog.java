/*
 * Asks the user to confirm permanent unregistration. Only the positive button starts
 * CloudSync.unregister, with the stored context, the given key and the unregister request code.
 * Cancelling just closes the dialog.
 */
package com.aldevia.pepint.cloud2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.aldevia.pepint.AppConstants;
import com.aldevia.zgvrtici.R;

public class UnregisterDialog  {

    /**
     * This context builds the dialog and is later passed to the unregister call, so it must stay
     * usable until the user answers.
     */
    Context context;
    public UnregisterDialog(Context context) {
        this.context = context;
    }

    /**
     * The listener captures the key, and nothing is sent until the user presses OK.
     */
    public void confirmUnregister(final String key) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.unregistration_permanenet));

        builder.setMessage(R.string.confirm_deletion_of_all_data);

        String positiveText = context.getString(R.string.ok);
        builder.setPositiveButton(positiveText,

                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        new CloudSync().unregister(context, key, AppConstants.UNREGISTER_REQUEST);

                    }
                });

        String negativeText = context.getString(R.string.cancel);
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();
    }
}
