/*
 * Screen where the user types a destination keyword and searches for stations and places. initView
 * wires up the views. Focusing or tapping the field shows the search history, and picking a
 * history entry or pressing the keyboard's search action goes through onEditorAction into
 * httpSearchData. That method checks the network and the input, then queries EvcosApi with the
 * keyword and the located city. The subscriber then shows exactly one of three panels: results, no
 * result, or no network. Analytics events are sent on cancel, on each search request and on each
 * handled result.
 */
package com.selrelor.evcos.ui.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.XEditText;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.evcos.api.EvcosApi;
import com.selrelor.evcos.pojo.SearchResultData;
import com.selrelor.evcos.ui.view.SearchHistoryView;
import com.selrelor.evcos.ui.view.composeView.SearchResultView;

import java.util.HashMap;
import java.util.Map;

/**
 * Registered with ARouter under this path, so it can be opened by path string.
 */
@Route(path = "/evcos/EvcosSearchActivity")
public class EvcosSearchActivity extends BaseNewActivity implements TextView.OnEditorActionListener {

    private XEditText etSearch;

    private TextView tvCancel;

    /**
     * rlNoResult, llNoNetwork and searchResultView work as alternatives: each branch below sets
     * all three, so only one of them is visible.
     */
    private RelativeLayout rlNoResult;

    private LinearLayout llNoNetwork;

    private TextView tvRetry;

    private SearchResultView searchResultView;

    private SearchHistoryView searchHistoryView;

    @Override
    protected void initVariable() {

    }

