/*
 * Stand-in for the Baidu map SDK (not served by any registry): the result of an address-to-point
 * search. The stand-in GeoCoder does only point-to-address searches, so none is ever made.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
