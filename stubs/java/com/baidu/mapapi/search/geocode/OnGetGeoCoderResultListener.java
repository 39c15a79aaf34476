/*
 * Stand-in for the Baidu map SDK (not served by any registry): receives GeoCoder results.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
