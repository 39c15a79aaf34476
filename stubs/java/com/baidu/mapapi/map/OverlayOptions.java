/*
 * Stand-in for the Baidu map SDK (not served by any registry): a description of an overlay that
 * BaiduMap.addOverlay turns into the overlay itself.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
