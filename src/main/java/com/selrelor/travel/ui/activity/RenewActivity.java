/*
 * Lets the user extend an active rental. initView shows the car from mParamBean and its current
 * planned return time. httpGetData loads the offered renewal durations and preselects the first.
 * Picking a row, or a custom day and hour span, updates the new return time and price through
 * showRenew. showRenew stores the chosen span in mRentTime, which is the only selection state the
 * submit path reads. httpCreateRerentOrder refuses while mRentTime is still zero; otherwise it
 * creates the renewal order, copies its code into mParamBean and hands the bean to the
 * confirmation screen before closing.
 */
package com.selrelor.travel.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.GlideImageLoader;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.travel.api.TravelApi;
import com.selrelor.travel.model.CreateRerentOrderModel;
import com.selrelor.travel.model.ImmediateCalOrderInfo;
import com.selrelor.travel.model.ImmediateParamBean;
import com.selrelor.travel.model.TenancyBean;
import com.selrelor.travel.model.TenancyListBean;
import com.selrelor.travel.ui.adapter.ImmediateRentTimeAdapter;
import com.selrelor.travel.view.ImmediateRentTimePicker;

import ezy.ui.layout.LoadingLayout;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 续租: picks how much longer to keep the car in use (one of the offered durations, or a
 * custom one from the last row), creates the renewal and goes on to confirm and pay it.
 */
@Route(path = "/drive/RenewActivity")
public class RenewActivity extends BaseNewActivity {

    /**
     * One hour in milliseconds (3,600,000), typed long by the L suffix. It sets the width of the
     * duration list query window and converts picker hours into milliseconds.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    /**
     * initView reads this bean at once, so it must be injected before initView runs. It supplies
     * the car, order, city and model details and the current planned return time. With the renewal
     * code added, it is passed on to the confirmation screen.
     */
    @Autowired(name = ImmediateParamBean.IMMEDIATE_PARAM_KEY)
    ImmediateParamBean mParamBean;

    private LoadingLayout mLoadingLayout;
    private TextView mTvNewReturnTime, mTvRenewAmount;
    private ImmediateRentTimeAdapter mAdapter;
    private ImmediateRentTimePicker mRentTimePicker;
    /**
     * Formats prices with exactly two decimals, so "88.5" is shown as "88.50".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
    /** 续租时长, 毫秒 */
    private long mRentTime;

