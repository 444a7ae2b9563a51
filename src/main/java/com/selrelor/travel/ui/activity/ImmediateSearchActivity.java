/*
 * Searches places by the typed keyword, within the last located city or across the whole country
 * when no city is known. It switches among three panes: results, no result and no network. A
 * search starts from the keyboard's search key, a history item or the retry button. The first two
 * paths also hide the history list and record the keyword. The history and result views own their
 * list display; this page feeds them and sets their visibility.
 */
package com.selrelor.travel.ui.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.XEditText;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.evcos.api.EvcosApi;
import com.selrelor.evcos.pojo.SearchResultData;
import com.selrelor.travel.ui.view.ImmediateSearchHistoryView;
import com.selrelor.travel.ui.view.ImmediateSearchResultView;

/**
 * 即时用车搜索: finds places by keyword; picking one posts an ImmediateSearchEvent (from
 * ImmediateSearchResultView) so that the map centres on it, and closes this page.
 */
@Route(path = "/travel/ImmediateSearchActivity")
public class ImmediateSearchActivity extends BaseNewActivity implements TextView.OnEditorActionListener {

    /** 开通城市, joined with "、" by TravelFragment */
    @Autowired(name = "open_city")
    String mOpenCity;

    private XEditText etSearch;
    private RelativeLayout rlNoResult;
    private LinearLayout llNoNetwork;
    private ImmediateSearchResultView searchResultView;
    private ImmediateSearchHistoryView searchHistoryView;

    @Override
    protected int setContentViewId() {
        return R.layout.travel_activity_immediate_search;
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initTitle() {
    }

    @Override
    protected void initView() {
        etSearch = (XEditText) findViewById(R.id.et_search);
        rlNoResult = (RelativeLayout) findViewById(R.id.rl_no_result);
        llNoNetwork = (LinearLayout) findViewById(R.id.ll_no_network);
        TextView tvOpenCity = (TextView) findViewById(R.id.tv_open_city);
        // Without the extra, the open-city line keeps its layout text.
        if (!TextUtils.isEmpty(mOpenCity)) {
            tvOpenCity.setText(String.format("已开通城市：%s", mOpenCity));
        }
        // Retry repeats the search with whatever the box now holds, and does not add to the
        // history.
        findViewById(R.id.retry_button).setOnClickListener(v -> httpSearchData());
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
        searchResultView = (ImmediateSearchResultView) findViewById(R.id.view_search_result_history);
        searchResultView.setmBaseActivity(this);
        searchHistoryView = (ImmediateSearchHistoryView) findViewById(R.id.view_search_history);
        // History shows as soon as the page opens. Tapping the box brings it back later, after a
        // search has hidden it.
        searchHistoryView.showSearchHistoryUI();
        etSearch.setOnClickListener(v -> {
            searchHistoryView.setVisibility(View.VISIBLE);
            searchHistoryView.showSearchHistoryUI();
        });
        // A history item fills the box and takes the same path as the keyboard's search key.
        // onEditorAction reads neither the view nor the event, so the nulls are harmless.
        searchHistoryView.setOnHistoryItemClicKListener(historyItemName -> {
            etSearch.setText(historyItemName);
            onEditorAction(null, EditorInfo.IME_ACTION_SEARCH, null);
        });
        etSearch.setOnEditorActionListener(this);
        // Slides this page in from the right, with no animation for the page underneath.
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
    }

    private String getSearchContent() {
        return etSearch.getText().toString().trim();
    }

    /**
     * Checks run in order. No network shows the no-network pane and stops before the keyword is
     * looked at. An empty keyword only shows a toast and changes no pane.
     */
    private void httpSearchData() {
        if (!AppUtils.isNetworkConnected(this)) {
            llNoNetwork.setVisibility(View.VISIBLE);
            rlNoResult.setVisibility(View.GONE);
            searchResultView.setVisibility(View.GONE);
            return;
        }
        if (TextUtils.isEmpty(getSearchContent())) {
            ToastUtil.showToast(getString(R.string.evcos_input_destination));
            return;
        }
        showDialog();
        // The previous result data is cleared before the new request is sent.
        searchResultView.setData(null);
        // The city comes from the last located position. If it is empty, the search covers 全国, the
        // whole country.
        addSubscribe(EvcosApi.getInstance().getSearchPlacesList(getSearchContent(),
                !TextUtils.isEmpty(DataUtil.getLocInfo().city) ? DataUtil.getLocInfo().city : "全国")
                .compose(RxUtil.<Result<SearchResultData>>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<SearchResultData>>(this) {

                    @Override
                    public void onError(Throwable e) {
                        // An answer can arrive after the page has started finishing; in that case
                        // the views are left alone.
                        if (isFinishing()) {
                            return;
                        }
                        closeDialog();
                        // Any failure, not only a lost connection, shows the no-network pane with
                        // its retry button.
                        llNoNetwork.setVisibility(View.VISIBLE);
                        rlNoResult.setVisibility(View.GONE);
                        searchResultView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Result<SearchResultData> result) {
                        if (isFinishing()) {
                            return;
                        }
                        closeDialog();
                        // Only status "10000" counts as success. Any other status shows the server
                        // message and leaves the panes as they were.
                        if (!"10000".equals(result.status)) {
                            ToastUtil.showToast(result.msg);
                            return;
                        }
                        llNoNetwork.setVisibility(View.GONE);
                        // Results need data, a places list and at least one place. An empty places
                        // list shows the no-result pane instead.
                        if (result.data != null && result.data.places != null && result.data.places.size() != 0) {
                            searchResultView.setData(result.data);
                            rlNoResult.setVisibility(View.GONE);
                            searchResultView.setVisibility(View.VISIBLE);
                        } else {
                            rlNoResult.setVisibility(View.VISIBLE);
                            searchResultView.setVisibility(View.GONE);
                        }
                    }
                }));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled. Returning false for other actions lets the EditText
        // do its default.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            httpSearchData();
            // History is updated whenever the keyword is non-empty, even if httpSearchData stopped
            // early for lack of network, because this check looks only at the keyword.
            if (!TextUtils.isEmpty(getSearchContent())) {
                searchHistoryView.setVisibility(View.GONE);
                searchHistoryView.updateSearchHistory(getSearchContent());
            }
            return true;
        }
        return false;
    }
}
