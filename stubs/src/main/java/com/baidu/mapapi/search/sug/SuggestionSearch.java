/*
 * Stand-in for the Baidu search SDK's SuggestionSearch (com.baidu.mapapi.search.sug), whose place
 * database can't be had here: a request asks the place service (PlaceService, setting
 * baidu.search.url) for the registered places whose name holds the keyword (only in the city
 * given when citylimit is set); none found answers an empty list and RESULT_NOT_FOUND. The answer
 * is posted to the main looper as the SDK delivers it.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.PlaceService;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;

public class SuggestionSearch {

    private OnGetSuggestionResultListener mListener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        mListener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        OnGetSuggestionResultListener listener = mListener;
        PlaceService.get("/place/suggestion", data -> {
            SuggestionResult result = new SuggestionResult();
            if (data instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) data).length(); i++) {
                    result.getAllSuggestions().add(new SuggestionResult.SuggestionInfo(((JSONArray) data).optJSONObject(i).optString("uid")));
                }
            }
            if (result.getAllSuggestions().isEmpty()) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            }
            if (listener != null) {
                listener.onGetSuggestionResult(result);
            }
        }, "keyword", option.mKeyword, "city", option.mCityLimit ? option.mCity : null);
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
