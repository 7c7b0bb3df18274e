/*
 * Shows a list of names, taken either from received entries in DosloDao or from archive entries in
 * ArchiveStore that match a search, and loads the tapped one into ContentFragment. Names come from
 * StringUtils.extractNames. When nothing is found, a single row carrying a message built from
 * currentQuery is shown instead. The find dialog's three buttons and its cancel each install a new
 * list adapter.
 */
package com.aldevia.pepint.received;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.MainActivityWMenus;
import com.aldevia.pepint.codec.StringUtils;
import com.aldevia.pepint.db.ArchiveStore;
import com.aldevia.pepint.db.DosloDao;
import com.aldevia.pepint.content.ContentFragment;
import com.aldevia.zgvrtici.R;

public class ReceivedFragment extends ListFragment {
	/**
	 * This starts as the region read at construction. The find dialog replaces it with message
	 * text, and it serves as the fallback row whenever a list is empty.
	 */
	String currentQuery = AppConstants.getCurrentRegion();
	String lastQuery;
	/**
	 * Because it is static, every instance shares the view inflated last.
	 */
	static View rootView;

	public ReceivedFragment() {
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Hides the activity's group-0 items, then adds this fragment's find menu.
		if (menu != null) {
			menu.setGroupVisible(0, false);
		}
		inflater.inflate(R.menu.menu_frag_find, menu);
		MainActivityWMenus.setPasteButton();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every branch returns false, so the selection still goes on to the other handlers.
		switch (item.getItemId()) {
		case R.id.item_received_find:
			showFindDialog();
			return false;
		case R.id.item_received_back:
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		rootView = inflater.inflate(R.layout.fragment_received, container, false);

		// In find mode the dialog opens instead of the list, and no adapter is set until one of
		// its buttons is pressed or it is cancelled.
		if (AppConstants.getComposeMode().equals(AppConstants.FIND_MODE) ) {
			showFindDialog();
		} else {
			showReceivedList();
		}
		return rootView;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		ListAdapter adapter = l.getAdapter();
		String item = (String) adapter.getItem(position);

		// List rows use LIST_SEPARATOR. Before the row becomes the last place, it is converted
		// back to SEPARATOR and ends with one more SEPARATOR.
		item = item.replace(AppConstants.LIST_SEPARATOR, AppConstants.SEPARATOR) + AppConstants.SEPARATOR;
		AppConstants.setLastPlace(item);
		ContentFragment.loadSelection(item, true);

		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
		}
	}

	/**
	 * Only received names that have a blob are listed here. The dialog's Received button lists
	 * every received name.
	 */
	public void showReceivedList() {
		String[] result = new String[1];
		String[] list = DosloDao.selectDosloNamesWithBlob();
		if (list.length < 1) {
			result[0] = currentQuery;
		} else {
			result = StringUtils.extractNames(list, "");
			if (result.length < 1) {
				StringUtils.formatList(result);
				result = new String[1];
				result[0] = currentQuery;
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getActivity(), R.layout.fragment_received_in_use, result);
		setListAdapter(adapter);
	}

	private void showFindDialog() {
		// The OK button appends the query to this message, so the fallback row reads the "nothing
		// found" text followed by the query.
		currentQuery = getString(R.string.nothingFoundFor);

		final EditText input = new EditText(this.getActivity());
		input.setHint(AppConstants.getCurrentDesc());
		input.setText(AppConstants.getCurrentDesc());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
		builder.setTitle(getString(R.string.find));

		builder.setMessage(getString(R.string.enter_what_to_find));

		// Set up the input
		builder.setView(input);

		// Set up the buttons
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The sanitized query is also saved as the current description, so the next dialog
				// opens with it already filled in.
				String q = StringUtils.sanitize(input.getText().toString(), '-');
				lastQuery = q;

				String[] result = new String[1];
				result[0] = currentQuery;
				AppConstants.setCurrentDesc(q);

				// An empty query skips the search and shows only the message row.
				if (q.length() > 0) {
					currentQuery += q;
					String[] list = ArchiveStore.searchPutics(q);

					if (list.length < 1) {
						result[0] = currentQuery;
					} else {
						result = StringUtils.extractNames(list, q);
						if (result.length < 1) {
							StringUtils.formatList(result);
						}
						if (result.length < 1) {
							result = new String[1];
							result[0] = currentQuery;
						}
					}
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.fragment_received_in_use, result);
				setListAdapter(adapter);
			}
		});
		// This one listener serves both the Cancel button and onCancel, so every way of dismissing
		// the dialog installs the same "canceled Find" row.
		final DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String[] result = new String[1];
				result[0] = currentQuery + "canceled Find";
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.fragment_received_in_use, result);
				setListAdapter(adapter);
			}
		};
		builder.setNegativeButton("Cancel", cancel);
		// Back or a touch outside cancels as the Cancel button does, so the list gets its row.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancel.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
			}
		});
		builder.setNeutralButton("Received", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The Received button installs its own empty-list message in place of the find
				// message.
				currentQuery = " Nothing found as received";
				String[] result = new String[1];

				String[] list = DosloDao.selectDosloNames();
				if (list.length < 1) {
					result[0] = currentQuery;
				} else {
					result = StringUtils.extractNames(list, "");
					if (result.length < 1) {
						StringUtils.formatList(result);
					}
					if (result.length < 1) {
						result = new String[1];
						result[0] = currentQuery;
					}
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.fragment_received_in_use, result);
				setListAdapter(adapter);
			}
		});

		builder.show();
	}
}
