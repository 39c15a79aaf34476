/*
 * Stand-in for the Baidu map SDK (not served by any registry): the settings of a marker to add.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private boolean perspective;
    private boolean visible = true;
    private int zIndex;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /**
     * The perspective flag is stored but never passed to the Marker, so it changes nothing here;
     * in Baidu's SDK it makes the marker look larger near the viewer and smaller far away.
     */
    public MarkerOptions perspective(boolean perspective) {
        this.perspective = perspective;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay createOverlay() {
        if (position == null) {
            throw new IllegalStateException("marker position is not set");
        }
        Marker marker = new Marker(position, icon, title);
        marker.visible = visible;
        marker.zIndex = zIndex;
        return marker;
    }
}
