package com.aldevia.pepint.codec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.aldevia.pepint.message.ComposeFragment;
import com.aldevia.pepint.withdisk.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/**
 * Reads the chosen attachment and hands ComposeFragment {content, thumbnail, status}: the
 * thumbnail is empty for files that are not images, and status "2" (with nothing attached)
 * means the file is over MAX_BYTES.
 */
public class ImagePrepTask extends AsyncTask<File, Void, ArrayList<byte[]>> {
	private static final int MAX_BYTES = 1000000;
	private static final int THUMB_SIZE = 240;
	/**
	 * The compose screen shows the result itself, so the context is not needed here.
	 */
	public ImagePrepTask(Context context) {
	}

	@Override
	protected ArrayList<byte[]> doInBackground(File... files) {
		ArrayList<byte[]> output = new ArrayList<byte[]>();
		byte[] content = "".getBytes();
		byte[] thumbnail = "".getBytes();
		String status = "1";
		if (files[0].length() > MAX_BYTES) {
			status = "2";
		} else {
			content = ImageUtils.readFileBytes(files[0].getPath());
			thumbnail = thumbnail(content);
		}
		output.add(content);
		output.add(thumbnail);
		output.add(status.getBytes());
		return output;
	}

	@Override
	protected void onPostExecute(ArrayList<byte[]> output) {
		ComposeFragment.setAttachmentData(output);
	}

	/**
	 * A JPEG of at most THUMB_SIZE pixels a side, only when it comes out smaller than the content
	 * (setAttachmentData takes the larger array as the attachment).
	 */
	private byte[] thumbnail(byte[] content) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(content, 0, content.length, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return "".getBytes();
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > THUMB_SIZE * 2) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(content, 0, content.length, options);
		if (bitmap == null) {
			return "".getBytes();
		}
		float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		small.compress(Bitmap.CompressFormat.JPEG, 80, out);
		byte[] thumb = out.toByteArray();
		return thumb.length < content.length ? thumb : "".getBytes();
	}
}
