/*
 * Stand-in for the Baidu map SDK (not served by any registry): a marker icon, kept as the drawable
 * resource it came from; MapView loads it with its own resources when it draws.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
