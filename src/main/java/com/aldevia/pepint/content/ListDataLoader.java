/*
 * Turns the shared table of rows and the current path held in AppConstants into the lists the
 * expandable view shows. In each row, column 0 holds a dash-separated code and columns 1 onward
 * hold path parts; a path is those parts, each followed by AppConstants.SEPARATOR. In demo mode
 * the group list is the distinct values of one column; otherwise it is parsed from the last place.
 * The child maps then take the next column from rows that match a group or the full path. Most
 * methods also write AppConstants fields such as picked items, page size, flagged and demo mode,
 * so callers depend on the order of calls.
 */
package com.aldevia.pepint.content;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.db.ArchiveStore;
import com.aldevia.pepint.codec.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ListDataLoader extends ContentFragment {
    /**
     * Demo mode is true for one part, true for two parts only when not flagged, and false for any
     * other count.
     */
    public static void updateFlags(String path) {
        int count = StringUtils.countParts(path);
        AppConstants.setDemoMode(false);
        switch (count) {
            case 2:
                if (!AppConstants.isFlagged()) {
                    AppConstants.setDemoMode(true);
                } else {
                    AppConstants.setDemoMode(false);
                }
                break;
            case 1:
                AppConstants.setDemoMode(true);
        }
    }
    /**
     * Column 0 is skipped, and columns past the row's end are dropped by the swallowed exception.
     * E.g. count 2 on row [code, A, B, C] gives A, separator, B, separator.
     */
    private String joinRow (String[][] data, int row, int count){
        String joined ="";
        for (int i = 1; i <= count; i++) {
            try {
                joined += data[row][i]+ AppConstants.SEPARATOR;
            }catch (Exception e){

            }
        }
        return  joined;

    }
    public static List<String> loadAllItems(){
        List<String> allItems  = store.listFor(groups);
        AppConstants.setPickedItems(allItems);
        return allItems;
    }

    /**
     * Reads the column whose index is the default count and skips nulls. A value is dropped only
     * when it equals the previous non-null one, so A, A, B, A yields A, B, A.
     */
    private List<String> distinctValues(String[][] data) {
        int addIndx = AppConstants.getDefaultCount();
        List<String> added = new ArrayList<>();
        String prev = "";
        for (String[] row : data) {
            if(row[addIndx] !=null) {
                if (!prev.equals(row[addIndx])) {
                    added.add(row[addIndx]);
                }
                prev = row[addIndx];
            }
        }

        return added;
    }
    /**
     * Returns 0 when the list is null or holds no match, which looks the same as a match at index
     * 0.
     */
    public static int currentIndex (){
        if (AppConstants.getPickedItems()==null){
            return 0;
        }
        int g = 0;

        for (int i = 0; i < AppConstants.getPickedItems().size(); i++) {
            if (AppConstants.getPickedItems().get(i).equals(AppConstants.getCachedPath())) {
                g = i;
                break;
            }
        }
        return g;
    }
    public static int indexInList(List<String> list) {
        int g =0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(AppConstants.getCachedPath())) {
                g = i;
                break;
            }
        }
        return g;
    }


    /**
     * Returns all parts when ArchiveStore reports the path duplicated, otherwise all but the last;
     * e.g. a three-part path gives three or two.
     */
    public static List<String> leadingParts(String path) {

        int counter=0;
        if(ArchiveStore.isPuticDuplicated(path)){
            counter = StringUtils.countParts(path);
        }else {
             counter = (StringUtils.countParts(path) - 1);
        }
        List<String> list = new ArrayList<>();
        String[] parts = StringUtils.splitParts(path);
        for (int i = 0; i < counter; i++) {
            list.add(parts[i]);
        }
        return list;
    }

    List<String> loadSelection() {
        List<String> gr = null;
        if (!AppConstants.isDemoMode()) gr = loadFromState();
        AppConstants.setPickedItems(gr);
        return gr;
    }

    /**
     * Index 0 of the picked items must exist, while missing later indices are skipped by the
     * caught exception.
     */
    String buildPath() {
        if (AppConstants.isDemoMode()) return "Do not allowed to be here";
        String path = "";
        for (int i = 0; i <= AppConstants.getPageNumber(); i++) {
            if (i == 0) {
                path = AppConstants.getPickedItems().get(i) + AppConstants.SEPARATOR;
                continue;
            }
            try {
                path += AppConstants.getPickedItems().get(i) + AppConstants.SEPARATOR;
            } catch (Exception e) {
            }
        }
        path += AppConstants.getCurrentLabel()+ AppConstants.SEPARATOR;
        int count;
        // With the marker, the path is flagged, passed through StringUtils.removeSuffix, and its
        // page size is its full part count; otherwise the page size is one less. E.g. picked A, B,
        // C with page 1 and label D gives A, B, D: three parts, so page size 2, and updateFlags
        // then leaves demo mode off.
        if (path.contains(AppConstants.MARKER)) {
            AppConstants.setFlagged(true);
            path = StringUtils.removeSuffix(path);
            count = StringUtils.countParts(path);
        } else {
            AppConstants.setFlagged(false);
            count = (StringUtils.countParts(path) - 1);
        }
        AppConstants.setPageSize(count);
        updateFlags(path);
        AppConstants.setLastPlace(path);
        return path;
    }

    /**
     * The picked item at the page number becomes the cached path and a one-part last place with
     * page size 1. Page 0 also turns demo mode on, so the listFor call at the end returns distinct
     * column values.
     */
    String buildGroupPath(String[][] data) {
        String path;
        if (AppConstants.getPageNumber()==0) {
            AppConstants.setDemoMode(true);

            path = AppConstants.getPickedItems().get(0);
            AppConstants.setCachedPath(AppConstants.getPickedItems().get(0));
            path += AppConstants.SEPARATOR;
        } else {
            path = AppConstants.getPickedItems().get(AppConstants.getPageNumber());
            AppConstants.setCachedPath(AppConstants.getPickedItems().get(AppConstants.getPageNumber()));
            path += AppConstants.SEPARATOR;
        }
        AppConstants.setPageSize(1);
        AppConstants.setLastPlace(path);
        AppConstants.setPickedItems(listFor(data));
        return path;
    }

    /**
     * An out-of-range index changes nothing; the index is returned as given either way.
     */
    public  int rebuildRow(int rowIndex) {
        if (rowIndex < ContentFragment.groups.length && rowIndex > -1) {
            String s = "";
            for (int i = 1; i < ContentFragment.groups[rowIndex].length; i++) {
                if (ContentFragment.groups[rowIndex][i] != null)
                    s += ContentFragment.groups[rowIndex][i] + AppConstants.SEPARATOR;
            }
            AppConstants.setLastPlace(s);
        }
        return rowIndex;
    }

    /**
     * The clamped page number is written back; with an empty list it becomes -1 and the path stays
     * empty.
     */
    String buildCurrentPath() {
        if (AppConstants.getPickedItems() == null) return "";
        String path = "";
         if (AppConstants.getPageNumber() >= AppConstants.getPickedItems().size()){
        AppConstants.setPageNumber(AppConstants.getPickedItems().size() - 1);}

        for (int i = 0; i <= AppConstants.getPageNumber(); i++) {
            if (i == 0) {
                path = AppConstants.getPickedItems().get(0) + AppConstants.SEPARATOR;
                continue;
            }
            path += AppConstants.getPickedItems().get(i) + AppConstants.SEPARATOR;
        }
        // Called only for its side effects: picked items, page size and flagged are rebuilt from
        // the last place before the caller replaces it.
        loadFromState();
        return path;
    }

    /**
     * Returns the first row whose joined columns 1 onward start with the last place, or
     * groups.length when none does. An empty last place matches row 0.
     */
    public int findGroupIndex() {
        int index = 0;
        String place = AppConstants.getLastPlace();
        for (index = 0; index < ContentFragment.groups.length; ) {
            String s = "";
            for (int i = 1; i < ContentFragment.groups[index].length; i++) {
                if (ContentFragment.groups[index][i] != null)
                    s += ContentFragment.groups[index][i] + AppConstants.SEPARATOR;
            }
            if (s.startsWith(place,0)) {
                return index;

            }
            index++;
        }
        return index;
    }

    List<String> listFor(String[][] csvContent) {
        List<String> listData = null;
        if (AppConstants.isDemoMode()) listData = distinctValues(csvContent);

        if (!AppConstants.isDemoMode()) listData = loadFromState();
        return listData;
    }

    /**
     * split treats SEPARATOR as a regular expression and drops trailing empty strings, so a path
     * ending in a separator adds no empty part.
     */
    public List<String> loadFromState() {
        List<String> loadedData = new ArrayList<>();

        String[] parts = AppConstants.getLastPlace().split(AppConstants.SEPARATOR);
        if(ArchiveStore.isPuticDuplicated(AppConstants.getLastPlace())){
           AppConstants.setFlagged(true);
        }else {
            AppConstants.setFlagged(false);
        }
            // the last part is dropped unless the path is flagged
            int counter = AppConstants.isFlagged() ? 0 : 1;

            // E.g. a last place of A, B, C, each followed by the separator, gives three parts:
            // unflagged keeps A and B, and flagged keeps all three.
            loadedData.addAll(Arrays.asList(parts).subList(0, parts.length - counter));

            AppConstants.setPickedItems(loadedData);
            AppConstants.setPageSize(loadedData.size());

       return loadedData;
    }
    /**
     * The child is the column after the path, and a row counts only when its joined first
     * parts.length columns equal the last place. The third dash field of column 0, read as an
     * integer, must exceed the part count plus 1; a non-number there throws NumberFormatException.
     * A fourth field equal to 1 adds StringUtils.appendSuffix to the child, and repeats of the
     * previous child are skipped.
     */
    HashMap<String, List<String>> buildExactChildMap(String[][] logoMTaB, List<String> groups) {
        int hightMTaB = logoMTaB.length;
        String label = AppConstants.getLastPlace();
        HashMap<String, List<String>> childMap = new HashMap<String, List<String>>();

        String[] parts = label.split(AppConstants.SEPARATOR);
        int countParts = groups.size() - 1;
        if(countParts<0)return childMap;
        List<String> kid = new ArrayList<String>();
        String key = groups.get(countParts);

        String prev = "";
        countParts = parts.length;
        for (int i = 0; i < hightMTaB; i++) {

            // E.g. a last place of A, B gives countParts 2, and a row [code, A, B, C] whose code
            // has 4 as its third field adds child C under the last group.
            if(label.equals(joinRow(logoMTaB,i,countParts))){
                String[] temp = logoMTaB[i][0].split("-");

                int rank = Integer.parseInt(temp[2]);
                if (rank>countParts+1) {
                    if (logoMTaB[i][countParts + 1] != null && !prev.equals(logoMTaB[i][countParts + 1])) {
                        prev =logoMTaB[i][countParts + 1];
                        if (!prev.equals("")) {
                            String hasLink = temp[3];
                            if (hasLink.equals("1")) {
                                String clone = StringUtils.appendSuffix(prev);
                                kid.add(clone);
                            } else kid.add(prev);

                        }
                    }
                }
                }

            }

        // With no children, the search repeats on the path shortened by StringUtils.tryRemoveLast.
        // Its result, even if empty, is stored under the second-to-last part and the path is
        // flagged. For a one-part path, parts.length - 2 is negative, so the caught exception
        // leaves the map empty.
        if(kid.size()>0)
            childMap.put(key, kid);
        else {
            try {
                String lastKey = parts[parts.length - 2];
                String[] shorted = StringUtils.tryRemoveLast(AppConstants.getLastPlace());
                label = shorted[1];
                countParts = StringUtils.countParts(label);
                for (int i = 0; i < hightMTaB; i++) {
                    if(label.equals(joinRow(logoMTaB,i,countParts))){
                        String[] temp = logoMTaB[i][0].split("-");
                        int rank = Integer.parseInt(temp[2]);
                        if (rank>countParts+1) {
                            if (logoMTaB[i][countParts + 1] != null && !prev.equals(logoMTaB[i][countParts + 1])) {
                                prev =logoMTaB[i][countParts + 1];
                                if (!prev.equals("")) {
                                    String hasLink = temp[3];
                                    if (hasLink.equals("1")) {
                                        String clone = StringUtils.appendSuffix(prev);
                                        kid.add(clone);
                                    } else kid.add(prev);

                                }
                            }
                        }
                    }
                }
                childMap.put(lastKey, kid);
                AppConstants.setFlagged(true);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return childMap;
    }

    /**
     * Rows must come in runs by column 1, in the same order as groups. The scan for each key
     * resumes where the previous run ended and stops at the first row with another key. E.g. rows
     * X a, X a, X b, Y c with groups X, Y give X to a, b and Y to c. A key whose run does not
     * start at that point gets an empty list. Empty values, consecutive repeats and the suffix
     * rule work as in buildExactChildMap.
     */
    HashMap<String, List<String>> buildChildMap(String[][] csvContent, List<String> groups) {
        int i = 0;
        List<String> kid = new ArrayList<String>();
        int hightMTaB = csvContent.length;
        HashMap<String, List<String>> childMap = new HashMap<String, List<String>>();

        if(groups==null) return childMap;
        for (int j = 0; j < groups.size(); j++) {

            String key = groups.get(j);
            String prev = "";
            lable:
            for (int u = i; u < hightMTaB; u++) {
                if (key.equals(csvContent[u][1])) {
                    if (csvContent[u].length>2) {
                        if (csvContent[u][2] != null && !prev.equals(csvContent[u][2])) {
                           String[] temp = csvContent[u][0].split("-");
                            prev =csvContent[u][2];
                            if (!prev.equals("")) {
                                String hasLink = temp[3];
                                if (hasLink.equals("1")) {
                                    String clone = StringUtils.appendSuffix(prev);
                                    kid.add(clone);
                                } else kid.add(prev);

                            }
                        }
                    }
                } else {
                    i = u;
                    break lable;
                }
            }
            childMap.put(key, kid);
            kid = new ArrayList<>();
        }
        return childMap;
    }
}
