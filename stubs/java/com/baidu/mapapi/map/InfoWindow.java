/*
 * Stand-in for the Baidu map SDK (not served by any registry): a view shown on the map above a
 * point; yOffset moves its bottom edge down (negative: up) from the point, in pixels.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    final View view;
    final LatLng position;
    final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }
}
