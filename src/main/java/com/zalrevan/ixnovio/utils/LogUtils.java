/*
 * Thin wrappers over android.util.Log: every level logs under the one fixed tag LogUtils, with the
 * caller's tag folded into the message as tag-->msg.
 */
package com.zalrevan.ixnovio.utils;

import android.util.Log;

/**
 * 打印log的
 *
 */
public class LogUtils {
	private static final String TAG = "LogUtils";
	/**
	 * Always true, so every call is logged; setting it false silences them all.
	 */
	private static final boolean LOGGER = true;
	
	public static void v(String tag,String msg)
	{
		if (LOGGER) {
			Log.v(TAG, tag+"-->"+msg);
		}
	}
	public static void d(String tag,String msg)
	{
		if (LOGGER) {
			Log.d(TAG, tag+"-->"+msg);
		}
	}
	public static void i(String tag,String msg)
	{
		if (LOGGER) {
			Log.i(TAG, tag+"-->"+msg);
		}
	}
	public static void w(String tag,String msg)
	{
		if (LOGGER) {
			Log.w(TAG, tag+"-->"+msg);
		}
	}
	public static void e(String tag,String msg)
	{
		if (LOGGER) {
			Log.e(TAG, tag+"-->"+msg);
		}
	}
	public static void e(String tag,String msg,Throwable tr)
	{
		if (LOGGER) {
			Log.e(TAG, tag+"-->"+msg, tr);
		}
	}

}
