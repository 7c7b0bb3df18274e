/*
 * Handles a tap on a child row of the expandable list. It records the tapped position in
 * AppConstants, derives a new path and picked-item list through ListDataLoader, refreshes the
 * navigator, text and media, then rebuilds the adapter and restores expansion and selection. Each
 * step reads shared AppConstants state written by an earlier one, so the order matters. Because
 * the adapter field may be replaced, callers should keep the adapter that selectChild returns.
 */
package com.aldevia.pepint.content;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.db.ArchiveStore;
import com.aldevia.pepint.ui.PageNavigator;
import com.aldevia.pepint.media.MediaLoaderFragment;
import com.aldevia.pepint.text.TextFragment;
import com.aldevia.pepint.codec.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class ChildSelector {
    private LogoExpandableAdapter listAdapter;
    private String[][] logoMTaB;
    private Activity activity;

    ChildSelector(LogoExpandableAdapter listAdapter, String[][] logoMTaB, Activity activity) {
        this.listAdapter = listAdapter;
        this.logoMTaB = logoMTaB;
        this.activity = activity;

    }

    /**
     * Order-sensitive: the lists are equal only with the same size and equal strings at each
     * index, so the same items in another order count as different.
     */
    private boolean sameItems(List<String> list1, List<String> list2) {
        if(list1.size()!=list2.size())return false;
        for (int j = 0; j < list1.size(); j++) {
            if (!list1.get(j).equals(list2.get(j))){
                return false;
            }
        }
        return true;
    }

    /**
     * In demo mode the path is built here from the tapped group and child. Otherwise buildPath
     * joins the picked items up to the page number with the current label. Either way, listFor
     * then derives the new group list from that path.
     */
    public LogoExpandableAdapter selectChild(int groupPosition, int childPosition, ListDataLoader loader, ExpandableListView parent) {
        AppConstants.setCurrentLabel((String) listAdapter.getChild(groupPosition, childPosition));
        AppConstants.setSelectedIndex(childPosition);
        AppConstants.setPageNumber(groupPosition);
        AppConstants.setCachedPath((String)listAdapter.getGroup(groupPosition));
        List<String> tempLIst = new ArrayList<String>(AppConstants.getPickedItems().size());
        tempLIst.addAll(0,AppConstants.getPickedItems());//копируем список для проверки

        if (AppConstants.isDemoMode()) {
            String group = (String)listAdapter.getGroup(groupPosition);

          // The child label goes through StringUtils.removeSuffix before it becomes the second
          // part, e.g. group G and child C give G, separator, C, separator.
          String child = StringUtils.removeSuffix((String) listAdapter.getChild(groupPosition, childPosition));
            String currentPlace = group + AppConstants.SEPARATOR + child + AppConstants.SEPARATOR;
            AppConstants.setLastPlace(currentPlace);
            // A duplicated path leaves demo mode and is flagged, which sends it down the flagged
            // branch below.
            if (ArchiveStore.isPuticDuplicated(currentPlace)) {
                AppConstants.setDemoMode(false);
                AppConstants.setFlagged(true);
            }else {
                AppConstants.setFlagged(false);
            }
        } else loader.buildPath();

       // listFor reads the demo mode and last place set just above, so it must come after them.
       List<String> tmp =loader.listFor(logoMTaB);
        AppConstants.setPickedItems(tmp);

        PageNavigator.setPosition(loader.findGroupIndex());
        TextFragment.refresh();
        MediaLoaderFragment mlf = new MediaLoaderFragment();
        mlf.loadMediaBitmap();
        // Must run before the flagged branch, which may copy this child code into the group code.
        StateCodes.applyChildCode();
        // Expanded states are saved by position before any setAdapter below resets them. They are
        // reapplied by index to the new adapter, for the groups it still has.
        boolean[] wasExpanded = new boolean[listAdapter.getGroupCount()];
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            wasExpanded[i] = parent.isGroupExpanded(i);
        }
        if (!AppConstants.isDemoMode()) {

            HashMap<String, List<String>> tempMap = loader.buildExactChildMap(logoMTaB, tmp);
            listAdapter = new LogoExpandableAdapter(activity.getApplicationContext(), tmp , tempMap);
            parent.setAdapter(listAdapter);

        }

        // A flagged selection toggles the last group: it is collapsed if open, otherwise expanded
        // with the remembered child index selected.
        if (AppConstants.isFlagged()) {
            if (parent.isGroupExpanded(tmp.size() - 1)) parent.collapseGroup((tmp.size() - 1));
            else {
                parent.expandGroup((tmp.size() - 1));
                parent.setSelectedChild(tmp.size() - 1, AppConstants.getSelectedIndex(), true);
            }
            // If the picked list changed, loading is set and the selection moves to the first
            // child of the last group. The group code copies the child code just set by applyChildCode.
            if(!sameItems(tempLIst, AppConstants.getPickedItems())){
                AppConstants.setLoading(true);
                AppConstants.setCachedPath(tmp.get(tmp.size()-1));
                AppConstants.setGroupCode(AppConstants.getChildCode());
                parent.setSelectedChild(tmp.size() - 1,0,true);
            }


        } else {
            // Unflagged: the list is rebuilt from the full child map, groups are reopened by saved
            // index, and the tapped position is selected again.
            HashMap<String, List<String>> tempMap = loader.buildChildMap(logoMTaB, tmp);
            listAdapter = new LogoExpandableAdapter(activity.getApplicationContext(), tmp, tempMap);
            parent.setAdapter(listAdapter);
            for (int i = 0; i < wasExpanded.length && i < listAdapter.getGroupCount(); i++) {
                if (wasExpanded[i]) parent.expandGroup(i);
            }
            parent.setSelectedChild(groupPosition, childPosition, true);
        }
        // The field holds whichever adapter was set last, so the caller must adopt this return
        // value.
        return listAdapter;
    }
}
