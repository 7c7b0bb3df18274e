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

  private static int position;

  private static int getPosition() {
    return position;
  }

  public static void setPosition(int p) {
    position = p;
  }


  private static void loadCurrentData() {

    String fau = AppConstants.getLastPlace();
    boolean b = ArchiveStore.isPuticDuplicated(fau);
    AppConstants.setFlagged(b);
    int partCount = StringUtils.countParts(AppConstants.getLastPlace());
    ListDataLoader.updateFlags(fau);
    ListDataLoader.loadAllItems();

    String val = StringUtils.lastPart(fau);
    String selektor = StringUtils.firstEmailBy(fau, AppConstants.separator);
    if(!selektor.equals(AppConstants.getLastSearch())) {
      AppConstants.setLastSearch(selektor);
    }

    if(!b) {
      AppConstants.setCachedPath(StringUtils.lastPartAndLength(fau)[0]);
      String pero = fau;
      pero = StringUtils.tryRemoveLast(pero)[1];
      pero = AppConstants.archivePrefix + AppConstants.separator + pero;
      String[] komad = ArchiveStore.listPutics("archive", pero);

      // The first row is skipped; the index stored is relative to the second row
      for(int i = 1; i < komad.length; i++) {
        String vcor = komad[i].split(AppConstants.separator)[partCount];
        if(vcor.equals(val)) {
          AppConstants.setSelectedIndex(i - 1);
          AppConstants.setCurrentLabel(vcor);
          break;
        }
      }

    } else {
      AppConstants.setCachedPath(val);
      AppConstants.setSelectedIndex(0);
      AppConstants.setCurrentLabel("");
    }
  }


  public static boolean nextPage() {

    ListDataLoader dataLoader = new ListDataLoader();
    MediaLoaderFragment mediaLoader = new MediaLoaderFragment();
    AppConstants.setSearching(true);

    if (getPosition() + 1 < AppConstants.getRetryCount()) {
      dataLoader.rebuildRow(getPosition() + 1);
      TextFragment.refresh();
      mediaLoader.loadMediaBitmap();
      MediaFragment.refreshMedia();

      setPosition(getPosition() + 1);

      loadCurrentData();
      if (!AppConstants.getCurrentLabel().equals("")) {
        StateCodes.applyCodeX();
      } else {
        StateCodes.applyCodeY();
      }

      return true;
    }

    return false;
  }


  public static boolean previousPage() {

    ListDataLoader dataLoader = new ListDataLoader();
    MediaLoaderFragment mediaLoader = new MediaLoaderFragment();
    AppConstants.setSearching(true);

    if (getPosition() - 1 > -1) {
      dataLoader.rebuildRow(getPosition() - 1);
      TextFragment.refresh();
      mediaLoader.loadMediaBitmap();
      MediaFragment.refreshMedia();

      setPosition(getPosition() - 1);

      loadCurrentData();
      if (!AppConstants.getCurrentLabel().equals("")) {
        StateCodes.applyCodeX();
      } else {
        StateCodes.applyCodeY();
      }
      return true;
    }

    return false;
  }


}
