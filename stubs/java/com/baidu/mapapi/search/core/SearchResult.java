/*
 * Stand-in for the map search SDK's result base (com.baidu.mapapi.search.core.SearchResult), which
 * no registry here serves. Only the members the app calls.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        AMBIGUOUS_KEYWORD,
        NETWORK_ERROR,
        NOT_INITIALIZED
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
