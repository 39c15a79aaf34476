/*
 * Stand-in for the Baidu map SDK (not served by any registry): one point of interest in a search
 * result.
 */
package com.baidu.mapapi.search.core;

public class PoiInfo {
    public String uid;
}
