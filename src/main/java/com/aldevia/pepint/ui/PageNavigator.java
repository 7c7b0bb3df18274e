/*
 * Moves a static row position forward or back through the results, keeping it between 0 and
 * getRetryCount() minus 1. Each step rebuilds the target row, refreshes the text and media
 * fragments, and stores the new position. loadCurrentData then rebuilds the shared AppConstants
 * state from the last place. Whether a label was found decides between the child code and the
 * group code.
 */
package com.aldevia.pepint.ui;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.codec.StringUtils;
import com.aldevia.pepint.db.ArchiveStore;
import com.aldevia.pepint.content.ContentFragment;
import com.aldevia.pepint.content.ListDataLoader;
import com.aldevia.pepint.content.StateCodes;
import com.aldevia.pepint.media.MediaFragment;
import com.aldevia.pepint.media.MediaLoaderFragment;
import com.aldevia.pepint.text.TextFragment;

public class PageNavigator extends ContentFragment {

  /**
   * Static, so every PageNavigator and both paging methods share one position.
   */
  private static int position;

  private static int getPosition() {
    return position;
  }

  public static void setPosition(int p) {
    position = p;
  }


  /**
   * Recomputes the flag, the list items, the last search, the cached path, the selected index and
   * the label from AppConstants.getLastPlace().
   */
  private static void loadCurrentData() {

    String place = AppConstants.getLastPlace();
    boolean duplicated = ArchiveStore.isPuticDuplicated(place);
    AppConstants.setFlagged(duplicated);
    int partCount = StringUtils.countParts(AppConstants.getLastPlace());
    ListDataLoader.updateFlags(place);
    ListDataLoader.loadAllItems();

    String val = StringUtils.lastPart(place);
    String selektor = StringUtils.firstEmailBy(place, AppConstants.separator);
    if(!selektor.equals(AppConstants.getLastSearch())) {
      AppConstants.setLastSearch(selektor);
    }

    if(!duplicated) {
      AppConstants.setCachedPath(StringUtils.lastPartAndLength(place)[0]);
      String parentPath = place;
      // Element 1 of tryRemoveLast is the place minus its last part; the archive prefix and
      // separator are then added in front to form the listing key.
      parentPath = StringUtils.tryRemoveLast(parentPath)[1];
      parentPath = AppConstants.archivePrefix + AppConstants.separator + parentPath;
      String[] komad = ArchiveStore.listPutics("archive", parentPath);

      // The first row is skipped; the index stored is relative to the second row
      for(int i = 1; i < komad.length; i++) {
        String part = komad[i].split(AppConstants.separator)[partCount];
        if(part.equals(val)) {
          AppConstants.setSelectedIndex(i - 1);
          AppConstants.setCurrentLabel(part);
          break;
        }
      }

    } else {
      // A duplicated place keeps just its last part, with index 0 and an empty label, so the group
      // code is applied next.
      AppConstants.setCachedPath(val);
      AppConstants.setSelectedIndex(0);
      AppConstants.setCurrentLabel("");
    }
  }


  public static boolean nextPage() {

    ListDataLoader dataLoader = new ListDataLoader();
    MediaLoaderFragment mediaLoader = new MediaLoaderFragment();
    // The searching flag is set even when the bound check fails and false is returned.
    AppConstants.setSearching(true);

    // Example: with a retry count of 3 and position 2, 3 < 3 is false, so the method returns false
    // and nothing moves.
    if (getPosition() + 1 < AppConstants.getRetryCount()) {
      dataLoader.rebuildRow(getPosition() + 1);
      TextFragment.refresh();
      mediaLoader.loadMediaBitmap();
      MediaFragment.refreshMedia();

      // The position advances only after the row is rebuilt with the new index, and before
      // loadCurrentData reads the state.
      setPosition(getPosition() + 1);

      loadCurrentData();
      if (!AppConstants.getCurrentLabel().equals("")) {
        StateCodes.applyChildCode();
      } else {
        StateCodes.applyGroupCode();
      }

      return true;
    }

    return false;
  }


  public static boolean previousPage() {

    ListDataLoader dataLoader = new ListDataLoader();
    MediaLoaderFragment mediaLoader = new MediaLoaderFragment();
    AppConstants.setSearching(true);

    // At position 0 the check fails, so the method returns false without changing anything.
    if (getPosition() - 1 > -1) {
      dataLoader.rebuildRow(getPosition() - 1);
      TextFragment.refresh();
      mediaLoader.loadMediaBitmap();
      MediaFragment.refreshMedia();

      setPosition(getPosition() - 1);

      loadCurrentData();
      if (!AppConstants.getCurrentLabel().equals("")) {
        StateCodes.applyChildCode();
      } else {
        StateCodes.applyGroupCode();
      }
      return true;
    }

    return false;
  }


}
