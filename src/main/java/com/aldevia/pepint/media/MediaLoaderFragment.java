/*
 * Loads the preview picture of the current record into shared state, and writes media bytes to a
 * file and opens it. loadMediaBitmap clears the bitmap and query, then takes the first Yq of the
 * record. It fills a missing preview from the mediashst value and decrypts a prefixed one. When
 * the bytes decode to a bitmap, it stores that bitmap and sets the media count to 1.
 */
package com.aldevia.pepint.media;

import android.graphics.Bitmap;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.AppRegistry;
import com.aldevia.pepint.crypto.XorCipher;
import com.aldevia.pepint.db.ArchiveDao;
import com.aldevia.pepint.db.ArchiveStore;
import com.aldevia.pepint.withdisk.FileOpenAnywhere;
import com.aldevia.pepint.withdisk.ImageUtils;

import java.io.File;

public class MediaLoaderFragment extends MediaFragment{
	ImageUtils imageStore = new ImageUtils();

	public void loadMediaBitmap() {
		String lastPlace = AppConstants.getLastPlace(); 
		AppConstants.setLogoBitmap(null);
		AppConstants.setCurrentQuery("");
		String putic = AppConstants.keyPrefix+AppConstants.keySeparator+lastPlace;
		String firstYq = ArchiveStore.getFirstYq(putic);
		AppConstants.setMediaCount(0);
		if( !firstYq.equals("")) {
			AppConstants.setCurrentQuery(firstYq);
			byte[] bytes = ArchiveStore.getBlob("blob2", "putic", putic);
			// no local preview: fetch it from the stored value and cache it
			if(bytes.length<5) {
				String stringValue = ArchiveDao.selectValueByPutic(putic, "mediashst");
				if(!stringValue.equals("")) {
					bytes = AppRegistry.getSession().toBytes(stringValue);
					ArchiveDao.updateBlobColumn("blob2", bytes, putic); 
				}
			}	
			if(XorCipher.startsWithPrefix(bytes)) {
				bytes = XorCipher.decrypt(bytes);
				// The decrypted bytes are written back, so later loads find them without the
				// prefix.
				ArchiveDao.updateBlobColumn("blob2", bytes, putic);
			}
			if(bytes.length>1) {
				final Bitmap mediaBitmap = ImageUtils.decodeBitmap(bytes);
				if (mediaBitmap == null) {
					showMediaName();
					showMediaName();
					return;
				}
				AppConstants.setLogoBitmap(mediaBitmap);
			} else {
				showMediaName();
				String storedYq = ArchiveStore.getFirstYq(putic);
				if(storedYq.length() > 0) { // no media loaded now

				} else {
					AppConstants.setCurrentQuery("");
					AppConstants.setMediaCount(0);
					return;
				}
			}
			
			AppConstants.setCurrentQuery(firstYq);
			AppConstants.setMediaCount(1);
		}
	}
	/**
	 * Writes the bytes to the file resolved from the name; only when the write reports "1" is the
	 * file opened and the path in element 1 queued for deletion.
	 */
	void saveMediaFile(byte[] mediaFile, String fileName) {
		File file = FileOpenAnywhere.resolveFile(appContext, fileName);
		final String[] result = ImageUtils.writeBytesToFile(mediaFile, file);
		if (result[0].equals("1")) {
			FileOpenAnywhere.openFile(appContext, file);
			ImageUtils.deleteLater(result[1]);
		}
	}
}
