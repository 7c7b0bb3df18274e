/*
 * Builds the settings rows as CloudItem title and state pairs, in the order the list shows them.
 * Checkbox rows take state 1 or 0 from the AppConstants flags, and the language row shows the
 * stored pick in upper case. Action rows get state 1. The array has 10 slots when app_name_mail
 * equals the fixed address literal, and 12 otherwise; only the longer layout adds the about and
 * contact rows.
 */
package com.aldevia.pepint.preferences;

import android.content.Context;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.Settings;
import com.aldevia.zgvrtici.R;

/**
 *
 * Preferences menu items factory
 *
 */

public class PreferenceItemFactory {

    // Application context
    private Context context;
    // Output object array
    private CloudItem[] items;

    /*
    Create preference items factory
     *
     * @param appContext - application context
     */
    public PreferenceItemFactory(Context appContext){
        this.context = appContext;
    }

    /*
    Initialize menu items
     */
    public CloudItem[] buildItems(){

        // array size depending on application used (hidden items)
        int intSize;
        // The same resource comparison is repeated below to decide whether to fill the extra
        // slots, so all three checks must stay in step with this size.
        if(context.getString(R.string.app_name_mail).equals("contact@customer.example")){
            intSize = 10;
        } else {
            intSize = 12;
        }
        items = new CloudItem[intSize];

        // get items data
        int checkState = 0;

        checkState = AppConstants.isSimpleMessage() ? 1 : 0;
        CloudItem showSimpleMessage = new CloudItem(context.getString(R.string.simplemessage), checkState);
        items[0] = showSimpleMessage;

        CloudItem showVisualMessage = new CloudItem(context.getString(R.string.receivemessage), checkState);
        items[1] = showVisualMessage;

        checkState = AppConstants.isUpdateData() ? 1 : 0;
        CloudItem updateData = new CloudItem(context.getString(R.string.updatedata), checkState);
        items[2] = updateData;

        checkState = AppConstants.isPullPlugin() ? 1 : 0;
        CloudItem pullPlugin = new CloudItem(context.getString(R.string.pullplugin), checkState);
        items[3] = pullPlugin;

        checkState = AppConstants.isNetLocation() ? 1 : 0;
        CloudItem netLocator = new CloudItem(context.getString(R.string.usenetloc), checkState);
        items[4] = netLocator;

        checkState = AppConstants.isGpsLocation() ? 1 : 0;
        CloudItem netGPS = new CloudItem(context.getString(R.string.usenetgps), checkState);
        items[5] = netGPS;

        // Settings.getPickedRaw() must not be null here, since toUpperCase is called on it; the
        // row's state is always 0.
        CloudItem language = new CloudItem(context.getString(R.string.plugin_language) + "  -  " + Settings.getPickedRaw().toUpperCase(), 0);
        items[6] = language;
        // The remaining rows use state 1, but PreferenceAdapter hides the checkbox for each of
        // these titles.
        checkState = 1;
        CloudItem shareApp = new CloudItem(context.getString(R.string.share), checkState);
        items[7] =  shareApp;
        CloudItem privacypolicy = new CloudItem(context.getString(R.string.privacypolicy), checkState);
        items[8] =  privacypolicy;

        /*
        hidden items
        */
        if(!context.getString(R.string.app_name_mail).equals("contact@customer.example")){
            CloudItem aboutProject = new CloudItem(context.getString(R.string.aboutpepizhoopumproject), checkState);
            // In the 12-slot layout intSize - 1 is 11, so the about row comes last, after version
            // at 9 and contact at 10.
            items[intSize - 1] =  aboutProject;
        }

        CloudItem version = new CloudItem(context.getString(R.string.version), checkState);
        // Version sits at index 9 in both layouts, which makes it the final row when there are 10
        // slots; every slot is filled in either case.
        items[9] = version;
        /*
        hidden items
        */
        if(!context.getString(R.string.app_name_mail).equals("contact@customer.example")){
            CloudItem contactMe = new CloudItem(context.getString(R.string.contact), checkState);
            items[10] = contactMe;
        }

        return items;
    }
}
