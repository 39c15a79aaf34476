package com.ixnovio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap cache keyed by URL: in memory for this process and as PNG files under
 * external storage /.ixnovio/cache, so a later visit can skip the download.
 */
public class BitmapUtils {

	private static final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 16, 8 * 1024 * 1024)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	/** The cached bitmap for url, or null when none is stored. */
	public static Bitmap get(String url) {
		if (url == null) {
			return null;
		}
		Bitmap bmp = memory.get(url);
		if (bmp == null) {
			File file = fileFor(url);
			if (file != null && file.isFile()) {
				bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (bmp != null) {
					memory.put(url, bmp);
				}
			}
		}
		return bmp;
	}

	/** Stores bmp under url; a failed file write still keeps the memory copy. */
	public static void save(String url, Bitmap bmp) {
		if (url == null || bmp == null) {
			return;
		}
		memory.put(url, bmp);
		File file = fileFor(url);
		if (file == null) {
			return;
		}
		File dir = file.getParentFile();
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private static File fileFor(String url) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), ".ixnovio/cache");
		return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length() + ".png");
	}
}
