/*
 * A list screen shows groups and their children in an ExpandableListView, and static entry points
 * rebuild it from state shared through AppConstants. onCreateView stores the inflated view, the
 * list, the activity, the context and a new ListDataLoader in static fields. Until then every
 * static method returns at once. Each static method reloads groups with TipsLoader.loadTips(true)
 * and updates the last place, cached path, page number, demo mode and selected index. It then
 * builds the child map (buildChildMap in demo mode, buildExactChildMap otherwise), installs a new
 * LogoExpandableAdapter, expands the current group and selects a child. Clicks on groups and
 * children go to GroupSelector and ChildSelector, and the adapter each returns replaces the shared
 * one.
 */
package com.aldevia.pepint.content;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.AppRegistry;
import com.aldevia.pepint.MainActivityWMenus;
import com.aldevia.pepint.ParameterLoader;
import com.aldevia.pepint.Settings;
import com.aldevia.pepint.SyncManager;
import com.aldevia.pepint.codec.StringUtils;
import com.aldevia.pepint.db.ArchiveStore;
import com.aldevia.pepint.settings.TipsLoader;
import com.aldevia.zgvrtici.R;

import java.util.HashMap;
import java.util.List;

public class ContentFragment  extends Fragment {
    /**
     * The fields are static so that the static refresh methods can reach the view built by the
     * most recent onCreateView; every instance shares them, so the last created view wins.
     */
    static ExpandableListView listView;
    public ProgressBar progressBar;
    static LogoExpandableAdapter adapter;
    static ListDataLoader store;
    /**
     * These are the rows from TipsLoader.loadTips, reloaded at the start of each refresh. Row
     * [0][1] serves as the fallback start place, and the click selectors receive the whole array.
     */
    static String[][] groups;
    static Activity activity;
    /**
     * This stays null until onCreateView runs, so any refresh method called earlier does nothing.
     */
    static View contentView;
    static Context context;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public ContentFragment(){

    }

    /**
     * Opens the place sDo and clicks the matching row. The flat row position is the page number
     * plus an index that ArchiveStore returns for the place.
     */
    public static void loadSelection(String sDo, boolean bAnimateGroup) {
        if (contentView == null)
            return;
        String[] arrayIndexPosition;
        int selectedIndexPosition = 0;
        int indexSelected=-1;
        groups = TipsLoader.loadTips(true);
        // With no groups the method stops before any state or adapter changes.
        if (groups.length == 0) return;
        AppConstants.setRetryCount(groups.length);
        String sGroup=ArchiveStore.resolveField(sDo);
        // If resolveField gives an empty string, the group is sDo itself; otherwise it is the
        // first element returned by lastPartAndLength.
        sGroup= (sGroup.equals(""))? sDo: StringUtils.lastPartAndLength(sDo)[0];
        // In the duplicated case the page number is the part count minus one, for example 3 parts
        // give page 2, and the row index comes from savePosition.
        if(ArchiveStore.isPuticDuplicated(sDo)) {
            AppConstants.setCachedPath(StringUtils.lastPart(sDo));
            AppConstants.setPageNumber(StringUtils.countParts(sDo) - 1);
            indexSelected=ArchiveStore.savePosition(sDo, true);
            if(AppRegistry.getSession().countSegments(sDo)==1) indexSelected=0; // a single match starts at the first item
        }
        else {
            arrayIndexPosition = StringUtils.lastPartAndLength(sDo);
            // The cached path drops every separator, taken from sDo when lastPartAndLength gives
            // an empty first element and from sGroup otherwise.
            AppConstants.setCachedPath(arrayIndexPosition[0].equals("") ? sDo.replace(AppConstants.SEPARATOR, "") : sGroup.replace(AppConstants.SEPARATOR, ""));
            indexSelected=  ArchiveStore.saveCount(sDo, false);
        }
        // The leading parts set the page number, for example three parts give page 2. In demo mode
        // the items and page are replaced below with indexInList.
        List<String> allItems = ListDataLoader.leadingParts(sDo);
        selectedIndexPosition = (allItems.size() > 0) ? allItems.size() - 1 : 0; // no negative index for an empty list
        AppConstants.setPageNumber(selectedIndexPosition);
        // Demo mode turns on at page 0 or for a one-part last place; the next line turns it back
        // off for a duplicated place with more than one item.
        if((AppConstants.getPageNumber()==0) || (StringUtils.countParts(AppConstants.getLastPlace()) ==1)) AppConstants.setDemoMode(true); else AppConstants.setDemoMode(false);
        if((allItems.size()>1)&&(ArchiveStore.isPuticDuplicated(sDo))) AppConstants.setDemoMode(false);
        // The store's current path is built before either child map, so both branches see it.
        store.buildCurrentPath();
        HashMap<String, List<String>> hashMapChild;
        if (AppConstants.isDemoMode()) {
            allItems = ListDataLoader.loadAllItems();
            hashMapChild = store.buildChildMap(groups, allItems);
            selectedIndexPosition = ListDataLoader.indexInList(allItems);
            AppConstants.setPageNumber(selectedIndexPosition);
        } else {
            hashMapChild = store.buildExactChildMap(groups, allItems);
        }
        adapter = new LogoExpandableAdapter(activity.getApplicationContext(), allItems, hashMapChild);
        listView.setAdapter(adapter);
        if (!listView.isGroupExpanded(ListDataLoader.currentIndex())) {
            listView.expandGroup(ListDataLoader.currentIndex());
        }
        if (AppConstants.getSelectedIndex() < 0) {
            AppConstants.setSelectedIndex(0);
        }
        // This is a flat position, for example page 2 plus index 1 gives row 3. The view passed is
        // the visible child at that index.
        int iPosition =selectedIndexPosition +indexSelected;
        listView.performItemClick(listView.getChildAt(iPosition), iPosition, listView.getItemIdAtPosition(iPosition));
        // When animating and the first row was chosen, the group at the page position is also
        // expanded.
        if(bAnimateGroup&&(indexSelected==0)&&(!listView.isGroupExpanded(selectedIndexPosition))) listView.expandGroup(selectedIndexPosition);
    }

