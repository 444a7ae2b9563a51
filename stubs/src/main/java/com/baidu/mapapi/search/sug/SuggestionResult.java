/*
 * Stand-in for the Baidu search SDK's SuggestionResult (com.baidu.mapapi.search.sug).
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

        private String mUid;

        public String getUid() {
            return mUid;
        }
    }
}
