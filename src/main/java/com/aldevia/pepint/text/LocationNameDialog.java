/*
 * Shows an OK/Cancel dialog with one empty text field for naming a location. OK hands the field
 * itself to a new NoteStore's renameNote, and Cancel does nothing.
 */
package com.aldevia.pepint.text;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.aldevia.pepint.note.NoteStore;
import com.aldevia.zgvrtici.R;

public class LocationNameDialog {

    Context context;
    String name;

    public LocationNameDialog(Context context, String name) {

        this.context = context;
        this.name = name;

    }

    public void show() {

        // A new field is created on each show() call. It is final so the OK listener can read it
        // when pressed, after the user has typed.
        final EditText input = new EditText(context);
        input.setText("");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(context.getString(R.string.lokacija));
        builder.setMessage(context.getString(R.string.location_name));

        builder.setView(input);

        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // A NoteStore is built only when OK is pressed, with the same context the dialog
                // used.
                NoteStore ns = new NoteStore(context);
                ns.renameNote(input);
            }
        });

        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        builder.show();

    }
}
