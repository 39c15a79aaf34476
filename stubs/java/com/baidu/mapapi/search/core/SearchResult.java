/*
 * Stand-in for the Baidu map SDK (not served by any registry): the outcome shared by all search
 * results.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
