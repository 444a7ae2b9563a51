/*
 * Stand-in for the Baidu search SDK's SuggestionResult (com.baidu.mapapi.search.sug): the places
 * suggested, each by its uid (what the callers read; PoiSearch gives the details).
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionResult extends SearchResult {

    private final List<SuggestionInfo> mSuggestions = new ArrayList<>();

    public List<SuggestionInfo> getAllSuggestions() {
        return mSuggestions;
    }

    public static class SuggestionInfo {

        private final String mUid;

        SuggestionInfo(String uid) {
            mUid = uid;
        }

        public String getUid() {
            return mUid;
        }
    }
}
