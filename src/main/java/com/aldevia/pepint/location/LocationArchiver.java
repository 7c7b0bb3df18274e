/*
 * Recomputes the distance from a given position to every archived entry under the current place's
 * region, and writes that distance into each entry's name. Entries are listed from ArchiveStore
 * and their blobs are read, then decrypted by XorCipher when prefixed. Their stored coordinates go
 * to DistanceCalculator, and each entry is renamed through ArchiveDao and given a fresh
 * IdGenerator value. Afterwards the region's page is reloaded and the toolbar title is reset. It
 * reads and overwrites AppConstants' last place.
 */
package com.aldevia.pepint.location;

import android.content.Context;
import android.graphics.Color;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.AppRegistry;
import com.aldevia.pepint.codec.IdGenerator;
import com.aldevia.pepint.codec.StringUtils;
import com.aldevia.pepint.crypto.XorCipher;
import com.aldevia.pepint.db.ArchiveDao;
import com.aldevia.pepint.db.ArchiveStore;
import com.aldevia.pepint.content.ContentFragment;
import com.aldevia.zgvrtici.R;

public class LocationArchiver {
	
	Context context;

	public LocationArchiver(Context c) {
		this.context = c;
	}

	public void archiveLocations(double longitude, double latitude) {

			String currentPlace = AppConstants.getLastPlace();
			String nosort = StringUtils.nosortLabel(currentPlace);
			String coord = "";

			String region = nosort;
			int n = ArchiveStore.countPuticPrefix(AppConstants.ARCHIVE_PREFIX + AppConstants.SEPARATOR + region);
			// With at most one entry under the prefix, nothing is refreshed and a toast asks to
			// pull data first.
			if (n <= 1) {
				new StringUtils().showShortToast(context.getString(R.string.menu_item_pull_data) + " " + 
						context.getString(R.string.first), context);
			} else {
				// The last place becomes the bare region, so the reload at the end shows the
				// region page.
				AppConstants.setLastPlace(region);
				String[] dataPutic = ArchiveStore.listPutics("archive", AppConstants.ARCHIVE_PREFIX + AppConstants.SEPARATOR + region);
				byte[] blob = "".getBytes();
				String putic = "";
				region = AppConstants.ARCHIVE_PREFIX + AppConstants.SEPARATOR + AppConstants.getLastPlace();
				int markerIndex = 0;
				//---Refresh each putic xy
				for (int i = 0; i < dataPutic.length; i++) {
					// get stored byte array
					blob = ArchiveStore.getBlob("blob3", "putic", dataPutic[i]);

							blob = XorCipher.startsWithPrefix(blob) ? 
									XorCipher.decrypt(blob) : blob;
						
					// Blobs of length 0 or 1 are skipped, so those entries keep their old names.
					if (blob.length > 1) {
						
						// decode plain string data
						putic = StringUtils.decodeBytes(blob);
						
						// get stored coordinates of the putic
						coord = StringUtils.getXmlTag(putic, AppConstants.COORDINATES_TAG) ;
						// Coordinates are stored as "lat,lon", with latitude in the first part.
						// Without a comma, the distance part of the name is empty.
						if (coord.contains(",")) {
							String[] coor = coord.split(",");
							coord = DistanceCalculator.distance(latitude, coor[0], longitude, coor[1]);
							// Each leading zero becomes a space, keeping the width fixed. For
							// example, 1234 m is formatted "0001234" and becomes "   1234".
							coord = coord.replaceAll("\\G0", " ");
						} else {
							coord = "";
						}
						// keep the text after the " m=" marker
						putic =  StringUtils.lastPart(dataPutic[i]);
						// Only the text after the first " m=" is kept as the label, so repeated
						// runs replace the old distance instead of stacking a new one in front.
						// With no marker, the whole last part of the name is kept.
						markerIndex = putic.indexOf(" m=");
						if ( markerIndex > -1 ) {
							putic = putic.substring(markerIndex + 3, putic.length());
						}
						// format distance for putic name
						putic = region + coord + " m=" + putic + AppConstants.SEPARATOR;
											
						// update putic name with new distance
						ArchiveDao.updatePutic(dataPutic[i], putic);
						
						// store a newly generated value for the renamed putic
						IdGenerator idgen = new IdGenerator();
						// updateYq is keyed by the new name, so it relies on the rename just done
						// by updatePutic.
						String hash = idgen.regenerate();
						ArchiveDao.updateYq(putic, hash);
					}
				} // for puti

				// show results
				ContentFragment.loadPage(AppConstants.getLastPlace());
				if (AppRegistry.getCallback() != null) AppRegistry.getCallback().stopProgress();
				AppRegistry.getToolbar().setTitleTextColor(Color.parseColor("#000000"));
				AppRegistry.getToolbar().setTitle(AppRegistry.getBaseContext().getString(R.string.app_name)); 
			}
	}
}
