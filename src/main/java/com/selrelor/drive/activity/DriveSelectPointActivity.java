/*
 * Lists the self-drive branches of a city and lets the user choose one. The branch given by the
 * selectBno extra is marked in the list. Tapping a row returns that branch object as the
 * selectBranch extra with RESULT_OK and closes the screen. The caller must start this screen for a
 * result to receive the choice, and backing out through the title bar returns no data.
 */
package com.selrelor.drive.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.pojo.AuthVehiclePointInfo;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.drive.api.DriveApi;

import java.util.ArrayList;
import java.util.List;

import ezy.ui.layout.LoadingLayout;

/**
 * 自驾游选择取车网点：列出城市内的网点，选中的网点以 selectBranch 返回给首页
 */
@Route(path = "/drive/DriveSelectPointActivity")
public class DriveSelectPointActivity extends BaseNewActivity {

    /**
     * mSelectBno only decides which row shows the check mark. It is never changed here, so the
     * mark stays on the branch the caller passed in.
     */
    String mSelectBno;
    String mCityCode;
    private LoadingLayout loadingLayout;
    private final List<AuthVehiclePointInfo> mDatas = new ArrayList<>();
    private WMBaseAdapter<AuthVehiclePointInfo> mAdapter;

    @Override
    protected int setContentViewId() {
        return R.layout.drive_activity_select_point;
    }

    @Override
    protected void initVariable() {
        mSelectBno = getIntent().getStringExtra("selectBno");
        mCityCode = getIntent().getStringExtra("cityCode");
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_select_take_car_dot));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        loadingLayout = findViewById(R.id.loading);
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                httpGetData();
            }
        });
        RecyclerView rvList = findViewById(R.id.recyclerView);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // Each row shows the name, the address and the opening hours, formatted from the start and
        // end times with drive_open_time.
        mAdapter = new WMBaseAdapter<AuthVehiclePointInfo>(R.layout.drive_item_select_point, mDatas) {
            @Override
            protected void fillData(BaseViewHolder holder, int position, AuthVehiclePointInfo model) {
                ((TextView) holder.getView(R.id.tv_name)).setText(model.getName());
                ((TextView) holder.getView(R.id.tv_address)).setText(model.getAddress());
                ((TextView) holder.getView(R.id.tv_open_time)).setText(String.format(getString(R.string.drive_open_time),
                        model.getOpenTimeStart(), model.getOpenTimeEnd()));
                // INVISIBLE instead of GONE keeps the check mark's space, so rows line up whether
                // or not they are selected. A null or empty mSelectBno marks no row.
                holder.getView(R.id.iv_selected).setVisibility(
                        !TextUtils.isEmpty(mSelectBno) && mSelectBno.equals(model.getBno()) ? View.VISIBLE : View.INVISIBLE);
            }
        };
        mAdapter.setOnItemClickListener(new WMBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int viewId, View view, int position) {
                Intent data = new Intent();
                // The whole branch object from the backing list is returned, so the caller gets
                // every field, not just the branch number.
                data.putExtra("selectBranch", mDatas.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        rvList.setAdapter(mAdapter);
    }

    /**
     * The request sends the city code from the intent and the fixed branch type "5". Results go
     * through the same scheduler and result-unwrapping transformers as the other drive screens.
     */
    @Override
    protected void httpGetData() {
        // 网点类型 "5" 为自驾游
        addSubscribe(DriveApi.getInstance().queryByCity(mCityCode, "5")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<AuthVehiclePointInfo>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingLayout.setErrorText(e.getMessage());
                        // Errors show the exception message in LoadingLayout's error state, and
                        // its retry button repeats this request.
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(List<AuthVehiclePointInfo> data) {
                        // The list is cleared before the empty check, so a retry that returns
                        // nothing shows the empty state instead of leftover rows.
                        mDatas.clear();
                        if (AppUtils.listIsEmpty(data)) {
                            loadingLayout.showEmpty();
                            return;
                        }
                        mDatas.addAll(data);
                        mAdapter.notifyDataSetChanged();
                        loadingLayout.showContent();
                    }
                }));
    }
}
