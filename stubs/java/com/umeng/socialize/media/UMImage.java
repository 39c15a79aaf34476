/*
 * Stand-in for the Umeng share SDK (not served by any registry): an image to share, kept as the
 * URL the app gave.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
