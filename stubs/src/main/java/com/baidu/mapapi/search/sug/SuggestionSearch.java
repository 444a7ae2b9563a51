/*
 * Stand-in for the Baidu search SDK's SuggestionSearch (com.baidu.mapapi.search.sug), whose place
 * database can't be had here: a request answers with no suggestions and RESULT_NOT_FOUND,
 * posted to the main looper as the SDK delivers it.
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionSearch {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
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
        SuggestionResult result = new SuggestionResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onGetSuggestionResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
