/*
 * Lists charging stations on two tabs, nearby stations and the user's saved stations, both based
 * on the position passed in the intent. Each page view receives the same position and search flag
 * before it is stacked in one container, and selectTab shows one page while hiding the other. The
 * nearby page loads when data is first requested and reloads whenever its tab is clicked. The
 * saved page loads only when its tab is clicked, again on every click.
 */
package com.selrelor.evcos.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.mapapi.model.LatLng;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.evcos.ui.view.MySaveStationView;
import com.selrelor.evcos.ui.view.NearbyStationView;

/**
 * 电站列表: "附近电站" 和 "我的收藏" 两页, 以地图中心 (或搜索点) 为位置
 */
@Route(path = "/evcos/EvcosStationListActivity")
public class EvcosStationListActivity extends BaseNewActivity implements View.OnClickListener {

    private LatLng mPosition;
    private boolean mIsSearch;

    private TextView tvNearby;
    private TextView tvMySave;
    private NearbyStationView vNearby;
    private MySaveStationView vMySave;

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_station_list;
    }

    @Override
    protected void initVariable() {
        // The extra keys are spelled "evcosPostion" and must match the caller's keys; a missing
        // position gives null, and that null is handed to both pages.
        mPosition = getIntent().getParcelableExtra("evcosPostion");
        // A missing flag reads as false.
        mIsSearch = getIntent().getBooleanExtra("evcosPostionSearchFlag", false);
    }

    @Override
    protected void initTitle() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        tvNearby = findViewById(R.id.tv_nearby);
        tvMySave = findViewById(R.id.tv_my_save);
        tvNearby.setOnClickListener(this);
        tvMySave.setOnClickListener(this);
        FrameLayout flContainer = findViewById(R.id.fl_container);
        vNearby = NearbyStationView.newInstance(this);
        vNearby.setmPosition(mPosition);
        vNearby.setmIsSearch(mIsSearch);
        vMySave = MySaveStationView.newInstance(this);
        vMySave.setmPosition(mPosition);
        vMySave.setmIsSearch(mIsSearch);
        flContainer.addView(vNearby);
        flContainer.addView(vMySave);
        selectTab(true);
    }

    @Override
    protected void httpGetData() {
        // Only the nearby page is fetched up front, matching the tab selected in initView.
        vNearby.httpGetStationes();
    }

    private void selectTab(boolean nearby) {
        tvNearby.setSelected(nearby);
        tvMySave.setSelected(!nearby);
        vNearby.setVisibility(nearby ? View.VISIBLE : View.GONE);
        vMySave.setVisibility(nearby ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_nearby) {
            selectTab(true);
            vNearby.httpGetStationes();
        } else if (v.getId() == R.id.tv_my_save) {
            selectTab(false);
            vMySave.httpGetMySaveStationes();
        }
    }
}
