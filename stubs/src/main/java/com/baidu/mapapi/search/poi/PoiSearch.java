/*
 * Stand-in for the Baidu search SDK's PoiSearch (com.baidu.mapapi.search.poi), whose place
 * database can't be had here: a detail search asks the place service (PlaceService, setting
 * baidu.search.url) for the registered places of the uids given; none found answers an empty list
 * and RESULT_NOT_FOUND. The answer is posted to the main looper as the SDK delivers it.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PlaceService;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {

    private OnGetPoiSearchResultListener mListener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        OnGetPoiSearchResultListener listener = mListener;
        PlaceService.get("/place/detail", data -> {
            PoiDetailSearchResult result = new PoiDetailSearchResult();
            result.getPoiDetailInfoList().addAll(PlaceService.details(data));
            if (result.getPoiDetailInfoList().isEmpty()) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            }
            if (listener != null) {
                listener.onGetPoiDetailResult(result);
            }
        }, "uids", option.mUids);
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
