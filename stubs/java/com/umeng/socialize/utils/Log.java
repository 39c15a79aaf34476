/*
 * Stand-in for the Umeng share SDK (not served by any registry): its log helper, writing to the
 * Android log.
 */
package com.umeng.socialize.utils;

public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }
}
