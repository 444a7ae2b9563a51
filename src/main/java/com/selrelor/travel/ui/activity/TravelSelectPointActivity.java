/*
 * Screen that lists branch points for picking up or returning a car in one city and returns the
 * user's choice to the caller. Routed extras fill the annotated fields. mType picks the title, the
 * analytics tag and whether the pickup point is sent with the query. httpGetData loads the points
 * into mDatas, which the adapter renders. A tap on a row, or a result coming back from the map
 * screen, ends the activity with RESULT_OK and an AuthVehiclePointInfo under "selectBranch".
 */
package com.selrelor.travel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.exception.ApiException;
import com.selrelor.dayango.config.Constants;
import com.selrelor.dayango.pojo.AuthVehiclePointInfo;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.ui.view.recycleview.WMRefreshView;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.travel.model.TravelCityBean;
import com.selrelor.travel.ui.adapter.TravelSelectAddressAdapter;

import ezy.ui.layout.LoadingLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择网点
 */
@Route(path = "/travel/TravelSelectPointActivity")
public class TravelSelectPointActivity extends BaseNewActivity implements SwipeRefreshLayout.OnRefreshListener, WMBaseAdapter.OnItemClickListener {

    /**
     * Values of mType. initTitle tests the literal 0 and onResume tests TYPE_TAKE, so any value
     * other than 0 is handled as a return.
     */
    public static final int TYPE_TAKE = 0;//取车
    public static final int TYPE_RETURN = 1;//还车
    /**
     * Request code for the map screen. onActivityResult does not check it.
     */
    public static final int REQUEST_CODE = 1;

    private WMRefreshView rvAddress;

    /**
     * Backing list shared with mAdapter. onNext refills it in place so the adapter keeps the same
     * reference, and onItemClick reads rows from it by position.
     */
    private List<AuthVehiclePointInfo> mDatas = new ArrayList<>();
    private TravelSelectAddressAdapter mAdapter;
    /**
     * Bno of the point already chosen. The adapter receives it to mark that row, and it is
     * forwarded to the map screen.
     */
    @Autowired(name = "selectBno")
    String mSelectBno;
    @Autowired(name = "type")
    int mType;
    /**
     * Filled from the "fromBno" extra and sent with the query only when mType is 1, the return
     * case.
     */
    @Autowired(name = "fromBno")
    String mTakeBno;
    /**
     * Only forwarded to the map screen. This screen does not read it otherwise.
     */
    @Autowired(name = "cityList")
    List<TravelCityBean> mCitiesList;
    /**
     * Its cityCode, when present and non-empty, replaces the default city in httpGetData.
     */
    @Autowired(name = "cityCode")
    TravelCityBean mCityCode;
    private LoadingLayout loadingLayout;
    private TextView mTvTitleRightMapModel;


    @Override
    protected void initVariable() {
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_auth_select_address;
    }

    @Override
    protected void initTitle() {
        WMTitleBar mTitleBar = new WMTitleBar(this);
        mTitleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        mTitleBar.setTitle(mType == 0 ? "选择取车网点" : "选择还车网点");
        mTitleBar.setOnClickLeftListener(view -> finish());
    }

