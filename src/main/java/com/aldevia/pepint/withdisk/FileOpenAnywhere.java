package com.aldevia.pepint.withdisk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * Opens saved attachments with another app. Files are shared from the cache folder through the
 * FileProvider declared in the manifest with authority package + ".fileprovider".
 */
public class FileOpenAnywhere {

	public static File resolveFile(Context context, String fileName) {
		return new File(context.getCacheDir(), fileName);
	}

	public static void openFile(Context context, File file) {
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, mimeType(file));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no app on the device opens this type
		}
	}

	/**
	 * From the extension, else from the first bytes (the names are often ids without one).
	 */
	private static String mimeType(File file) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
		if (type == null) {
			try {
				InputStream in = new BufferedInputStream(new FileInputStream(file));
				try {
					type = URLConnection.guessContentTypeFromStream(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				type = null;
			}
		}
		return type == null ? "*/*" : type;
	}
}
