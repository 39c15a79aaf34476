/*
 * Stand-in for PoiOverlay, a helper from Baidu's map demo code (never part of the SDK, not served
 * by any registry): keeps a PoiResult for a map; subclasses answer onPoiClick(index).
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.poi.PoiResult;

public class PoiOverlay {
    protected final BaiduMap baiduMap;
    private PoiResult poiResult;

    public PoiOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(PoiResult poiResult) {
        this.poiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return poiResult;
    }

    /** Called with the index of the tapped point in getPoiResult().getAllPoi(). */
    public boolean onPoiClick(int index) {
        return false;
    }
}
