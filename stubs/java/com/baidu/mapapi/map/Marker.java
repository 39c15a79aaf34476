/*
 * Stand-in for the Baidu map SDK (not served by any registry): a marker kept by BaiduMap, with the
 * position, icon, title and extra data the app gave it.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    final LatLng position;
    final BitmapDescriptor icon;
    final String title;
    private Bundle extraInfo;

    Marker(LatLng position, BitmapDescriptor icon, String title) {
        this.position = position;
        this.icon = icon;
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }
}
