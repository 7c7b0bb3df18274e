/*
 * Offers a choice between writing a note and a comment, then swaps the shown fragment for a new
 * ComposeFragment. The constructor stores the context, a transaction and the fragment to hide. In
 * showChoiceDialog, the note and comment buttons each record the compose mode and call
 * showMessageFragment, while cancel only closes the dialog.
 */
package com.aldevia.pepint.choice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.MainActivityWMenus;
import com.aldevia.pepint.message.ComposeFragment;
import com.aldevia.zgvrtici.R;

public class ActionChooserActivity extends Activity {
	Context context;
	android.support.v4.app.FragmentTransaction transaction;
	android.support.v4.app.Fragment fragment;
	public ActionChooserActivity(Context context, android.support.v4.app.FragmentTransaction transaction, android.support.v4.app.Fragment fragment) {
		this.context = context;
		this.transaction = transaction;
		this.fragment = fragment;
	}
	
	public void showChoiceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.chooseaction));
		builder.setMessage(context.getString(R.string.noteorcomment));
		builder.setNegativeButton(context.getString(R.string.note), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
					// The mode is stored before showMessageFragment runs, so it is already set
					// when the compose fragment is added.
					AppConstants.setComposeMode(AppConstants.noteType);
					showMessageFragment();
			}
		});
		builder.setPositiveButton(context.getString(R.string.comment), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
					AppConstants.setComposeMode(AppConstants.commentType);
					showMessageFragment();
			}
		});
		builder.setNeutralButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.show();
	}
	
	public void showMessageFragment() {
		// A new transaction is begun on every call because a committed FragmentTransaction cannot
		// be reused; the one passed to the constructor is overwritten.
		transaction = MainActivityWMenus.fragmentManager.beginTransaction();
		transaction.hide(fragment);
		fragment = new ComposeFragment();
		transaction.add(R.id.containerFrameView, fragment, context.getString(R.string.message));
		// Adding to the back stack lets Back undo this transaction, which removes the compose
		// fragment and shows the hidden one again.
		transaction.addToBackStack(context.getString(R.string.message));
		transaction.commit();
	}
}
