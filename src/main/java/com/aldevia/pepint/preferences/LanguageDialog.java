/*
 * Shows a single-choice list of the remote file names from FtpConfig in upper case. Picking a name
 * that differs from the stored one and has at least two characters stores it, marks the upload as
 * pending and runs SettingsSync.encodeSettings. A result of "1" shows a success toast, marks the
 * upload done and rebuilds the settings rows; any other result shows a failure toast. If the
 * remote list is null, no dialog opens and only the failure toast appears.
 */
package com.aldevia.pepint.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import com.aldevia.pepint.AppRegistry;
import com.aldevia.pepint.FtpConfig;
import com.aldevia.pepint.Settings;
import com.aldevia.pepint.settings.SettingsSync;
import com.aldevia.zgvrtici.R;

/**
 *
 * Plugin language chooser dialog
 *
 */

public class LanguageDialog {

    private Context context;
    CloudItem[] items;

    public LanguageDialog(Context ctx, CloudItem[] cloudItems){
        this.context = ctx;
        this.items = cloudItems;
    }

    /*
    Show language chooser dialog
     */
    public void showLanguagePicker() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.choose) + " " + context.getString(R.string.plugin_language));
        builder.setIcon(R.mipmap.ic_launcher);

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_singlechoice);

        // getRemoteFiles() is called again on every loop step; a null list skips the whole dialog
        // and falls through to the failure toast at the end.
        if (FtpConfig.getRemoteFiles() != null) {
            for (int i = 0; i < FtpConfig.getRemoteFiles().size(); i++) {
                adapter.add(FtpConfig.getRemoteFiles().get(i).toUpperCase());
            }

            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    String strName = adapter.getItem(which);
                    // Picking the name that is already stored does nothing: no sync and no toast.
                    if (!strName.equals(Settings.getPickedRaw())) {
                        // Names shorter than two characters are ignored without any message.
                        if (strName.length() >= 2) {
                            Settings.setPickedRaw(strName);
                            /*
                            set upload failed
                             */
                            Settings.setUploaded(false);
                            // Uploaded stays false unless encodeSettings returns exactly "1".
                            String result = SettingsSync.encodeSettings();
                            if (result.equals("1")) {
                                AppRegistry.getSession().showShortToast(context.getString(R.string.update_passed), context);

                                /*
                                set upload passed
                                 */
                                Settings.setUploaded(true);

                                // reloadItems works through the static list view and context set
                                // by the displayed fragment's onCreateView, so this new instance
                                // still refreshes the visible list.
                                PreferencesFragment pf = new PreferencesFragment();
                                pf.reloadItems(items);

                            } else {
                                AppRegistry.getSession().showShortToast(context.getString(R.string.update_failed),context);
                            }
                        }
                    }
                }
            });

            builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int whichButton) {
                }
            });
            builder.show();
            // Returning here skips the failure toast below, which is meant only for a null remote
            // list.
            return;
        }
        AppRegistry.getSession().showShortToast(context.getString(R.string.update_failed), context);
    }
}
