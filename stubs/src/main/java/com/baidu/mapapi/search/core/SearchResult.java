/*
 * Stand-in for the Baidu search SDK's SearchResult (com.baidu.mapapi.search.core): the error
 * code every search answer carries.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    /**
     * Only three codes here; the SDK's ERRORNO has many more, such as NETWORK_ERROR.
     */
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        AMBIGUOUS_ROURE_ADDR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
