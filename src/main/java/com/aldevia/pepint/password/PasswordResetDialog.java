/*
 * Shows a password-reset confirmation dialog. On OK it calls resetPassword on a new
 * ChangePasswordFragment; cancelling does nothing.
 */
package com.aldevia.pepint.password;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.aldevia.zgvrtici.R;

public class PasswordResetDialog {

    Context context;

    public PasswordResetDialog(Context context) {
        this.context = context;
    }

    public void show() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.password_reset));

        builder.setMessage(R.string.confirm_password_reset);

        String positiveText = context.getString(R.string.ok);
        builder.setPositiveButton(positiveText,

                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // This fragment is never attached or shown. resetPassword still works
                        // because it reads the static context and email left by the
                        // ChangePasswordFragment on screen.
                        new ChangePasswordFragment().resetPassword();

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
