/*
 * Stand-in for the Baidu map SDK (not served by any registry): something drawn on a BaiduMap.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
    int zIndex;
    boolean visible = true;
}