    /**
     * Rebuilds the list from the stored last place, or from the start when connected or nothing is
     * stored yet, then selects the first child.
     */
    public static void refreshAll() {
        if (contentView == null)
            return;
        groups = TipsLoader.loadTips(true);
        AppConstants.setRetryCount(groups.length);
        // A reset points the last place at the data source plus a separator, with page size 1;
        // with no groups only demo mode and page 0 change.
        if(AppConstants.isConnected()||(AppConstants.getLastPlace().equals(""))) { //set to start if connected or starting
            AppConstants.setDemoMode(true);
            AppConstants.setPageNumber(0);
            if (groups.length > 0) {
                AppConstants.setLastPlace(Settings.getDataSource()+AppConstants.SEPARATOR);
                AppConstants.setCachedPath(Settings.getDataSource());
                AppConstants.setPageSize(1);
            }
        }
        String sLast=AppConstants.getLastPlace();
        // A duplicated last place with more than one part turns demo mode off even right after a
        // reset.
        if((StringUtils.countParts(sLast)>1)&&(ArchiveStore.isPuticDuplicated(sLast))) AppConstants.setDemoMode(false);
        List<String> allItems = ListDataLoader.loadAllItems();
        // When connected, the group path is rebuilt and the page is forced to 0 again. Otherwise
        // the current path is rebuilt only outside demo mode.
        if(AppConstants.isConnected()) { store.buildGroupPath(groups); AppConstants.setPageNumber(0); }
        else {
            if(!AppConstants.isDemoMode()) store.buildCurrentPath();
        }
        HashMap<String, List<String>> hashMapChild=(AppConstants.isDemoMode())?store.buildChildMap(groups, allItems): store.buildExactChildMap(groups, allItems);
        adapter = new LogoExpandableAdapter(activity.getApplicationContext(), allItems, hashMapChild);
        listView.setAdapter(adapter);
        if (!listView.isGroupExpanded(ListDataLoader.currentIndex())) {
            listView.expandGroup(ListDataLoader.currentIndex());
        }
        AppConstants.setSelectedIndex(0);
        listView.setSelectedChild(ListDataLoader.currentIndex(), AppConstants.getSelectedIndex(), true);
    }