    @Override
    public void onResume() {
        super.onResume();
        WMAnalyticsUtils.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        WMAnalyticsUtils.onPause(this);
    }

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_search;
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initView() {
        etSearch = (XEditText) findViewById(R.id.et_search);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        rlNoResult = (RelativeLayout) findViewById(R.id.rl_no_result);
        llNoNetwork = (LinearLayout) findViewById(R.id.ll_no_network);
        tvRetry = (TextView) findViewById(R.id.retry_button);
        // Retry searches again with whatever text is in the field at that moment, and it checks
        // the network again first.
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                httpSearchData();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the trimmed text under event 3001010 before closing, even when the field is
                // empty.
                Map<String, String> params = new HashMap<>();
                params.put("Input destination address", getSearchContent());
                WMAnalyticsUtils.onEvent("3001010", params);
                finish();
            }
        });
        searchResultView = (SearchResultView) findViewById(R.id.view_search_result_history);
        searchResultView.setmBaseActivity(this);
        searchHistoryView = (SearchHistoryView) findViewById(R.id.view_search_history);
        // Must run after etSearch and searchHistoryView are found, because it attaches listeners
        // to both.
        initSeatchHistoryUI();
        etSearch.setOnEditorActionListener(this);
        // Plays enter_righttoleft for this screen and noanim for the screen behind it.
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    private void initSeatchHistoryUI() {
        etSearch.setOnFocusListener(new XEditText.OnFocusListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                // Only gaining focus shows the history; losing focus leaves the history view as it
                // is.
                if (hasFocus) {
                    searchHistoryView.setVisibility(View.VISIBLE);
                    searchHistoryView.showSearchHistoryUI();
                }
            }
        });
        // Tapping a field that already has focus fires no focus change, so the click listener
        // shows the history as well.
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchHistoryView.setVisibility(View.VISIBLE);
                searchHistoryView.showSearchHistoryUI();
            }
        });
        searchHistoryView.setOnHistoryItemClicKListener(new SearchHistoryView.OnHistoryItemClicKListener() {
            @Override
            public void onHistoryItemClicKListener(String historyItemName) {
                // Fills the field, then reuses the keyboard search path, so a history pick runs
                // the same search and history update. v and event are passed as null, and
                // onEditorAction does not read them.
                etSearch.setText(historyItemName);
                onEditorAction(null, EditorInfo.IME_ACTION_SEARCH, null);
            }
        });
    }

    @Override
    protected void httpGetData() {

    }

    private String getSearchContent() {
        // Trimmed, so input made only of spaces counts as empty below.
        return etSearch.getText().toString().trim();
    }

    private void httpSearchData() {
        // The network check comes first, so with no connection the no-network panel appears even
        // for empty input. With a connection, empty input only gets a toast and no request is
        // sent.
        if (!AppUtils.isNetworkConnected(this)) {
            llNoNetwork.setVisibility(View.VISIBLE);
            rlNoResult.setVisibility(View.GONE);
            searchResultView.setVisibility(View.GONE);
            return;
        }
        if (TextUtils.isEmpty(getSearchContent())) {
            ToastUtil.showToast(getString(R.string.evcos_input_destination2));
            return;
        }
        showDialog();
        // Resets the result view with null data before the new request is sent.
        searchResultView.setData(null);
        Map<String, String> params = new HashMap<>();
        params.put("Input destination address", getSearchContent());
        WMAnalyticsUtils.onEvent("3001008", params);
        // The city comes from the last location info. When it is null or empty, the literal 全国 is
        // sent instead.
        addSubscribe(EvcosApi.getInstance().getSearchStationList(getSearchContent(),
                !TextUtils.isEmpty(DataUtil.getLocInfo().city) ? DataUtil.getLocInfo().city : "全国")
                .compose(RxUtil.<Result<SearchResultData>>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<SearchResultData>>(this){

                    @Override
                    public void onError(Throwable e) {
                        // A response that arrives after the activity starts finishing is ignored,
                        // so no view or dialog is touched.
                        if (isFinishing()) {
                            return;// activity 被结束
                        }
                        LogUtil.logJsonSecondary("throwable -->" + e.toString());
                        // Every error, whatever its cause, ends with the no-network panel.
                        closeDialog();
                        llNoNetwork.setVisibility(View.VISIBLE);
                        rlNoResult.setVisibility(View.GONE);
                        searchResultView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Result<SearchResultData> result) {
                        if (isFinishing()) {
                            return;// activity 被结束
                        }
                        closeDialog();
                        // Only status "10000" counts as success. Any other status only shows the
                        // server message in a toast, and the panels stay as they were.
                        if ("10000".equals(result.status)) {
                            // Success with null data is treated the same as an empty result.
                            if (result.data != null) {
                                handleSearchResult(result.data);
                            } else {
                                rlNoResult.setVisibility(View.VISIBLE);
                                llNoNetwork.setVisibility(View.GONE);
                                searchResultView.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil.showToast(result.msg);
                        }
                    }
                }));
    }

    private void handleSearchResult(SearchResultData result) {
        HashMap<String, String> params = new HashMap<>();
        // && binds tighter than ||, so results show when either list is non-empty. For example,
        // empty places with 3 stations shows results, while both lists null or empty shows the
        // no-result panel.
        if (result.places != null && result.places.size() != 0
                || result.stations != null && result.stations.size() != 0) {
            searchResultView.setData(result);
            Map<String, Object> params2 = new HashMap<>();
            params2.put("keyword", getSearchContent());
            // Sends the whole result object together with the keyword to a second analytics event.
            params2.put("searchResult", result);
            WMAnalyticsUtils.onAnalysisEvent("3001022", params2); // 关键字搜索的结果
            rlNoResult.setVisibility(View.GONE);
            llNoNetwork.setVisibility(View.GONE);
            searchResultView.setVisibility(View.VISIBLE);
            // "01" here and "02" in the other branch feed the single 3032001 event sent after
            // either branch.
            params.put("search result", "01");
            // option 01 有结果,找到相关结果
        } else {
            rlNoResult.setVisibility(View.VISIBLE);
            llNoNetwork.setVisibility(View.GONE);
            searchResultView.setVisibility(View.GONE);
            params.put("search result", "02");
            // option 02 无结果
        }
        WMAnalyticsUtils.onEvent("3032001", params); // 搜索关键字返回结果
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search starts before the history update. History records the trimmed text only when
        // it is non-empty, even if the search stopped at the no-network panel. Returning true
        // consumes the action; any other action returns false and keeps its default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            httpSearchData();
            if (!TextUtils.isEmpty(getSearchContent())) {
                searchHistoryView.setVisibility(View.GONE);
                searchHistoryView.updateSearchHistory(getSearchContent());
            }
            return true;
        }
        return false;
    }

}
