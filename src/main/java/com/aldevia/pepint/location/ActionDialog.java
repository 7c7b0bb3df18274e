/*
 * Builds and shows a single-choice menu of actions for the current place, choosing its items from
 * shared AppConstants state, and hands the label of the picked item to
 * TextFragment.handleMenuAction. Calling show() also clears the temporary label and may clear the
 * pending-send flag.
 */
package com.aldevia.pepint.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.text.TextFragment;
import com.aldevia.zgvrtici.R;

import java.util.ArrayList;

public class ActionDialog {

	private Context context;

	// constructor
	public ActionDialog(Context context) {
		super();
		this.context = context;
	}

	public void show() {
		final ArrayList<String> itemList = new ArrayList<String>(2);

		itemList.add(context.getString(R.string.showonmap));

		// While a send is pending, the route item is left out and the flag is cleared, so the next
		// call to show() lists the route item again.
		if (!AppConstants.isPendingSend()) {
			itemList.add(context.getString(R.string.showmroute));
		} else {
			AppConstants.setPendingSend(false);
		}
		AppConstants.setTempLabel("");

		itemList.add(context.getString(R.string.share));

		// Save-as is offered only when the last place contains a hyphen.
		if (AppConstants.getLastPlace().contains("-")) {
			itemList.add(context.getString(R.string.saveas));
		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setIcon(R.mipmap.ic_launcher);

		builder.setTitle(context.getString(R.string.chooseaction));

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.select_dialog_singlechoice);

		for (int i = 0; i < itemList.size(); i++)
			adapter.add(itemList.get(i));
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});
		// The item's text is passed on, not its index, because the optional items shift the
		// positions.
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// send command back to Text Fragment
				TextFragment.handleMenuAction(adapter.getItem(which));
			}
		});
		builder.show();
	}
}
