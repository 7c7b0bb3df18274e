package com.aldevia.pepint.withdisk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.aldevia.pepint.AppRegistry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of attachments in the app's cache folder.
 */
public class ImageUtils {
	/**
	 * Long enough for the app a file was handed to to read it.
	 */
	private static final long DELETE_DELAY_MILLIS = 120000;

	public static String getCacheDirPath() {
		return AppRegistry.getAppContext().getCacheDir().getPath() + File.separator;
	}

	/**
	 * The whole file, or an empty array when it can't be read.
	 */
	public static byte[] readFileBytes(String path) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			InputStream in = new FileInputStream(path);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return new byte[0];
		}
		return out.toByteArray();
	}

	public static Bitmap decodeBitmap(byte[] bytes) {
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * {"1", path} when written, else {"0", message}.
	 */
	public static String[] writeBytesToFile(byte[] bytes, File file) {
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			return new String[]{"1", file.getPath()};
		} catch (IOException e) {
			return new String[]{"0", String.valueOf(e.getMessage())};
		}
	}

	/**
	 * Writes the bytes to a new temporary file named after baseName in the cache folder.
	 */
	public static String[] saveMedia(byte[] bytes, String baseName) {
		try {
			return writeBytesToFile(bytes, File.createTempFile(baseName, null, new File(getCacheDirPath())));
		} catch (IOException e) {
			return new String[]{"0", String.valueOf(e.getMessage())};
		}
	}

	public static void deleteLater(final String path) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				new File(path).delete();
			}
		}, DELETE_DELAY_MILLIS);
	}
}