    /**
     * 地图选点
     */
    @Override
    protected void initView() {
        mTvTitleRightMapModel = findViewById(R.id.tv_title_right_map_model);
        mTvTitleRightMapModel.setVisibility(View.VISIBLE);
        // Opens the map screen with the same extras under the same keys. Its result arrives in
        // onActivityResult.
        mTvTitleRightMapModel.setOnClickListener(v -> {
            Bundle mBundle = new Bundle();
            mBundle.putInt("type", mType);
            mBundle.putSerializable("cityList", (Serializable) mCitiesList);
            mBundle.putSerializable("cityCode", mCityCode);
            mBundle.putString("selectBno", mSelectBno);
            ARouter.getInstance().build("/travel/TravelMapPointActivity").with(mBundle).navigation(this, REQUEST_CODE);
        });
        rvAddress = findViewById(R.id.rv_address);
        mAdapter = new TravelSelectAddressAdapter(mDatas);
        mAdapter.setSelectPointBno(mSelectBno);
        rvAddress.setAdapter(mAdapter);
        rvAddress.setOnRefreshListener(this);
        rvAddress.setOnItemClickListener(this);
        rvAddress.setOnLoadListener(null);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading);
        // Retry from the error page shows the loading state again and repeats the same request.
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                httpGetData();
            }
        });
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
        // Default city. It is replaced only when mCityCode exists and carries a non-empty code.
        String cityCode = Constants.TRAVEL_CITY_CODE;
        if (mCityCode != null && !TextUtils.isEmpty(mCityCode.getCityCode())) {
            cityCode = mCityCode.getCityCode();
        }
        // Passes the pickup bno only for returns (mType == 1) and null otherwise. The result goes
        // through the RxUtil scheduler and result-handling transformers, and addSubscribe
        // registers the subscription.
        addSubscribe(Api.getInstance2().
                queryByCity(cityCode, DataUtil.getLocInfo().getOriginalCityCode(), "3", null, mType == 1 ? mTakeBno : null).
                compose(RxUtil.
                        rxSchedulerHelper()).
                compose(RxUtil.handleResult()).
                subscribeWith(new CommonSubscriber<List<AuthVehiclePointInfo>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        /**
                         * 无网络情况下，显示loading页面缺省
                         */
                        if (e instanceof ApiException && "404".equals(((ApiException) e).getErrCode())) {
                            showToast(R.string.http_no_net_tip);
                            loadingLayout.setErrorText(getString(R.string.http_no_net));
                            loadingLayout.showError();
                        } else {
                            rvAddress.setRefreshing(false);
                            showToast(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(List<AuthVehiclePointInfo> orderInfos) {
                        closeDialog();
                        rvAddress.setRefreshing(false);
                        // Clearing before adding replaces the list rather than appending, so
                        // repeated refreshes do not duplicate points.
                        mDatas.clear();
                        mDatas.addAll(orderInfos);
                        mAdapter.notifyDataSetChanged();
                        loadingLayout.showContent();
                    }
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 页面属性事件
         */
        WMAnalyticsUtils.onPageInEvent("04011");
        Map<String, String> codePropertyMap = new HashMap<>();
        // Tags the page event "pick_up" only for TYPE_TAKE and "return" for every other type.
        if (mType == TYPE_TAKE) {
            codePropertyMap.put("page_network", "pick_up");
        } else {
            codePropertyMap.put("page_network", "return");
        }
        WMAnalyticsUtils.onEvent("04011001", codePropertyMap);
    }

    @Override
    protected void onPause() {
        super.onPause();
        /**
         * 页面属性事件
         */
        WMAnalyticsUtils.onPageOutEvent("04011");
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the same query with the current city and type.
        httpGetData();
    }

    @Override
    public void onItemClick(int viewId, View view, int position) {
        // Copies only these fields of the tapped point into a fresh object for the result.
        AuthVehiclePointInfo selectBranch = new AuthVehiclePointInfo();
        selectBranch.setCityCode(mDatas.get(position).getCityCode());
        selectBranch.setCityName(mDatas.get(position).getCityName());
        selectBranch.setBno(mDatas.get(position).getBno());
        selectBranch.setName(mDatas.get(position).getName());
        selectBranch.setAddress(mDatas.get(position).getAddress());
        selectBranch.setIsInside(mDatas.get(position).getIsInside());
        // Open times keep only the part before the first colon. For example "08:30" and "20:00"
        // become "08" and "20", and a value with no colon is kept whole. Both times must be
        // non-empty, or neither is set.
        if(!TextUtils.isEmpty(mDatas.get(position).getOpenTimeStart()) && !TextUtils.isEmpty(mDatas.get(position).getOpenTimeEnd())){
            String openTimes[] = mDatas.get(position).getOpenTimeStart().split(":");
            String closeTimes[] = mDatas.get(position).getOpenTimeEnd().split(":");
            // A value such as ":" splits into an empty array, and then neither time is copied.
            if (openTimes.length > 0 && closeTimes.length > 0){
                selectBranch.setOpenTimeStart(openTimes[0]);
                selectBranch.setOpenTimeEnd(closeTimes[0]);
            }
        }
        Intent intent = new Intent();
        intent.putExtra("selectBranch", selectBranch);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 地图选点页面回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result that carries data is passed through unchanged under the same key, and this
        // screen closes too, so the caller gets the map choice directly.
        if (resultCode == Activity.RESULT_OK && data != null) {
            AuthVehiclePointInfo resultInfo = (AuthVehiclePointInfo) data.getSerializableExtra("selectBranch");
            Intent intent = new Intent();
            intent.putExtra("selectBranch", resultInfo);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

}