    /**
     * Works like refreshAll but never resets to the start. Demo mode stays on unless the last
     * place is duplicated and has more than one part.
     */
    public static void reloadForCurrentItem() {
        if (contentView == null)
            return;
        groups =  TipsLoader.loadTips(true);
        AppConstants.setRetryCount(groups.length);
        String lastDo = AppConstants.getLastPlace();
        AppConstants.setCachedPath(StringUtils.lastPart(lastDo));
        AppConstants.setDemoMode(true);
        if(ArchiveStore.isPuticDuplicated(lastDo)) if(StringUtils.countParts(lastDo)>1){AppConstants.setDemoMode(false); AppConstants.setCachedPath(StringUtils.lastPart(lastDo));};
        List<String> allItems = ListDataLoader.loadAllItems();
        if(AppConstants.isConnected()) { store.buildGroupPath(groups); AppConstants.setPageNumber(0); }
        else {
            if(!AppConstants.isDemoMode()) store.buildCurrentPath();
        }

        HashMap<String, List<String>> hashMapChild=(AppConstants.isDemoMode())?store.buildChildMap(groups, allItems): store.buildExactChildMap(groups, allItems);
        adapter = new LogoExpandableAdapter(activity.getApplicationContext(), allItems, hashMapChild);
        listView.setAdapter(adapter);
        if (!listView.isGroupExpanded(ListDataLoader.currentIndex()))
        { listView.expandGroup(ListDataLoader.currentIndex()); }
        AppConstants.setSelectedIndex(0);
        listView.setSelectedChild(ListDataLoader.currentIndex(), AppConstants.getSelectedIndex(), true);
    }

    /**
     * Rebuilds from the stored last place and keeps the selection near where it was.
     */
    public static void refreshKeepingPosition() {
        if (contentView == null)
            return;
        // The groups reload and the retry count update happen in one statement.
        AppConstants.setRetryCount((groups =  TipsLoader.loadTips(true)).length);
        String sItem = AppConstants.getLastPlace();
        if((ArchiveStore.isPuticDuplicated(sItem))&&(StringUtils.countParts(sItem)>1)) AppConstants.setDemoMode(false); else AppConstants.setDemoMode(true);
        AppConstants.setCachedPath(StringUtils.lastPart(sItem));
        // With no last place, the start falls back to the first group's column 1 plus a separator.
        if(AppConstants.getLastPlace().equals("")) {
            AppConstants.setDemoMode(true);
            AppConstants.setPageNumber(0);
            if (groups.length > 0) {
                AppConstants.setLastPlace(groups[0][1] + AppConstants.SEPARATOR);
                AppConstants.setPageSize(1);
            }
        }
        List<String> allItems = ListDataLoader.loadAllItems();
        // No path is rebuilt here, so the child map relies on the state the store already holds.
        HashMap<String, List<String>> hashMapChild=(AppConstants.isDemoMode())?store.buildChildMap(groups, allItems): store.buildExactChildMap(groups, allItems);
        adapter = new LogoExpandableAdapter(activity.getApplicationContext(), allItems, hashMapChild);
        listView.setAdapter(adapter);

        // The selection moves only when the group had been collapsed. The index steps back one and
        // is clamped, so 3 becomes 2 and 0 stays 0.
        if (!listView.isGroupExpanded(ListDataLoader.currentIndex())) {
            listView.expandGroup(ListDataLoader.currentIndex());
            AppConstants.setSelectedIndex(AppConstants.getSelectedIndex()-1);
            if (AppConstants.getSelectedIndex() < 0) {
                AppConstants.setSelectedIndex(0);
            }
            listView.setSelectedChild(ListDataLoader.currentIndex(), AppConstants.getSelectedIndex(), true);
        }

    }

