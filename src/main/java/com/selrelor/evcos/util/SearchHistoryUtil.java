/*
 * Keeps up to ten search terms with last-use timestamps, stored as a JSON array in shared
 * preferences under one key. The constructor loads and sorts the list newest first. Every change
 * re-sorts the list and writes all of it back, so the stored order matches the in-memory order
 * after each call.
 */
package com.selrelor.evcos.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.component.base.util.SPUtils;
import com.selrelor.dayango.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchHistoryUtil {
    private Context mContext = null;
    private String EVCOS_SP_SEARCH_HISTORY_KEY = "evcos_sp_search_history_key";
    private int MAX_SIZE = 10;
    /**
     * Sorted newest first; null if the stored JSON failed to parse and nothing has been added
     * since.
     */
    private List<HistoryItem> mHistory;

    public SearchHistoryUtil(Context context){
        mContext = context;
        loadSeachHistoryFromSp();
        sortSearchHistory();
    }

    public void addOrUpadateHistory(String historyName) {
        if(TextUtils.isEmpty(historyName)) {
            return;
        }
        // Duplicates are matched after trimming and ignoring case, so " Beijing " only refreshes
        // the timestamp of an existing "beijing" entry, and the stored spelling is kept.
        String s = historyName.trim();
        if(TextUtils.isEmpty(s)) return;

        if(mHistory == null) {
            mHistory = new ArrayList<HistoryItem>();
        }
        for(int i = 0; i < mHistory.size(); i++) {
            HistoryItem item = mHistory.get(i);
            if(s.equalsIgnoreCase(item.mName)) {
                item.mLastTime = System.currentTimeMillis();
                sortSearchHistory();
                saveHistoryToSp();
                return;
            }
        }

        HistoryItem historyItem = new HistoryItem();
        historyItem.mName = s;
        historyItem.mLastTime = System.currentTimeMillis();
        // Because the list is kept sorted newest first, index MAX_SIZE - 1 is the oldest entry;
        // evicting it before adding keeps at most ten items.
        if(mHistory.size() >= MAX_SIZE) {
            mHistory.remove(MAX_SIZE -1);
        }

        mHistory.add(historyItem);
        sortSearchHistory();
        saveHistoryToSp();
    }

    public void deleteAllHistoryItem() {
        if(mHistory != null) {
            mHistory.clear();
        }
        saveHistoryToSp();
    }

    /**
     * Returns the live list, not a copy, and may return null.
     */
    public List<HistoryItem> getSearchHistory() {
        return mHistory;
    }

    private void saveHistoryToSp() {
        // An empty or null list is saved as "[]", so the next load parses to an empty list.
        String json = "[]";
        if(mHistory != null && mHistory.size() > 0) {
           json = JSON.toJSONString(mHistory);
        }

        SPUtils.saveString(mContext, EVCOS_SP_SEARCH_HISTORY_KEY, json);
    }

    private void loadSeachHistoryFromSp() {
        String json = SPUtils.getString(mContext, EVCOS_SP_SEARCH_HISTORY_KEY, "[]");
        try {
            mHistory = JSON.parseArray(json, HistoryItem.class);
        }
        catch (Exception ex) {
            // Malformed stored JSON is only logged; mHistory stays null until addOrUpadateHistory
            // creates a new list.
            LogUtil.logJsonSecondary("search history json:" + json);
            LogUtil.logJsonSecondary("search history json exception" + ex.getMessage());
        }
    }

    private void sortSearchHistory() {
        if(mHistory != null && mHistory.size() > 0) {
            Collections.sort(mHistory, new Comparator<HistoryItem>() {
                @Override
                public int compare(HistoryItem o1, HistoryItem o2) {
                    // Orders by mLastTime descending; Collections.sort is stable, so items with
                    // equal times keep their relative order.
                    if(o1.mLastTime > (o2.mLastTime)) return -1;
                    if(o1.mLastTime < (o2.mLastTime)) return 1;
                    return 0;
                }
            });
        }
    }


    public static class HistoryItem  {
        public String mName;
        public long mLastTime;
    }
}
