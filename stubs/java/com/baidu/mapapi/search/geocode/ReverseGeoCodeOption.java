/*
 * Stand-in for the Baidu map SDK (not served by any registry): what a point-to-address search asks
 * for.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
    LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }
}
