package com.aldevia.pepint.withdisk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Browses the device storage folder by folder and hands the tapped file to the listener.
 */
public class FileChooserDialog {
	private static final int READ_STORAGE_REQUEST = 12;
	private final Activity activity;
	private OnFileSelectedListener listener;
	private File current = Environment.getExternalStorageDirectory();

	public interface OnFileSelectedListener {
		void onFileSelected(File file);
	}

	public FileChooserDialog(Activity activity) {
		this.activity = activity;
	}

	public void setListener(OnFileSelectedListener listener) {
		this.listener = listener;
	}

	public void show() {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_STORAGE_REQUEST);
		}
		final List<File> entries = new ArrayList<File>();
		final File parent = current.getParentFile();
		if (parent != null) {
			entries.add(parent);
		}
		File[] files = current.listFiles();
		List<File> children = new ArrayList<File>();
		for (int i = 0; files != null && i < files.length; i++) {
			if (!files[i].isHidden()) {
				children.add(files[i]);
			}
		}
		// folders first, each group by name
		Collections.sort(children, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				if (a.isDirectory() != b.isDirectory()) {
					return a.isDirectory() ? -1 : 1;
				}
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		entries.addAll(children);
		String[] names = new String[entries.size()];
		for (int i = 0; i < names.length; i++) {
			File f = entries.get(i);
			names[i] = f == parent ? ".." : f.isDirectory() ? f.getName() + File.separator : f.getName();
		}
		new AlertDialog.Builder(activity)
				.setTitle(current.getPath())
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						File chosen = entries.get(which);
						if (chosen.isDirectory()) {
							current = chosen;
							show();
						} else if (listener != null) {
							listener.onFileSelected(chosen);
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
