/*
 * Stand-in for the Baidu search SDK's PoiDetailSearchOption (com.baidu.mapapi.search.poi).
 */
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {

    String mUids;

    public PoiDetailSearchOption poiUids(String uids) {
        mUids = uids;
        return this;
    }
}
