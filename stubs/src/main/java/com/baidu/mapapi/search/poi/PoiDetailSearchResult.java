/*
 * Stand-in for the Baidu search SDK's PoiDetailSearchResult (com.baidu.mapapi.search.poi).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiDetailSearchResult extends SearchResult {

    private final List<PoiDetailInfo> mInfos = new ArrayList<>();

    public List<PoiDetailInfo> getPoiDetailInfoList() {
        return mInfos;
    }
}
