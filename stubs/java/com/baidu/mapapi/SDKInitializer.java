/*
 * Stand-in for the Baidu map SDK (not served by any registry): initialisation. There is no map
 * engine to start, so there is nothing to do.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
