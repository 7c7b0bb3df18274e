/*
 * Handles a tap on a group header of the expandable list. selectGroup first sets the editing and
 * demo-mode flags and records the page number and cached path. refreshList then rebuilds the whole
 * list in demo mode, and refreshChild rebuilds only the path below the tapped group otherwise.
 * Afterwards it refreshes navigator, text and media, sets the group code, and may start a
 * push-token check. State lives in AppConstants and in the adapter field, which is replaced during
 * rebuilds and returned to the caller.
 */
package com.aldevia.pepint.content;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.Settings;
import com.aldevia.pepint.ui.PageNavigator;
import com.aldevia.pepint.media.MediaLoaderFragment;
import com.aldevia.pepint.text.TextFragment;
import com.aldevia.pepint.cloud.FcmUserCheckTask;
import com.aldevia.pepint.codec.NetworkUtils;
import com.aldevia.pepint.codec.StringUtils;

import java.util.HashMap;
import java.util.List;

public class GroupSelector {
    private LogoExpandableAdapter listAdapter;
    private String[][] logoMTaB;
    private Activity activity;

    GroupSelector(LogoExpandableAdapter listAdapter, String[][] logoMTaB, Activity activity) {
        this.listAdapter = listAdapter;
        this.logoMTaB = logoMTaB;
        this.activity = activity;
    }

