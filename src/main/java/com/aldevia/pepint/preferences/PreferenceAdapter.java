package com.aldevia.pepint.preferences;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aldevia.pepint.AppConstants;
import com.aldevia.zgvrtici.R;

/**
 *
 * Preference adapter
 * 
 * param <T> - general class
 * 
 */

public class PreferenceAdapter<T> extends ArrayAdapter<T> {

    // Application context
    private Context context;
    // Settings items
    private CloudItem[] items;
    // single text view object
    private static TextView textView;
    // single check box object
    private static CheckBox checkBox;

    public PreferenceAdapter(Context context, CloudItem[] cloudItems)
    {
        // Unchecked cast; the base adapter's getItem returns these CloudItem objects, which the
        // fragment's click listener casts back.
        super(context, R.layout.fragment_preferences_row, (T[]) cloudItems);
        this.context = context;
        items = cloudItems;
    }

    /*
    Hide unused check box objects
     *
     * @param item - settings item
     * @param rowView - single separate row view
     * @param cB - check box object
     */
    private void hideUnusedCheckBox(CloudItem item, View rowView, CheckBox cB){

        // Action rows (share, privacy policy, version, about, contact) have no checkbox. Hiding
        // works per row only because getView inflates a fresh row every time.
        if (item.getTitle().equals(context.getString(R.string.share))) {
            cB.setVisibility(View.GONE);
        }

        if (item.getTitle().equals(context.getString(R.string.privacypolicy))) {
            cB.setVisibility(View.GONE);
        }

        if (item.getTitle().equals(context.getString(R.string.version))) {
            cB.setVisibility(View.GONE);
        }

        if (item.getTitle().equals(context.getString(R.string.aboutpepizhoopumproject))) {
            cB.setVisibility(View.GONE);
        }

        if (item.getTitle().equals(context.getString(R.string.contact))) {
            cB.setVisibility(View.GONE);
        }
    }

    /**
     * Only these two rows take their state from AppConstants, overriding the state stored in the
     * item.
     */
    private void initCheckState(CloudItem item, CheckBox cB){
        // show simple message
        if (item.getTitle().equals(context.getString(R.string.simplemessage))) {
            if (AppConstants.isSimpleMessage()) {
                cB.setChecked(true);
            } else {
                cB.setChecked(false);
            }
        }
        // receive message
        if (item.getTitle().equals(context.getString(R.string.receivemessage))) {
            if (AppConstants.isReceiveMessage()) {
                cB.setChecked(true);
            } else {
                cB.setChecked(false);
            }
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // get view
        LayoutInflater inflater = ((Activity) context)
                .getLayoutInflater();
        // convertView is never reused, so a hidden checkbox or a set check state never carries
        // over to another row.
        View rowView = inflater.inflate(R.layout.fragment_preferences_row, parent, false);

        // get row text view object
        textView = (TextView) rowView.findViewById(R.id.tvPrefItem);
        // get row check box object
        checkBox = (CheckBox) rowView.findViewById(R.id.cbPrefItem);
        // set item value
        textView.setText(items[position].getTitle());
        // set check box value
        boolean checked = false;
        // Only a state of 1 shows as checked; any other value is unchecked.
        if (items[position].getState() == 1) {
            checked = true;
        }
        checkBox.setChecked(checked);

        // hide check box if not available to use
        hideUnusedCheckBox(items[position], rowView, checkBox);

        // init check box state depending on values in Application
        initCheckState(items[position], checkBox);

        return rowView;
    }

}
