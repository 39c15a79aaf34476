package com.zalrevan.ixnovio.userclient.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.torteBex.md5.DES;
import com.zalrevan.ixnovio.userclient.data.HttpStatus;
import com.zalrevan.ixnovio.userclient.net.API;
import com.zalrevan.ixnovio.userclient.net.Http;

import java.io.UnsupportedEncodingException;

/**
 * Version of the installed app, and a plain request to the app server (route.do).
 */
public class Common {

	private static final String TAG = "Common";

	/** versionCode of the app, -1 if unknown. */
	public static int getVerCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? -1 : info.versionCode;
	}

	/** versionName of the app, "" if unknown. */
	public static String getVerName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "no package info", e);
			return null;
		}
	}

	/**
	 * Posts a JSON command to the app server the way every request goes (DES text as the body,
	 * through Http.doPost) and returns the answer text; empty on failure. Blocks: call it off
	 * the main thread.
	 */
	public static StringBuilder post_to_server(String command) {
		StringBuilder result = new StringBuilder();
		HttpStatus status = Http.doPost(API.COMMON, new DES().encrypt(command), false);
		if (status.code == 200 && status.result != null) {
			try {
				result.append(new String(status.result, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "bad answer", e);
			}
		} else {
			Log.e(TAG, "post failed, code " + status.code);
		}
		return result;
	}
}
