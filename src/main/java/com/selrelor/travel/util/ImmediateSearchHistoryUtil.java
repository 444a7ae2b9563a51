/*
 * Keeps up to ten search terms with their last-use times, read as JSON through SPUtils at
 * construction and sorted newest first. Adding a term trims it, then either refreshes the time of
 * a case-insensitive match or inserts a new item, re-sorts and saves the whole list back.
 */
package com.selrelor.travel.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.component.base.util.SPUtils;
import com.selrelor.dayango.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 搜索历史记录工具
 */
public class ImmediateSearchHistoryUtil {
  //上下文
  private Context mContext;

  /**
   * May be null when the stored JSON fails to parse; getSearchHistory returns this live list, not
   * a copy.
   */
  private List<HistoryItem> mHistory;
  //sp保存的key值
  private String EVCOS_SP_SEARCH_HISTORY_KEY = "immediate_sp_search_history_key";
  //最大值
  private int MAX_SIZE = 10;

  public ImmediateSearchHistoryUtil(Context context) {
    mContext = context;
    loadSeachHistoryFromSp();

    sortSearchHistory();
  }


  /**
   * 添加或者更新数据
   *
   * @param historyName
   */
  public void addOrUpadateHistory(String historyName) {
    if (TextUtils.isEmpty(historyName)) {
      return;
    }

    // Whitespace-only terms are ignored, and matching uses the trimmed text.
    String s = historyName.trim();
    if (TextUtils.isEmpty(s)) {
      return;
    }

    if (mHistory == null) {
      mHistory = new ArrayList<>();
    }

    HistoryItem item;
    for (int i = 0; i < mHistory.size(); i++) {
      item = mHistory.get(i);
      if (s.equalsIgnoreCase(item.mName)) {
        item.mLastTime = System.currentTimeMillis();

        sortSearchHistory();
        //本地化更新
        saveHistoryToSp();
        return;
      }
    }

    HistoryItem historyItem = new HistoryItem();
    historyItem.mName = s;
    historyItem.mLastTime = System.currentTimeMillis();

    // The list is sorted newest first, so index MAX_SIZE - 1 is the oldest; with 10 items, index 9
    // is dropped and the new item brings the count back to 10.
    if (mHistory.size() >= MAX_SIZE) {
      //删除最后一个
      mHistory.remove(MAX_SIZE - 1);
    }

    mHistory.add(historyItem);
    sortSearchHistory();

    //本地化更新
    saveHistoryToSp();
  }


  /**
   * 删除所有的搜索结果
   */
  public void deleteAllHistoryItem() {
    if (mHistory != null) {
      mHistory.clear();
    }

    saveHistoryToSp();
  }


  /**
   * 获取搜索结果
   *
   * @return
   */
  public List<HistoryItem> getSearchHistory() {
    return mHistory;
  }


  /**
   * 本地存储
   */
  private void saveHistoryToSp() {
    // A null or empty history is saved as "[]", which is also the default when loading.
    String json = "[]";
    if (mHistory != null && mHistory.size() > 0) {
      json = JSON.toJSONString(mHistory);
    }
    SPUtils.saveString(mContext, EVCOS_SP_SEARCH_HISTORY_KEY, json);
  }

  /**
   * 加载本地搜索数据
   */
  private void loadSeachHistoryFromSp() {
    String json = SPUtils.getString(mContext, EVCOS_SP_SEARCH_HISTORY_KEY, "[]");
    try {
      // On failure mHistory stays null; addOrUpadateHistory creates a list when needed.
      mHistory = JSON.parseArray(json, HistoryItem.class);
    } catch (Exception ex) {
      LogUtil.logJsonSecondary("search history json:" + json);
      LogUtil.logJsonSecondary("search history json exception" + ex.getMessage());
    }
  }


  /**
   * 排序，时间从大到小排列
   */
  private void sortSearchHistory() {
    if (mHistory != null && mHistory.size() > 0) {
      // Sorts by mLastTime, largest first; Collections.sort is stable, so equal times keep their
      // order.
      Collections.sort(mHistory, new Comparator<HistoryItem>() {
        @Override
        public int compare(HistoryItem o1, HistoryItem o2) {
          if (o1.mLastTime > o2.mLastTime) {
            return -1;
          } else if (o1.mLastTime < o2.mLastTime) {
            return 1;
          }
          return 0;
        }
      });
    }
  }

  /**
   * 历史记录条目
   */
  public static class HistoryItem {
    //历史条目的名称
    public String mName;
    //最新使用时间
    public long mLastTime;
  }
}
