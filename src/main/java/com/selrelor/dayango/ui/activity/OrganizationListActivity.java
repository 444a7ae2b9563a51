/*
 * Shows a list of organizations fetched from the server and opens the info screen for the one the
 * user picks. The base activity's hooks build the title bar and views, then httpGetData sends the
 * request. Its subscriber refills the shared mDatas list and switches the LoadingLayout to
 * content, or to error with the exception message. Retrying from the error view shows the loading
 * state and sends the same request again. Tapping an item logs an analytics event with the item's
 * code, routes to the info page with its code and image URL, and closes this screen.
 */
package com.selrelor.dayango.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.pojo.ThreeParterListInfo;
import com.selrelor.dayango.ui.adapter.OrganizationListAdapter;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.ui.view.recycleview.WMRefreshView;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ScreenUtils;
import com.selrelor.dayango.util.WMAnalyticsUtils;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 机构列表页
 */
@Route(path = "/auth/OrganizationListActivity")
public class OrganizationListActivity extends BaseNewActivity {
    private LoadingLayout loadingLayout;

    /**
     * The same list instance is given to the adapter and refilled in place by onNext, and item
     * clicks look items up in it by position.
     */
    private List<ThreeParterListInfo> mDatas = new ArrayList<>();
    private OrganizationListAdapter mAdapter;

    @Override
    protected void initVariable() {

    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_auth_flat_list;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, R.drawable.common_selector_icon_service_phone_pressed);
        titleBar.setTitle(getString(R.string.wm_select_origanization));

        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setOnClickRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactPhoneDialog("");
            }
        });
    }

    @Override
    protected void initView() {

        this.loadingLayout = (LoadingLayout) findViewById(R.id.loading);
        this.loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching back to the loading state first moves the view out of the error screen
                // while the repeated request runs.
                loadingLayout.showLoading();
                httpGetData();
            }
        });

        TextView tvOrganization = findViewById(R.id.tv_organization_hint);
        tvOrganization.setText(DataUtil.getConfigInfo().getOrganization());

        WMRefreshView rvOrganization = findViewById(R.id.rv_organization);

        // Item image height is 0.328 of the screen width minus the wm_x80 dimension; for example,
        // a 1080 px screen with an 80 px dimension gives (1080 - 80) * 0.328 = 328 px.
        int imageHeight = (int) ((ScreenUtils.getScreenWidth(mContext) - getResources().getDimensionPixelSize(R.dimen.wm_x80)) * 0.328f);
        mAdapter = new OrganizationListAdapter(imageHeight, mDatas);
        rvOrganization.setAdapter(mAdapter);
        // Null pull-to-refresh and load-more listeners are set, so the list comes only from the
        // single fetch in httpGetData.
        rvOrganization.setOnRefreshListener(null);
        rvOrganization.setOnLoadListener(null);

        rvOrganization.setOnItemClickListener(new WMBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int viewType, View convertView, int position) {
                HashMap<String, String> map = new HashMap<>();
                map.put("code", mDatas.get(position).getCode());
                // Event "100028" records which organization was chosen, keyed by its code.
                WMAnalyticsUtils.onEvent(OrganizationListActivity.this, "100028", map);
                ARouter.getInstance()
                        .build("/auth/OrganizationInfoActivity")
                        .withString("code", mDatas.get(position).getCode())
                        .withString("url", mDatas.get(position).getImgUrl() )
                        .navigation();
                // Finishing after navigating removes this list from the back stack, so going back
                // from the info page skips it.
                finish();
            }
        });

        // The new screen slides in from right to left while the outgoing one uses the no-animation
        // resource.
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
        httpGetOrganizationList();
    }

    private void httpGetOrganizationList() {
        addSubscribe(Api.getInstance2()
                .getBusinessParters()
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<ThreeParterListInfo>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber's error handling runs first, then the error view
                        // shows the exception message with its retry action.
                        super.onError(e);
                        loadingLayout.setErrorText(e.getMessage());
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(List<ThreeParterListInfo> datas) {
                        // Clearing before addAll replaces the old items rather than appending, and
                        // an empty response leaves an empty list in the content view.
                        mDatas.clear();
                        mDatas.addAll(datas);
                        mAdapter.notifyDataSetChanged();
                        loadingLayout.showContent();
                    }
                }));
    }

}