    /**
     * Works on the adapter currently held, so it belongs after the field matches the adapter set
     * on the view.
     */
    private void collapseAll(ExpandableListView parent) {
        int count = listAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            if (parent.isGroupExpanded(i)) parent.collapseGroup((i));
        }
    }

    /**
     * Expanded states are saved by position and restored, for the groups that the new adapter
     * still has, after the adapter is replaced.
     */
    private void refreshList(ExpandableListView parent, ListDataLoader loader) {
        int count = listAdapter.getGroupCount();
        boolean[] wasExpanded = new boolean[count];
        // Kept so editing mode can put the cached path back after the group at index g overwrites
        // it.
        String oldPath = AppConstants.getCachedPath();
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            wasExpanded[i] = parent.isGroupExpanded(i);
        }
        List<String> tmp =loader.listFor(logoMTaB);
        AppConstants.setPickedItems(tmp);
        HashMap<String, List<String>> tempMap = loader.buildChildMap(logoMTaB, tmp);
        listAdapter = new LogoExpandableAdapter(activity.getApplication().getApplicationContext(), tmp, tempMap);
        parent.setAdapter(listAdapter);
        // currentIndex looks up the cached path in the new picked list and falls back to 0 when it
        // is absent.
        int g = ListDataLoader.currentIndex();
        AppConstants.setPageNumber(g);
        String st = (String) listAdapter.getGroup(g);
        AppConstants.setCachedPath(st);
        AppConstants.setLastPlace(st + AppConstants.SEPARATOR);
        // Groups that were closed are collapsed explicitly rather than left as the new adapter
        // shows them.
        for (int i = 0; i < count && i < listAdapter.getGroupCount(); i++) {
            if (wasExpanded[i]) parent.expandGroup((i));
            else parent.collapseGroup((i));
        }

        if(AppConstants.isEditing()) AppConstants.setCachedPath(oldPath);
        // Read again after the editing restore, so in editing mode this is the index of the old
        // cached path in the new list.
        int currentGroup = ListDataLoader.currentIndex();
        if(parent.isGroupExpanded(currentGroup)) parent.collapseGroup(currentGroup);
        else if(!parent.isGroupExpanded(currentGroup)) parent.expandGroup(currentGroup);


        // Editing overrides the toggle: only the current group stays open, and the flag is cleared
        // so this happens once.
        if(AppConstants.isEditing()) {
            collapseAll(parent);
            parent.expandGroup(currentGroup);
            AppConstants.setEditing(false);
        }
        if(currentGroup>-1) parent.setSelectedGroup(currentGroup);
    }

    private void refreshChild(int groupPosition, ExpandableListView parent, ListDataLoader loader) {
        AppConstants.setCachedPath((String) listAdapter.getGroup(groupPosition));
        String previousPath = AppConstants.getLastPlace();
        AppConstants.setCurrentLabel("");
        AppConstants.setFlagged(true);
        // Previous path length. Outside demo mode it is compared with the new path's part count,
        // and in demo mode the previous last place is compared with the new one.
        int oldLength = AppConstants.getPageSize();
        String label;
        // the adapter is rebuilt only when this stays false
        boolean unchanged;

        if (AppConstants.isDemoMode()) {
            label = loader.buildGroupPath(logoMTaB);
            AppConstants.setLastPlace(label);
            unchanged = previousPath.equals(label);

        } else {

            // buildCurrentPath joins picked items up to the page number, clamped to the list's
            // last index.
            label = loader.buildCurrentPath();
            AppConstants.setLastPlace(label);
            int newlength = StringUtils.countParts(AppConstants.getLastPlace());
            unchanged = oldLength == newlength;
        }

        // loadSelection parses the new last place into groups when demo mode is off. The result
        // drives both the rebuild and the last-group toggle.
        List<String> temp = loader.loadSelection();
        HashMap<String, List<String>> tempMap;

        if (!unchanged) {
            tempMap = loader.buildExactChildMap(logoMTaB, temp);
            listAdapter = new LogoExpandableAdapter(activity.getApplication().getApplicationContext(), temp, tempMap);
            parent.setAdapter(listAdapter);
        }
        if ((parent.isGroupExpanded(temp.size() - 1))) {
            parent.collapseGroup(temp.size() - 1);

        } else if (temp.size() > 1) parent.expandGroup(temp.size() - 1);
    }

    /**
     * Editing is set only for group 0 while demo mode was still off. Demo mode becomes true when
     * more than one group has children, and group 0 always forces it on. E.g. three groups with
     * children and a tap on group 2 give demo on and editing off.
     */
    private void updateFlagsFor(int groupPosition) {
        int count = 0;
        for (int j = 0; j < listAdapter.getGroupCount(); j++) {
            if (listAdapter.getChildrenCount(j)>0)count++;
        }
        if (groupPosition == 0 &&!AppConstants.isDemoMode()) {
            AppConstants.setEditing(true);
        } else AppConstants.setEditing(false);
        if(count<=1) AppConstants.setDemoMode(false);
        else AppConstants.setDemoMode(true);

        if (groupPosition == 0) {
            AppConstants.setDemoMode(true);
        }
    }

    public LogoExpandableAdapter selectGroup(int groupPosition, ExpandableListView parent, ListDataLoader loader) {
        updateFlagsFor(groupPosition);

        AppConstants.setPageNumber(groupPosition);
        AppConstants.setCachedPath((String) listAdapter.getGroup(groupPosition));
        AppConstants.setCurrentLabel("");

        AppConstants.setSelectedIndex(-1);
        int countParts = StringUtils.countParts(AppConstants.getLastPlace());
        // countParts measures the previous path, before last place is reset here. Page 0 or a
        // one-part previous path forces demo mode, and editing is then on only if that earlier
        // path had more than one part, overriding updateFlagsFor.
        if (AppConstants.getPageNumber()==0 || countParts ==1) {
            AppConstants.setDemoMode(true);
            AppConstants.setLastPlace(listAdapter.getGroup(groupPosition) + AppConstants.SEPARATOR);
            if (countParts>1){
                AppConstants.setEditing(true);

            }else{
                AppConstants.setEditing(false);
            }

        }
        if (AppConstants.isDemoMode()) {
            refreshList(parent, loader);
        } else refreshChild(groupPosition, parent, loader);

        PageNavigator.setPosition(loader.findGroupIndex());
        TextFragment.refresh();
        MediaLoaderFragment mlf = new MediaLoaderFragment();
        mlf.loadMediaBitmap();
        StateCodes.applyGroupCode();

        // Auto sync is switched off before the task starts, so the check runs once per enable and
        // only while a network is available.
        if (Settings.isAutoSync()) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                Settings.setAutoSync(false);
                new FcmUserCheckTask().execute(AppConstants.getPushToken());
            }
        }
        return listAdapter;
    }

}
