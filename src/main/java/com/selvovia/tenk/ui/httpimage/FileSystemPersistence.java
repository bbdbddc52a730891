/*
 * Implements BitmapCache on the file system, with one file per key in a single base directory.
 * loadData decodes that file with an optional sample size. storeData writes to key.tmp and then
 * renames it, and invalidate and clear delete files.
 */
package com.selvovia.tenk.ui.httpimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps each entry as the file baseDir/key; size is the BitmapFactory inSampleSize.
 */
public class FileSystemPersistence implements BitmapCache {

	private static final String TAG = "FileSystemPersistence";

	private final File mBaseDir;

	public FileSystemPersistence(String baseDir) {
		mBaseDir = new File(baseDir);
		// mkdirs returns false when the directory already exists, so its result is not checked.
		mBaseDir.mkdirs();
	}

	public Bitmap loadData(String key) {
		return loadData(key, null);
	}

	public Bitmap loadData(String key, Integer size) {
		File f = new File(mBaseDir, key);
		if (!f.exists())
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A null size leaves the decoder options at their defaults. A size of 2 decodes at half
		// the width and half the height.
		if (size != null)
			options.inSampleSize = size;
		return BitmapFactory.decodeFile(f.getPath(), options);
	}

	public boolean exists(String key) {
		return new File(mBaseDir, key).exists();
	}

	// Takes the downloaded byte[] or a Bitmap; writes a temporary file first so readers never see a partial one.
	public void storeData(String key, Object data) {
		File tmp = new File(mBaseDir, key + ".tmp");
		try {
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				if (data instanceof Bitmap)
					((Bitmap) data).compress(Bitmap.CompressFormat.PNG, 100, out);
				else
					out.write((byte[]) data);
			} finally {
				out.close();
			}
			tmp.renameTo(new File(mBaseDir, key));
		} catch (IOException e) {
			Log.w(TAG, "Could not store " + key, e);
			tmp.delete();
		}
	}

	public void invalidate(String key) {
		new File(mBaseDir, key).delete();
	}

	public void clear() {
		File[] files = mBaseDir.listFiles();
		// listFiles returns null when the directory is missing or can't be read, and then there is
		// nothing to delete.
		if (files != null)
			for (File f : files)
				f.delete();
	}

}
