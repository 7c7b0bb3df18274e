package com.aldevia.pepint.note.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevia.zgvrtici.R;

/**
 * Lets the user edit the compose screen's path label. OK writes the edited text back as a plain
 * String, which the compose screen reads with a cast.
 */
public class NoteEditDialog {

    private Context context;
    private TextView pathView;

    public NoteEditDialog(Context context, TextView pathView) {
        this.context = context;
        this.pathView = pathView;
    }

    public void showEditDialog() {
        final EditText input = new EditText(context);
        input.setText(pathView.getText());

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.note));
        builder.setView(input);
        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                pathView.setText(String.valueOf(input.getText()));
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.show();
    }
}
