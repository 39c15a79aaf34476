package com.zalrevan.ixnovio.userclient.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a small picture (the image of a verification code) and waits for it: an http(s) URL is
 * downloaded on a worker thread (never on the calling thread, which is often the main one), a
 * local path is decoded from the file, other text is taken as a Base64 picture. Returns null
 * for empty input or when nothing can be loaded. load, loadBitmap and getBitmap are the same.
 */
public class BitmapLoader {

	private static final String TAG = "BitmapLoader";
	private static final int TIMEOUT_MS = 10000;

	public Bitmap load(Context context, String source) {
		if (TextUtils.isEmpty(source)) {
			return null;
		}
		String s = source.trim();
		if (s.startsWith("http://") || s.startsWith("https://")) {
			return download(s);
		}
		if (s.startsWith("file://")) {
			return BitmapFactory.decodeFile(s.substring("file://".length()));
		}
		if (s.startsWith("/")) {
			return BitmapFactory.decodeFile(s);
		}
		try {
			String data = s.startsWith("data:") && s.indexOf(',') > 0 ? s.substring(s.indexOf(',') + 1) : s;
			byte[] bytes = Base64.decode(data, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "not a picture: " + s);
			return null;
		}
	}

	public Bitmap loadBitmap(Context context, String source) {
		return load(context, source);
	}

	public Bitmap getBitmap(Context context, String source) {
		return load(context, source);
	}

	private Bitmap download(final String url) {
		final Bitmap[] result = new Bitmap[1];
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT_MS);
					conn.setReadTimeout(TIMEOUT_MS);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buffer = new byte[4096];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
						in.close();
						byte[] bytes = out.toByteArray();
						result[0] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					}
				} catch (IOException e) {
					Log.w(TAG, "cannot load " + url, e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}, TAG);
		worker.start();
		try {
			worker.join(2L * TIMEOUT_MS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return result[0];
	}
}
