package com.aldevia.pepint.preferences;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.AppRegistry;
import com.aldevia.pepint.MainActivityWMenus;
import com.aldevia.pepint.ParameterLoader;
import com.aldevia.pepint.settings.SettingsSync;
import com.aldevia.pepint.codec.NetworkUtils;
import com.aldevia.pepint.codec.StringUtils;
import com.aldevia.zgvrtici.R;

/**
 *
 * Settings Fragment
 *
 */

public class PreferencesFragment extends Fragment {

    // List view object
    private static ListView listView;
    // app context
    private static Context context;

    // settings items
    private CloudItem[] items;

    /*
    Open about link in external browser
     */
    private void openAboutLink(){

        // Nothing happens when getContext() is null or no activity resolves the view intent; a launch error
        // is shown as a toast instead of being thrown.
        String url = getString(R.string.aboutlink);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        if (getContext() != null) {
            if (i.resolveActivity(getContext().getPackageManager()) != null) {
                try {
                    startActivity(i);
                } catch (Exception e) {
                    StringUtils su = new StringUtils();
                    su.showShortToast(e.getLocalizedMessage(), getContext());
                }
            }
        }
    }

    /*
    Open privacy policy link in external browser
     */
    private void openPrivacyPolicy(){

        // Same guards as openAboutLink: skip on null getContext() or no resolving activity, toast on a
        // launch error.
        String url = getString(R.string.privacypolicylink);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        if (getContext() != null) {
            if (i.resolveActivity(getContext().getPackageManager()) != null) {
                try {
                    startActivity(i);
                } catch (Exception e) {
                    StringUtils su = new StringUtils();
                    su.showShortToast(e.getLocalizedMessage(), getContext());
                }
            }
        }
    }

