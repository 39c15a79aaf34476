/*
 * Stand-in for the Baidu map SDK (not served by any registry): receives PoiSearch results. The
 * app's implementation (PoiSearchResultListener) is not in the tree; these are the two answers the
 * stand-in PoiSearch gives.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