    @Override
    protected int setContentViewId() {
        return R.layout.travel_activity_renew;
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle("续租");
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        mLoadingLayout = findViewById(R.id.loading);
        // Retry after an error shows the loading state again and requests the duration list again.
        mLoadingLayout.setRetryListener(v -> {
            mLoadingLayout.showLoading();
            httpGetData();
        });
        ImageView ivCar = findViewById(R.id.iv_car);
        // The car image is loaded only when a URL is present; otherwise the view is left
        // untouched.
        if (!TextUtils.isEmpty(mParamBean.getVehicleImg())) {
            GlideImageLoader.loadSmallImage(this, ivCar, mParamBean.getVehicleImg());
        }
        ((TextView) findViewById(R.id.tv_car_plate)).setText(mParamBean.getVehiclePlate());
        ((TextView) findViewById(R.id.tv_car_modle)).setText(mParamBean.getVehicleType());
        ((TextView) findViewById(R.id.tv_car_color)).setText(mParamBean.getVehicleColor());
        ((TextView) findViewById(R.id.tv_car_seat)).setText(mParamBean.getVehicleSeat());
        ((TextView) findViewById(R.id.tv_driving_range)).setText(String.format("剩余续航%skm", mParamBean.getDrivingRange()));
        ((TextView) findViewById(R.id.tv_return_time)).setText(DateUtils.formatOrderCountTime10(planReturnTime()));
        mTvNewReturnTime = findViewById(R.id.tv_new_return_time);
        mTvRenewAmount = findViewById(R.id.tv_renew_amount);

        RecyclerView rvRentTime = findViewById(R.id.rv_rent_time);
        rvRentTime.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ImmediateRentTimeAdapter();
        rvRentTime.setAdapter(mAdapter);
        // Works as a single-choice list: the clicked row becomes the only checked one. Whatever
        // the last row holds, tapping it opens the custom day and hour picker instead of using
        // that row's own duration and price.
        mAdapter.setOnItemClickListener((WMBaseAdapter.OnItemClickListener) (viewId, view, position) -> {
            List<TenancyBean> data = mAdapter.getData();
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setChecked(i == position);
            }
            mAdapter.notifyDataSetChanged();
            if (position == data.size() - 1) {
                // 最后一项: 自定义续租时长
                mRentTimePicker.showPicker(0, 1);
            } else {
                // Durations from the server are millisecond strings. A null or non-numeric value
                // throws NumberFormatException here.
                TenancyBean bean = data.get(position);
                showRenew(Long.parseLong(bean.getRentTime()), bean.getPrice());
            }
        });
        // The picker reports whole days and hours. For example, 1 day 3 hours gives
        // (1*24+3)*3,600,000 = 97,200,000 ms, which is then priced by the server.
        mRentTimePicker = new ImmediateRentTimePicker(this).setSelectCallback((day, hour) ->
                httpCalCustomRent((day * 24L + hour) * HOUR));
        findViewById(R.id.tv_submit).setOnClickListener(v -> httpCreateRerentOrder());
    }

    /**
     * Returns the current planned return time in epoch ms from mParamBean. When none is recorded,
     * it falls back to now, so the new return time is counted from the current moment.
     */
    private long planReturnTime() {
        return TextUtils.isEmpty(mParamBean.getRentTime()) ? System.currentTimeMillis() : Long.parseLong(mParamBean.getRentTime());
    }

    /**
     * Every selection takes effect here. The method records the span for submission, shows planned
     * return plus span, and shows the price with two decimals, or blank when there is no price.
     * For example, a span of 7,200,000 ms shows a time two hours after the planned return, and
     * price "120" shows as "120.00元".
     */
    private void showRenew(long rentTime, String price) {
        mRentTime = rentTime;
        mTvNewReturnTime.setText(DateUtils.formatOrderCountTime10(planReturnTime() + rentTime));
        mTvRenewAmount.setText(TextUtils.isEmpty(price) ? "" : String.format("%s元", mDecimalFormat.format(Double.parseDouble(price))));
    }

    @Override
    protected void httpGetData() {
        // Queries the list for a one-hour window that starts at the planned return time: pick T
        // and return T + 3,600,000.
        long pickTime = planReturnTime();
        addSubscribe(TravelApi.getInstance().getTenancyList(String.valueOf(pickTime), String.valueOf(pickTime + HOUR),
                mParamBean.getPickBranchCityCode(), mParamBean.getVehicleModel())
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<TenancyListBean>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Shows the server's message while the device is online, otherwise the
                        // no-network string. The retry button then reloads the list.
                        mLoadingLayout.setErrorText(AppUtils.isNetworkConnected(mContext) ? e.getMessage() : getString(R.string.http_no_net));
                        mLoadingLayout.showError();
                    }

                    @Override
                    public void onNext(TenancyListBean data) {
                        // The adapter takes the server list as it is. On a non-empty list the
                        // first row is checked and shown, so a duration is chosen without a tap.
                        // On an empty or null list mRentTime keeps its previous value, which is 0
                        // on first load.
                        mAdapter.setNewData(data.getTenancyMap());
                        if (data.getTenancyMap() != null && !data.getTenancyMap().isEmpty()) {
                            TenancyBean first = data.getTenancyMap().get(0);
                            first.setChecked(true);
                            showRenew(Long.parseLong(first.getRentTime()), first.getPrice());
                        }
                        mLoadingLayout.showContent();
                    }
                }));
    }

    /**
     * 自定义时长的续租费用
     */
    private void httpCalCustomRent(long rentTime) {
        // Prices a custom span by sending the window from planned return to planned return plus
        // rentTime, along with the span itself.
        long pickTime = planReturnTime();
        showDialog();
        addSubscribe(TravelApi.getInstance().calBycreateImmediately(mParamBean.getPickBranchCityCode(), String.valueOf(pickTime),
                String.valueOf(pickTime + rentTime), mParamBean.getVehicleModel(), DataUtil.getLocInfo().getOriginalCityCode(),
                true, String.valueOf(rentTime))
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<ImmediateCalOrderInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(ImmediateCalOrderInfo data) {
                        closeDialog();
                        // The total is turned into a string so showRenew formats it like list
                        // prices. mRentTime changes to the custom span only after pricing
                        // succeeds, so a failed quote keeps the earlier span for submission.
                        showRenew(rentTime, String.valueOf(data.getTotalAmount()));
                    }
                }));
    }

    private void httpCreateRerentOrder() {
        // Nothing has been chosen yet while mRentTime is still 0.
        if (mRentTime <= 0) {
            showToast("请选择续租时长");
            return;
        }
        showDialog();
        // The phone number is sent as an empty string when there is no current user.
        addSubscribe(TravelApi.getInstance().createRerentOrder(String.valueOf(mRentTime), mParamBean.getOrderId(),
                getCurrentUser() == null ? "" : getCurrentUser().getPhone())
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CreateRerentOrderModel>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(CreateRerentOrderModel data) {
                        closeDialog();
                        // The new renewal code is carried to /drive/ConfirmRenewActivity on the
                        // same bean. This screen then finishes, so going back skips it.
                        mParamBean.setRerentCode(data.getRerentCode());
                        ARouter.getInstance().build("/drive/ConfirmRenewActivity")
                                .withSerializable(ImmediateParamBean.IMMEDIATE_PARAM_KEY, mParamBean).navigation(RenewActivity.this);
                        finish();
                    }
                }));
    }
}
