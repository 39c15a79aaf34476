package com.zalrevan.ixnovio.userclient.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.zalrevan.ixnovio.userclient.common.Constants;
import com.zalrevan.ixnovio.userclient.common.Function;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * External storage helpers: whether it is mounted, and the image cache under .IxnoVio/IMG where
 * downloaded pictures are kept, one file per URL (named by the md5 of the URL).
 */
public class FileUtils {

	private static final String TAG = "FileUtils";

	/** True when external storage is mounted and writable now. */
	public static boolean isMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The cache file for an image URL (it may not exist yet). */
	public static File getImgFile(String url) {
		File dir = new File(Environment.getExternalStorageDirectory(), Constants.DIRIMG);
		return new File(dir, Function.md5(String.valueOf(url).getBytes()));
	}

	/** Keeps the downloaded picture of url in the image cache; nothing when storage is missing. */
	public static void saveImg(String url, Bitmap bitmap) {
		if (bitmap == null || url == null || !isMounted()) {
			return;
		}
		File file = getImgFile(url);
		File dir = file.getParentFile();
		if (!dir.exists() && !dir.mkdirs()) {
			Log.w(TAG, "cannot create " + dir);
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG keeps transparency; the quality is ignored for it
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.w(TAG, "saving " + url + " failed", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
