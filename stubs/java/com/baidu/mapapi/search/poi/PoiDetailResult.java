/*
 * Stand-in for the Baidu map SDK (not served by any registry): the details of one point of
 * interest.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