    /**
     * Rebuilds from the picked items stored in AppConstants, which loadPage sets, instead of
     * loading the items again.
     */
    public static void refreshExpanded() {
        if (contentView == null)
            return;
        groups = TipsLoader.loadTips(true);
        AppConstants.setRetryCount(groups.length);
        if(AppConstants.getLastPlace().equals("")) {
            AppConstants.setDemoMode(true);
            AppConstants.setPageNumber(0);
            if (groups.length > 0) {
                AppConstants.setLastPlace(groups[0][1] + AppConstants.SEPARATOR);
                AppConstants.setPageSize(1);
            }
        }
        HashMap<String, List<String>> hashMapChild = (AppConstants.isDemoMode())? store.buildChildMap(groups, AppConstants.getPickedItems()): store.buildExactChildMap(groups, AppConstants.getPickedItems());
        // An empty child map leaves the previous adapter and list untouched.
        if( hashMapChild.size() == 0 ) {
            return;
        }
        adapter = new LogoExpandableAdapter(activity.getApplicationContext(), AppConstants.getPickedItems(), hashMapChild);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        int currentIndex = ListDataLoader.currentIndex();
        // The selection is captured before the adapter swap, and the stored copy is clamped at 0
        // when the group was collapsed.
        int retainedSelectedIndex=AppConstants.getSelectedIndex();
        if (!listView.isGroupExpanded(currentIndex))  {
            AppConstants.setSelectedIndex(retainedSelectedIndex);
            if (AppConstants.getSelectedIndex() < 0)
                AppConstants.setSelectedIndex(0);
            listView.expandGroup(currentIndex);
            listView.setSelectedChild(currentIndex, retainedSelectedIndex, true);
        }
        listView.expandGroup(currentIndex);
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens a page for sNewPlace, or for the stored last place when the argument is empty, then
     * selects and clicks the matching row.
     */
    public static void loadPage(String sNewPlace) {
        if (contentView == null)
            return;
        int selectedGroup;
        groups = TipsLoader.loadTips(true);
        if(groups.length==0) return;
        AppConstants.setRetryCount(groups.length);
        if(sNewPlace.equals(""))  sNewPlace=AppConstants.getLastPlace();
        else AppConstants.setLastPlace(sNewPlace);
        AppConstants.setPickedItems(ListDataLoader.leadingParts(sNewPlace));
        // The stored position is one-based here, for example position 1 gives index 0; a negative
        // result is clamped further down.
        AppConstants.setSelectedIndex(ArchiveStore.getPositionOf(sNewPlace)-1);
        // A duplicated place sets the page to the part count minus one and flags it. Any other
        // place uses the part count minus two, so 4 parts give page 3 or page 2.
        if(ArchiveStore.isPuticDuplicated(sNewPlace)) {
            AppConstants.setCachedPath(StringUtils.lastPart(sNewPlace));
            AppConstants.setPageNumber(StringUtils.countParts(sNewPlace) - 1);
            AppConstants.setSelectedIndex(0);
            AppConstants.setFlagged(true);
        }
        else  {
            AppConstants.setCachedPath(StringUtils.lastPartAndLength(sNewPlace)[0]);
            AppConstants.setPageNumber(StringUtils.countParts(sNewPlace)-2);
            AppConstants.setFlagged(false);
        }
        // The flags update after the page number and cached path are set.
        ListDataLoader.updateFlags(sNewPlace);
        List<String> allItems = ListDataLoader.leadingParts(sNewPlace);
        if(AppConstants.isDemoMode()) allItems= ListDataLoader.loadAllItems();
        AppConstants.setPickedItems(allItems);
        HashMap<String, List<String>> hashMapChild=(AppConstants.isDemoMode())?store.buildChildMap(groups, allItems): store.buildExactChildMap(groups, allItems);
        adapter = new LogoExpandableAdapter(activity.getApplicationContext(), allItems, hashMapChild);
        listView.setAdapter(adapter);
        int iPosition;
        // The click position starts at the current group index if that group was collapsed, and at
        // 0 otherwise.
        if (!listView.isGroupExpanded(ListDataLoader.currentIndex())) {
            iPosition=ListDataLoader.currentIndex();
            listView.expandGroup(iPosition);
        } else {
            iPosition = 0;
        }
        if (AppConstants.getSelectedIndex() < 0) AppConstants.setSelectedIndex(0);
        // Outside demo mode the position is the selected index plus the picked-item count, for
        // example 1 plus 2 gives 3.
        if(!AppConstants.isDemoMode()) iPosition = AppConstants.getSelectedIndex() + AppConstants.getPickedItems().size();
        selectedGroup=ListDataLoader.currentIndex();
        listView.setSelectedChild(selectedGroup, AppConstants.getSelectedIndex(), true);
        // The row is clicked twice: first with the list itself as the view, then with the visible
        // child at that position.
        listView.performItemClick(listView, iPosition, listView.getItemIdAtPosition(iPosition));
        listView.performItemClick(listView.getChildAt(iPosition), iPosition, listView.getItemIdAtPosition(iPosition));
        if (selectedGroup > -1) listView.setSelectedGroup(selectedGroup);
        if (!listView.isGroupExpanded(ListDataLoader.currentIndex())) {
            selectedGroup=ListDataLoader.currentIndex();
            listView.expandGroup(selectedGroup);
        }
    }

    /**
     * The list refreshes first, then a connectivity check and sync run with the stored context.
     */
    public static void refreshAndNotify() {
        refreshAll();
        new SyncManager().checkConnectivityAndSync(context);
    }

    /**
     * Builds the view, stores it and its list in the static fields, sets the query text from the
     * search state and query type, and wires the click handlers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        store = new ListDataLoader();
        contentView= inflater.inflate(R.layout.fragmemt_content, null);
        listView = contentView.findViewById(R.id.frmContentListRow);
        activity=getActivity();
        context = getContext();
        // An active search is cleared and the query text becomes PREVNEXT, unless the query type
        // is ACTIONREADNOTE or ACTIONPULL.
        if (AppConstants.isSearching() && (!AppConstants.getQueryType().equals("ACTIONREADNOTE")) && (!AppConstants.getQueryType().equals("ACTIONPULL"))) {
            AppConstants.setSearching(false);
            AppConstants.setQueryText("PREVNEXT");
        }
        else {
            // An empty query type gives ACTIONPRVIPUTA, the three listed types leave the text
            // unchanged, and any other type gives ACTIONLIJEVODESNO.
            switch (AppConstants.getQueryType()) {
                case "":
                    AppConstants.setQueryText("ACTIONPRVIPUTA");
                    break;
                case "ACTIONREADNOTE":
                    break;
                case "ACTIONPULL":
                    break;
                case "ACTIONUPRAVOKREIRANA":
                    break;
                default:
                    AppConstants.setQueryText("ACTIONLIJEVODESNO");
                    break;
            }
        }

        // Returning true consumes the click, so the list skips its own expand or collapse;
        // GroupSelector decides what happens.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView eViews, View v, int groupPosition, long id) {
                adapter = new GroupSelector(adapter,groups, getActivity()).selectGroup(groupPosition, listView,store);
                return true;
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView eViews, View view, int groupPosition,int childPosition, long id) {
                // A click after the fragment detaches is consumed without doing anything.
                if(getActivity()==null) return true;
                adapter = (new ChildSelector(adapter,groups, getActivity())).selectChild(groupPosition, childPosition,store,listView);
                return true;
            }
        });

        // Long clicks are consumed with no action.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                return true;
            }
        });
        // The progress bar lives in the activity layout. It is tinted, hidden and handed to
        // Settings for later use.
        if(getActivity()!=null) {
            progressBar = getActivity().findViewById(R.id.progressBar);
            progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.color4), PorterDuff.Mode.SRC_IN);
            progressBar.setVisibility(View.GONE);
            Settings.setProgressBar(progressBar);
        }
        MainActivityWMenus.showFab();
        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Resumes only when the fragment becomes visible and isResumed() returns true.
        if(isVisibleToUser && isResumed()){
            // onResume is called directly here, so its query-type dispatch also runs each time the
            // fragment becomes visible while resumed.
            onResume();
        }
    }
    /**
     * Refreshes the stored context, then acts on the query type.
     */
    @Override
    public void onResume(){
        super.onResume();
        context=getContext();
        // ACTIONREADNOTE and ACTIONPULL keep their own text and click pull. ACTIONPROSAO does
        // nothing. ACTIONUPRAVOKREIRANA switches to ACTIONPROSAO and updates parameters without
        // clicking. Any other type clicks pull.
        switch (AppConstants.getQueryType()) {
            case "ACTIONREADNOTE":
                AppConstants.setQueryText("ACTIONREADNOTE");
                MainActivityWMenus.pullButton.performClick();
                break;
            case "ACTIONPROSAO":
                break;
            case "ACTIONUPRAVOKREIRANA": AppConstants.setQueryText("ACTIONPROSAO"); new ParameterLoader().updateParametersSilently(); break;
            case "ACTIONPULL": AppConstants.setQueryText("ACTIONPULL"); MainActivityWMenus.pullButton.performClick(); break;
            default: MainActivityWMenus.pullButton.performClick(); break;
        }
        switch (AppConstants.getLastAction()) {
            case "ACTIONREADNOTE":
                break;
        }
    }

}
