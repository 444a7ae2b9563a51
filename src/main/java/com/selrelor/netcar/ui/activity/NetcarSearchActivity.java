/*
 * Address picker for ride hailing. While the input is empty it lists the saved history for the
 * current search type. Typing sends a Baidu suggestion search limited to the city shown, and the
 * result uids are joined into one POI detail search whose results fill the same list. Choosing any
 * row stamps it with searchType and isUpdateAddress, saves it to history, posts it on EventBus and
 * closes the page. Pickup and destination keep separate histories, stored as JSON in shared
 * preferences.
 */
package com.selrelor.netcar.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.component.base.util.SPUtils;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.netcar.entity.NetCarAddressPointInfo;
import com.selrelor.netcar.entity.NetcarSearchRecodeEntity;
import com.selrelor.netcar.ui.adapter.SearchAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 网约车地址搜索：searchType "0" 选上车地点，"1" 选目的地；isUpdateAddress "1" 为行程中修改目的地。
 * 没有输入时列出最近选过的三个地址，选中的地址经 EventBus 交给首页或订单页。
 */
@Route(path = "/netcar/NetcarSearchActivity")
public class NetcarSearchActivity extends BaseNewActivity implements OnGetSuggestionResultListener, OnGetPoiSearchResultListener {

    /**
     * Maximum number of history entries kept for each search type.
     */
    private static final int HISTORY_SIZE = 3;

    @Autowired(name = "searchType")
    String searchType;
    @Autowired(name = "selectCityName")
    String selectCityName;
    @Autowired(name = "isUpdateAddress")
    String isUpdateAddress;

    private TextView tvCityName;
    private EditText etSearch;
    private RecyclerView recyclerView;
    private SearchAdapter mAdapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place and never
     * replaced, so the adapter always sees current data.
     */
    private final List<NetCarAddressPointInfo> mDatas = new ArrayList<>();

    private SuggestionSearch mSuggestionSearch;
    private PoiSearch mPoiSearch;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_netcar_search;
    }

    @Override
    protected void initVariable() {
        // A missing searchType becomes "1", so the page defaults to choosing a destination.
        if (TextUtils.isEmpty(searchType)) {
            searchType = "1";
        }
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initView() {
        tvCityName = findViewById(R.id.tv_city_name);
        etSearch = findViewById(R.id.et_search);
        recyclerView = findViewById(R.id.recycler_view);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());

        // Falls back to the located city when no city was passed; this label's text is also the
        // city that limits every search.
        tvCityName.setText(TextUtils.isEmpty(selectCityName) ? DataUtil.getLocInfo().city : selectCityName);
        etSearch.setHint("0".equals(searchType) ? "您在哪儿上车" : "您要去哪儿");

        mAdapter = new SearchAdapter(mDatas);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        // Rows from history and rows from search results both end in choose.
        mAdapter.setOnItemClickListener(new WMBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int viewId, View view, int position) {
                choose(mDatas.get(position));
            }
        });

        // Both searches are created here and destroyed in onDestroy; their results arrive through
        // this activity's listener methods.
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 清空输入时回到历史记录，否则按关键字在所选城市内搜索
                if (TextUtils.isEmpty(s.toString().trim())) {
                    showHistory();
                } else {
                    // citylimit(true) keeps suggestions inside the city currently shown in
                    // tvCityName.
                    mSuggestionSearch.requestSuggestion(new SuggestionSearchOption()
                            .keyword(s.toString().trim())
                            .citylimit(true)
                            .city(tvCityName.getText().toString()));
                }
            }
        });
        // Shows history at once, before the user types anything.
        showHistory();
    }

    @Override
    protected void httpGetData() {

    }

    private String getHistoryKey() {
        // Pickup ("0") and destination (any other value) use separate preference keys, so each
        // keeps its own history.
        return "0".equals(searchType) ? DataUtil.SP_KEY_SEARCH_FROM_ADDESS_RECORD : DataUtil.SP_KEY_SEARCH_TO_ADDRESS_RECORD;
    }

    private NetcarSearchRecodeEntity getHistory() {
        String json = SPUtils.getString(this, getHistoryKey(), "");
        // Absent or empty JSON, a null parse result, or an entity without a list all fall back to
        // a new entity.
        NetcarSearchRecodeEntity entity = TextUtils.isEmpty(json) ? null : JSON.parseObject(json, NetcarSearchRecodeEntity.class);
        if (entity == null || entity.getList() == null) {
            entity = new NetcarSearchRecodeEntity();
        }
        return entity;
    }

    private void showHistory() {
        mDatas.clear();
        mDatas.addAll(getHistory().getList());
        // Flags the adapter as showing history before the list is refreshed.
        mAdapter.setIsmHistoryRecode(true);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 最近选过的地址放在最前，同名的旧记录去掉，最多留三条
     */
    private void saveHistory(NetCarAddressPointInfo info) {
        NetcarSearchRecodeEntity entity = getHistory();
        List<NetCarAddressPointInfo> list = entity.getList();
        // Walks backwards so removals do not shift indexes still to be visited; every entry with
        // the same name is dropped, not only the first one.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).getName(), info.getName())) {
                list.remove(i);
            }
        }
        // Example: history [A, B, C] and choosing B gives [B, A, C]; choosing a new D gives [D, A,
        // B, C], which is trimmed to [D, A, B].
        list.add(0, info);
        while (list.size() > HISTORY_SIZE) {
            list.remove(list.size() - 1);
        }
        // Writes the entity back as JSON under the same key it was read from.
        SPUtils.saveString(this, getHistoryKey(), JSON.toJSONString(entity));
    }

    private void choose(NetCarAddressPointInfo info) {
        // Stamped before saving, so the history copy carries these values too.
        info.setSearchType(searchType);
        info.setIsUpdateAddress(isUpdateAddress);
        saveHistory(info);
        // The address object itself is the event; subscribers tell pickup, destination and in-trip
        // changes apart by the two fields set above.
        EventBus.getDefault().post(info);
        finish();
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        // With no suggestions the list is cleared and marked as search results, so the page shows
        // an empty list rather than history.
        if (suggestionResult == null || AppUtils.listIsEmpty(suggestionResult.getAllSuggestions())) {
            mDatas.clear();
            mAdapter.setIsmHistoryRecode(false);
            mAdapter.notifyDataSetChanged();
            return;
        }
        // Joins every suggestion uid with commas, so three uids become "u1,u2,u3" and go out in a
        // single detail request.
        StringBuilder uids = new StringBuilder();
        for (SuggestionResult.SuggestionInfo item : suggestionResult.getAllSuggestions()) {
            if (uids.length() > 0) {
                uids.append(",");
            }
            uids.append(item.getUid());
        }
        mPoiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUids(uids.toString()));
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
        // Cleared even when the result is null, so a failed lookup shows an empty list.
        mDatas.clear();
        if (poiDetailSearchResult != null && poiDetailSearchResult.getPoiDetailInfoList() != null) {
            for (PoiDetailInfo item : poiDetailSearchResult.getPoiDetailInfoList()) {
                NetCarAddressPointInfo info = new NetCarAddressPointInfo();
                info.setName(item.getName());
                info.setAddress(item.getAddress());
                info.setLat(item.getLocation().latitude);
                info.setLng(item.getLocation().longitude);
                mDatas.add(info);
            }
        }
        mAdapter.setIsmHistoryRecode(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both Baidu search instances created in initView.
        mSuggestionSearch.destroy();
        mPoiSearch.destroy();
    }
}
