/*
 * Stand-in for JPush (not served by any registry): there is no push service here, so setting up
 * does nothing and no message ever arrives.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
