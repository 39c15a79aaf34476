/*
 * Stand-in for the Baidu map SDK (not served by any registry): a search for the details of one
 * point of interest.
 */
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {
    String poiUid;

    public PoiDetailSearchOption poiUid(String poiUid) {
        this.poiUid = poiUid;
        return this;
    }
}
