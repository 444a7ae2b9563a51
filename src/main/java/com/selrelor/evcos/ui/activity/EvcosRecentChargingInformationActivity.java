/*
 * Shows a station's recent charging information on two switchable tabs, one for 7 days and one for
 * 30. Both Day7_30View pages are stacked in one container, and selectTab shows one page, hides the
 * other and marks the matching tab text as selected. The 7-day page is loaded once with the
 * intent's type and station id. The 30-day page is loaded every time its tab is clicked.
 */
package com.selrelor.evcos.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.evcos.ui.view.Day7_30View;

/**
 * 电站最近充电信息: 近 7 天 / 近 30 天的充电记录和成功率
 */
@Route(path = "/evcos/EvcosRecentChargingInformationActivity")
public class EvcosRecentChargingInformationActivity extends BaseNewActivity implements View.OnClickListener {

    private String mEvcosType;
    private String mStationId;

    private TextView tvDay7;
    private TextView tvDay30;
    private Day7_30View vDay7;
    private Day7_30View vDay30;

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_recent_charging_info;
    }

    @Override
    protected void initVariable() {
        mEvcosType = getIntent().getStringExtra("evcosType");
        mStationId = getIntent().getStringExtra("stationId");
    }

    @Override
    protected void initTitle() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        tvDay7 = findViewById(R.id.tv_day7);
        tvDay30 = findViewById(R.id.tv_day30);
        tvDay7.setOnClickListener(this);
        tvDay30.setOnClickListener(this);
        FrameLayout flContainer = findViewById(R.id.fl_container);
        vDay7 = Day7_30View.newInstance(this);
        vDay30 = Day7_30View.newInstance(this);
        flContainer.addView(vDay7);
        flContainer.addView(vDay30);
        // Starts on the 7-day tab; all four views must exist before this call because selectTab
        // touches each of them.
        selectTab(true);
    }

    @Override
    protected void httpGetData() {
        // Uses vDay7, so initView must have created it before data is requested.
        vDay7.initViewDatas(mEvcosType, mStationId, 7);
    }

    private void selectTab(boolean day7) {
        tvDay7.setSelected(day7);
        tvDay30.setSelected(!day7);
        vDay7.setVisibility(day7 ? View.VISIBLE : View.GONE);
        vDay30.setVisibility(day7 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_day7) {
            selectTab(true);
        } else if (v.getId() == R.id.tv_day30) {
            selectTab(false);
            // The 7 and 30 passed to initViewDatas match the two tabs; this request repeats on
            // every click of the 30-day tab, including repeated clicks while it is already shown.
            vDay30.initViewDatas(mEvcosType, mStationId, 30);
        }
    }
}
