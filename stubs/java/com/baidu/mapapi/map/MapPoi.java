/*
 * Stand-in for the Baidu map SDK (not served by any registry): a point of interest tapped on the
 * map. The stand-in map has no points of interest of its own, so none is ever reported.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