    /*
    Show settings update success or failure message
     */
    private void showUpdateResult(StringUtils su){
        String toastStr;
        // encodeSettings only runs when getActivity() is non-null; only a result of "1" counts as success.
        if (getActivity() != null && SettingsSync.encodeSettings().equals("1")) {
            toastStr = getActivity().getString(R.string.update_passed);
        } else {
            toastStr = getActivity().getString(R.string.update_failed);
        }
        su.showShortToast(toastStr, getContext());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Group 0 items already in the menu are hidden before this fragment's back menu is
        // inflated.
        super.onCreateOptionsMenu(menu, inflater);
        if (menu != null) {
            menu.setGroupVisible(0, false);
        }
        inflater.inflate(R.menu.menu_frag_back, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.fragment_preferences, container, false);
        // listView and context are static so reloadItems also works on a fragment instance whose
        // view was never created, as LanguageDialog does.
        listView = (ListView) v.findViewById(R.id.listViewPreferences);

        // get settings items
        PreferenceItemFactory pif = new PreferenceItemFactory(getContext());
        items = pif.buildItems();

        // The adapter gets the same array stored in items, which the plugin language branch later
        // passes on.
        PreferenceAdapter adapter = new PreferenceAdapter<>(getActivity(), items);
        listView.setAdapter(adapter);

        context = getContext();

        // set click listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, final long id) {
                // Rows are matched by title against string resources, so titles must stay unique.
                final String itemValue = ((CloudItem) parent.getAdapter().getItem(position)).getTitle();

                // The toggle branches flip both the stored flag and this row's checkbox, so the
                // row shows the new value without rebuilding the list.
                CheckBox cBox = (CheckBox)view.findViewById(R.id.cbPrefItem);

                // if privacy policy
                if (itemValue.equals(getString(R.string.privacypolicy))) {
                    openPrivacyPolicy();
                }
                // if about
                if (itemValue.equals(getString(R.string.aboutpepizhoopumproject))) {
                    openAboutLink();
                }

                // update data when changing checkbox value
                StringUtils su = new StringUtils();

                // show simple message
                if (itemValue.equals(getString(R.string.simplemessage))) {
                    if (cBox.isChecked()) {
                        AppConstants.setSimpleMessage(false);
                        cBox.setChecked(false);
                    } else {
                        AppConstants.setSimpleMessage(true);
                        cBox.setChecked(true);
                    }
                    showUpdateResult(su);
                }

                if (itemValue.equals(getString(R.string.pullplugin))) {
                    if (cBox.isChecked()) {
                        AppConstants.setPullPlugin(false);
                        cBox.setChecked(false);
                    } else {
                        AppConstants.setPullPlugin(true);
                        cBox.setChecked(true);
                    }
                    showUpdateResult(su);
                }

                // use Netlocator sync
                if (itemValue.equals(getString(R.string.usenetloc))) {
                    if (cBox.isChecked()) {
                        AppConstants.setNetLocation(false);
                        cBox.setChecked(false);
                    } else {
                        AppConstants.setNetLocation(true);
                        cBox.setChecked(true);
                    }
                    showUpdateResult(su);
                }

                // use Netlocator GPS
                if (itemValue.equals(getString(R.string.usenetgps))) {
                    if (cBox.isChecked()) {
                        AppConstants.setGpsLocation(false);
                        cBox.setChecked(false);
                    } else {
                        AppConstants.setGpsLocation(true);
                        cBox.setChecked(true);
                    }
                    showUpdateResult(su);
                }

                if (itemValue.equals(getString(R.string.updatedata))) {
                    if (cBox.isChecked()) {
                        AppConstants.setUpdateData(false);
                        cBox.setChecked(false);
                    } else {
                        AppConstants.setUpdateData(true);
                        cBox.setChecked(true);
                    }
                    showUpdateResult(su);
                }

                // contains rather than equals: the title built by PreferenceItemFactory ends with
                // "  -  " and the picked language.
                if (itemValue.contains(getString(R.string.plugin_language))) {
                    // choose plugin language (needs internet connection)
                    String toastStr;
                    // The online check is skipped when getContext() is null, and the download still runs.
                    if (getContext() != null) {
                        if (!NetworkUtils.isOnline(getContext())) {
                            toastStr = getContext().getString(R.string.no_internet_conn);
                            su.showShortToast(toastStr, getContext());
                            return;
                        }
                    }
                    ParameterLoader parameterLoader = new ParameterLoader();
                    parameterLoader.downloadPluginsWithDialog(context, items);
                    // Return so no later title check runs after the download starts.
                    return;
                }

                //show receive message
                if (itemValue.equals(getString(R.string.receivemessage))) {
                    if (cBox.isChecked()) {
                        AppConstants.setReceiveMessage(false);
                        cBox.setChecked(false);
                    } else {
                        AppConstants.setReceiveMessage(true);
                        cBox.setChecked(true);
                    }
                    showUpdateResult(su);
                    return;
                }

                if (itemValue.equals(getString(R.string.version))) {
                    AboutDialog about = new AboutDialog(getContext());
                    about.show();
                    return;
                }


                // share this application link
                if (itemValue.equals(getString(R.string.share))) {
                    ShareSender shareSender = new ShareSender(getContext());
                    shareSender.shareApp();
                }

                if (itemValue.equals(getString(R.string.contact))) {
                    ContactSender contactSender = new ContactSender(getContext());
                    contactSender.sendEmail();
                }
            }
        });
        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.item_pref_back: {
                if (getFragmentManager() != null) {
                    // Only acts when the back stack count is above zero; the method returns false in every
                    // case.
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs after the superclass so the activity's menus are rebuilt last.
        MainActivityWMenus.refreshMenus();
    }

    /*
    Call language dialog
     *
     * @param cloudItems - settings items
     */
    public void showLanguageChooser(CloudItem[] cloudItems){
        // Toolbar title is set to black before the dialog opens.
        AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#000000"));
        AppRegistry.getMainActivity().invalidateOptionsMenu();
        LanguageDialog languageDialog = new LanguageDialog(context, cloudItems);
        languageDialog.showLanguagePicker();
    }

    /*
    Reload settings data
     *
     * @param cloudItems - settings items
     */
    public void reloadItems(CloudItem[] cloudItems){
        // Uses the static context, so a fragment view must have been created first.
        PreferenceItemFactory pif = new PreferenceItemFactory(context);
        if (cloudItems != null) {
            // Items are rebuilt from current settings, not from cloudItems, which is only checked
            // for null; this refreshes the language suffix in the title.
            CloudItem[] newItems = pif.buildItems();
            PreferenceAdapter adapter = new PreferenceAdapter<>(context, newItems);
            listView.setAdapter(adapter);
        }
    }
}
