/*
 * Shows the detail screen for one instant rental order, found by the routed order id. The order
 * query runs from the data hook and again on every swipe-to-refresh. On success the response is
 * stored in mOrderInfo, its vehicle JSON is parsed into mVehicleListInfo, and refreshUI fills four
 * sections in turn: status, vehicle and branches, costs, and other order facts. Most cost rows
 * read a two-element detail array, amount first and text second, and are hidden when the array is
 * absent or, for some rows, when the amount is not positive. Help icons, the service phone and the
 * cost-detail row open popups, and the cost-detail popup reads mOrderInfo, so it needs a finished
 * load.
 */
package com.selrelor.travel.ui.activity;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.config.Constants;
import com.selrelor.dayango.pojo.AuthVehicleListInfo;
import com.selrelor.dayango.pojo.OrderInfo;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.GlideImageLoader;
import com.selrelor.dayango.util.PhoneUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.travel.api.TravelApi;
import com.selrelor.travel.model.TravelOrder;
import com.selrelor.travel.ui.adapter.OrderInfoAdapter;
import com.selrelor.travel.util.FeeDetailUtil;
import com.view.dialog.WMCommonDialogUtil;
import com.view.dialog.WMCommonPopupWindow;

import ezy.ui.layout.LoadingLayout;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Registered with ARouter under this path, so navigating to the path with an orderId parameter
 * opens this screen.
 */
@Route(path = "/travel/ImmediateOrderInfoActivity")
public class ImmediateOrderInfoActivity extends BaseNewActivity implements View.OnClickListener {
    /**
     * Filled from the orderId route parameter by ARouter injection, and passed unchanged to
     * queryTravelOrderInfo on the first load and on every refresh.
     */
    @Autowired(name = "orderId")
    String mOrderId;
    /**
     * Holds the last successful query response. It is null until the first onNext, and every
     * refresh method and showDetailDialog dereference it.
     */
    private OrderInfo mOrderInfo;
    /**
     * Vehicle details parsed from the order's vehicleInfo JSON string. It is only assigned when
     * that string is non-empty; while it is null, refreshVehicleAndBranchUI skips all vehicle
     * views.
     */
    private AuthVehicleListInfo mVehicleListInfo;

    private SwipeRefreshLayout mLayoutRefresh;
    private LoadingLayout mLoadingLayout;
    private TextView mTvOrderStatus;
    private TextView mTvOrderInformation;
    private ImageView mIvCar;
    private TextView mTvCarPlate;
    private TextView mTvCarModle;
    private TextView mTvCarColor;
    private TextView mTvCarSeat;
    private TextView mTvPickupTime;
    private TextView mTvPickupCity;
    private TextView mTvPickupBranch;
    private TextView mTvReturnTime;
    private TextView mTvReturnCity;
    private TextView mTvReturnBranch;
    private TextView mTvRentTime;
    private TextView mTvRentDetails;
    private TextView mTvRentAmount;
    private LinearLayout mLlRentCost;
    private TextView mTvCouponAmount;
    private LinearLayout mLlCouponAmount;
    private TextView mTvServiceAmountDetails;
    private TextView mTvServiceAmount;
    private LinearLayout mLlServiceAmount;
    private TextView mTvBaseAmountDetails;
    private ImageView mImgBaseHelp;
    private TextView mTvBaseAmount;
    private LinearLayout mLlBaseAmount;
    private ImageView mIvExceedParkHelp;
    private TextView mTvExceedParkAmount;
    private LinearLayout mLlExceedParkAmount;
    private ImageView mIvOvertimeHelp;
    private TextView mTvOvertimeAmount;
    private LinearLayout mLlOvertimeAmount;
    private TextView mTvCostDescribe;
    private TextView mTvCostAmount;
    private LinearLayout mLlCostDescribe;
    private ImageView mIvBreachContractHelp;
    private TextView mTvBreachContractAmount;
    private TextView mTvRefundAmount;
    private LinearLayout mLlRefund;
    private TextView mTvOrderNum;
    private TextView mTvOrderTime;
    private TextView mTvPayMode;
    private LinearLayout mLlPayMode;
    private TextView mTvServiceTel;
    private LinearLayout mLlBreachContract;
    private TextView mTvRefundHint;
    private LinearLayout mLlRefundAmount;
    /**
     * Row that opens the re-rent fee list. refreshCostInfoUI decides its visibility from the
     * rerent and rerentBase arrays.
     */
    private RelativeLayout mRlCostDetail;

    /**
     * 即时订单详情
     */
    @Override
    protected int setContentViewId() {
        // The layout must contain every id that initView looks up, or the casts there get null
        // views.
        return R.layout.travel_activity_immediate_order_info;
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initTitle() {
        // Title bar with a back icon and the order-detail title; tapping the left icon finishes
        // the activity.
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_order_detail));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        mLayoutRefresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.getngo_162a5a));
        // Pulling down reruns the same query as the first load. Both onNext and onError stop the
        // spinner, so it never stays on after a reply.
        mLayoutRefresh.setOnRefreshListener(() -> httpGetTravelOrderInfo());

        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading);
        mTvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
        mTvOrderInformation = (TextView) findViewById(R.id.tv_order_information);
        mIvCar = (ImageView) findViewById(R.id.iv_car);
        mTvCarPlate = (TextView) findViewById(R.id.tv_car_plate);
        mTvCarModle = (TextView) findViewById(R.id.tv_car_modle);
        mTvCarColor = (TextView) findViewById(R.id.tv_car_color);
        mTvCarSeat = (TextView) findViewById(R.id.tv_car_seat);
        mTvPickupTime = (TextView) findViewById(R.id.tv_pickup_time);
        mTvPickupCity = (TextView) findViewById(R.id.tv_pickup_city);
        mTvPickupBranch = (TextView) findViewById(R.id.tv_pickup_branch);
        mTvReturnTime = (TextView) findViewById(R.id.tv_return_time);
        mTvReturnCity = (TextView) findViewById(R.id.tv_return_city);
        mTvReturnBranch = (TextView) findViewById(R.id.tv_return_branch);
        mTvRentTime = (TextView) findViewById(R.id.tv_rent_time);
        mTvRentDetails = (TextView) findViewById(R.id.tv_rent_details);
        mTvRentAmount = (TextView) findViewById(R.id.tv_rent_amount);
        mLlRentCost = (LinearLayout) findViewById(R.id.ll_rent_cost);
        mTvCouponAmount = (TextView) findViewById(R.id.tv_coupon_amount);
        mLlCouponAmount = (LinearLayout) findViewById(R.id.ll_coupon_amount);
        mTvServiceAmountDetails = (TextView) findViewById(R.id.tv_service_amount_details);
        mTvServiceAmount = (TextView) findViewById(R.id.tv_service_amount);
        mLlServiceAmount = (LinearLayout) findViewById(R.id.ll_service_amount);
        mTvBaseAmountDetails = (TextView) findViewById(R.id.tv_base_amount_details);
        mImgBaseHelp = (ImageView) findViewById(R.id.iv_base_help);
        mTvBaseAmount = (TextView) findViewById(R.id.tv_base_amount);
        mLlBaseAmount = (LinearLayout) findViewById(R.id.ll_base_amount);
        mIvExceedParkHelp = (ImageView) findViewById(R.id.iv_exceed_park_help);
        mTvExceedParkAmount = (TextView) findViewById(R.id.tv_exceed_park_amount);
        mLlExceedParkAmount = (LinearLayout) findViewById(R.id.ll_exceed_park_amount);
        mIvOvertimeHelp = (ImageView) findViewById(R.id.iv_overtime_help);
        mTvOvertimeAmount = (TextView) findViewById(R.id.tv_overtime_amount);
        mLlOvertimeAmount = (LinearLayout) findViewById(R.id.ll_overtime_amount);
        mTvCostDescribe = (TextView) findViewById(R.id.tv_cost_describe);
        mTvCostAmount = (TextView) findViewById(R.id.tv_total_amount);
        mLlCostDescribe = (LinearLayout) findViewById(R.id.ll_total_amount);
        mIvBreachContractHelp = (ImageView) findViewById(R.id.iv_breach_contract_help);
        mTvBreachContractAmount = (TextView) findViewById(R.id.tv_breach_contract_amount);
        mLlRefund = (LinearLayout) findViewById(R.id.ll_refund);
        mLlBreachContract = (LinearLayout) findViewById(R.id.ll_breach_contract);
        mTvRefundHint = (TextView) findViewById(R.id.tv_refund_hint);
        mTvRefundAmount = (TextView) findViewById(R.id.tv_refund_amount);
        mLlRefundAmount = (LinearLayout) findViewById(R.id.ll_refund_amount);
        mTvOrderNum = (TextView) findViewById(R.id.tv_order_num);
        mTvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        mTvPayMode = (TextView) findViewById(R.id.tv_pay_mode);
        mLlPayMode = (LinearLayout) findViewById(R.id.ll_pay_mode);
        mTvServiceTel = (TextView) findViewById(R.id.tv_service_tel);
        mRlCostDetail = (RelativeLayout) findViewById(R.id.rl_cost_detail);

        // The help icons, the service phone text and the cost-detail row all share this activity
        // as listener. onClick tells them apart by view id.
        mImgBaseHelp.setOnClickListener(this);
        mIvExceedParkHelp.setOnClickListener(this);
        mIvOvertimeHelp.setOnClickListener(this);
        mIvBreachContractHelp.setOnClickListener(this);
        mTvServiceTel.setOnClickListener(this);
        mImgBaseHelp.setOnClickListener(this);
        mRlCostDetail.setOnClickListener(this);
    }

    @Override
    protected void httpGetData() {
        // Overrides the base-class data hook. It simply starts the order query.
        httpGetTravelOrderInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_base_help:
                // Each help icon opens a popup titled with the cost-description string. The body
                // is rule text from the cached config: the base rule, the timeout rule, the
                // liquidated-damages rule from the cc section, or the super-stop rule. An empty
                // rule keeps the layout's default text, because initRuleView only fills non-empty
                // content.
                WMCommonPopupWindow popupWindow1 = WMCommonDialogUtil.showPopupWindow(this, initRuleView(DataUtil.getConfigInfo().getJs().getBaseRule()), getString(R.string.wm_cost_description));
                popupWindow1.show();
                break;
            case R.id.iv_overtime_help:
                WMCommonPopupWindow popupWindow2 = WMCommonDialogUtil.showPopupWindow(this, initRuleView(DataUtil.getConfigInfo().getJs().getTimeoutRule()), getString(R.string.wm_cost_description));
                popupWindow2.show();
                break;
            case R.id.iv_breach_contract_help:
                WMCommonPopupWindow popupWindow3 = WMCommonDialogUtil.showPopupWindow(this, initRuleView(DataUtil.getConfigInfo().getCc().getLiquidatedDamages()), getString(R.string.wm_cost_description));
                popupWindow3.show();
                break;
            case R.id.iv_exceed_park_help:
                WMCommonPopupWindow popupWindow4 = WMCommonDialogUtil.showPopupWindow(this, initRuleView(DataUtil.getConfigInfo().getJs().getSuperStopRule()), getString(R.string.wm_cost_description));
                popupWindow4.show();
                break;
            case R.id.tv_service_tel:
                // Opens the base-class contact dialog with an empty string argument.
                showContactPhoneDialog("");
                break;
            case R.id.rl_cost_detail:
                showDetailDialog();
                break;
        }
    }

    /**
     * Builds a vertical list popup of re-rent fee lines. FeeDetailUtil turns the stored
     * rerentFeeDetails into beans, and the adapter receives them as new data before the popup is
     * shown with an empty title. It reads mOrderInfo, so it needs a completed query.
     */
    private void showDetailDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_renew_cost_detail, null);
        RecyclerView rvList = (RecyclerView) view.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        OrderInfoAdapter adapter = new OrderInfoAdapter(this);
        rvList.setAdapter(adapter);
        List<OrderInfo.RerentFeeDetailsBean> rerentFeeDetailsBeans = FeeDetailUtil.parseListListData(mOrderInfo.getRerentFeeDetails());
        adapter.setNewData(rerentFeeDetailsBeans);
        WMCommonPopupWindow wmCommonPopupWindow = WMCommonDialogUtil.showPopupWindow(this, view, "");
        wmCommonPopupWindow.show();
    }

    /**
     * 初始化规则说明界面
     */
    private View initRuleView(String content) {
        View view = LayoutInflater.from(this).inflate(R.layout.common_view_use_rule, null);
        // The content is filled only when it is non-empty; otherwise the popup shows the layout's
        // default text.
        if (!TextUtils.isEmpty(content)) {
            TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvContent.setText(content);
        }
        return view;
    }

    /**
     * 查询订单详情
     */
    private void httpGetTravelOrderInfo() {
        // The query goes through the scheduler helper and then handleResult, which unwraps the
        // response into an OrderInfo. addSubscribe registers the subscription with the base
        // activity.
        addSubscribe(TravelApi.getInstance()
                .queryTravelOrderInfo(mOrderId)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<OrderInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        // Base-class error handling runs first. Then the refresh spinner is
                        // stopped so a failed pull does not keep spinning.
                        super.onError(e);
                        mLayoutRefresh.setRefreshing(false);
                        // With no network the user gets a toast and a fixed no-network error text;
                        // otherwise the exception message becomes the error text. Both paths end
                        // on the error view.
                        if (!AppUtils.isNetworkConnected(ImmediateOrderInfoActivity.this)) {
                            showToast(R.string.http_no_net_tip);
                            mLoadingLayout.setErrorText(getString(R.string.http_no_net));
                        } else {
                            mLoadingLayout.setErrorText(e.getMessage());
                        }
                        mLoadingLayout.showError();
                    }

                    @Override
                    public void onNext(OrderInfo orderInfo) {
                        // Clears the progress dialog, switches from loading to content and stops
                        // the spinner before any view is filled.
                        closeDialog();
                        mLoadingLayout.showContent();
                        mLayoutRefresh.setRefreshing(false);

                        mOrderInfo = orderInfo;
                        // vehicleInfo arrives as a JSON string and is parsed with fastjson. When
                        // it is empty, mVehicleListInfo is not reassigned and keeps whatever an
                        // earlier load set.
                        if (!TextUtils.isEmpty(mOrderInfo.getOrderInfo().getVehicleInfo())) {
                            mVehicleListInfo = JSON.parseObject(
                                    mOrderInfo.getOrderInfo().getVehicleInfo(), AuthVehicleListInfo.class);
                        }
                        // Runs only after mOrderInfo and mVehicleListInfo are both set, because
                        // every section reads them.
                        refreshUI();
                    }
                }));
    }

    /**
     * The four fillers work on separate views and each reads mOrderInfo directly. A refresh
     * overwrites earlier values except where a branch leaves a view untouched, such as the pickup
     * and return time views in the no-time case.
     */
    private void refreshUI() {
        refreshOrderStatusUI();
        refreshVehicleAndBranchUI();
        refreshCostInfoUI();
        refreshOtherOrderInfoUI();
    }

    private void refreshOrderStatusUI() {
        String statusStr = "";
        // Status codes map in pairs to fixed labels: 8 and 3 share one, 4 and 11 another, 5 and 6
        // a third, and 7 has its own. Any other code leaves the status text empty. The top-hints
        // text is shown whatever the status.
        switch (mOrderInfo.getOrderInfo().getStatus()) {
            case "8":
            case "3":
                statusStr = "订单已完成";
                break;
            case "4":
            case "11":
                statusStr = "订单已取消";
                break;
            case "5":
            case "6":
                statusStr = "退款中";
                break;
            case "7":
                statusStr = "退款成功";
                break;
        }
        mTvOrderStatus.setText(statusStr);
        mTvOrderInformation.setText(mOrderInfo.getOrderInfo().getTopHints());
    }

    private void refreshVehicleAndBranchUI() {
        if (mVehicleListInfo != null) {
            if (!TextUtils.isEmpty(mVehicleListInfo.getSmallImg())) {
                GlideImageLoader.loadSmallImage(ImmediateOrderInfoActivity.this, mIvCar, mVehicleListInfo.getSmallImg());
            }
            // Model and series are joined with no separator, so model "X" and series "Y" display
            // as "XY".
            mTvCarModle.setText(mVehicleListInfo.getModel() + mVehicleListInfo.getSeries());
            mTvCarColor.setText(mVehicleListInfo.getColor());
            mTvCarSeat.setText(mVehicleListInfo.getSeat());

            // The plate is set only when non-empty, so an empty plate leaves the view's current
            // text.
            if (!TextUtils.isEmpty(mVehicleListInfo.getVno())) {
                mTvCarPlate.setText(mVehicleListInfo.getVno());
            }
        }
        TravelOrder.BranchPithy branchPithy = null;
        Gson gson = new Gson();
        // branchPithy is a JSON string parsed with Gson. When it is empty, none of the branch or
        // city views are touched.
        if (!TextUtils.isEmpty(mOrderInfo.getOrderInfo().getBranchPithy())) {
            branchPithy = gson.fromJson(mOrderInfo.getOrderInfo().getBranchPithy(), TravelOrder.BranchPithy.class);
        }
        if (branchPithy != null) {
            mTvPickupCity.setText(branchPithy.fromCityName);
            mTvPickupBranch.setText(branchPithy.fromName);
            // Return city falls back to the pickup city when toCityName is empty.
            mTvReturnCity.setText(TextUtils.isEmpty(branchPithy.toCityName) ? branchPithy.fromCityName : branchPithy.toCityName);
            // The order's returnBranch takes priority over the parsed toName. Only when both are
            // empty is the fixed text shown.
            if (!TextUtils.isEmpty(branchPithy.toName) || !TextUtils.isEmpty(mOrderInfo.getOrderInfo().getReturnBranch())) {
                mTvReturnBranch.setText(!TextUtils.isEmpty(mOrderInfo.getOrderInfo().getReturnBranch()) ? mOrderInfo.getOrderInfo().getReturnBranch() : branchPithy.toName);
            } else {
                mTvReturnBranch.setText("可还至有空余车位的任意网点");
            }
        }
        // The actual pickup and return times are used when both are present, and the planned pair
        // only when the actual pair is incomplete. If neither pair is complete, only the duration
        // gets a placeholder and the two time views keep their earlier text.
        if (!TextUtils.isEmpty(mOrderInfo.getOrderInfo().getPickTime())
                && !TextUtils.isEmpty(mOrderInfo.getOrderInfo().getReturnTime())) {
            mTvRentTime.setText(DateUtils.checkTimeIntervalImmediate(mOrderInfo.getOrderInfo().getPickTime(), mOrderInfo.getOrderInfo().getReturnTime()));
            mTvPickupTime.setText(DateUtils.formatImmediateOrderTime(mOrderInfo.getOrderInfo().getPickTime()));
            mTvReturnTime.setText(DateUtils.formatImmediateOrderTime(mOrderInfo.getOrderInfo().getReturnTime()));
        } else if (!TextUtils.isEmpty(mOrderInfo.getOrderInfo().getPlanPickTime())
                && !TextUtils.isEmpty(mOrderInfo.getOrderInfo().getPlanReturnTime())) {
            mTvRentTime.setText(DateUtils.checkTimeIntervalImmediate(mOrderInfo.getOrderInfo().getPlanPickTime(), mOrderInfo.getOrderInfo().getPlanReturnTime()));
            mTvPickupTime.setText(DateUtils.formatImmediateOrderTime(mOrderInfo.getOrderInfo().getPlanPickTime()));
            mTvReturnTime.setText(DateUtils.formatImmediateOrderTime(mOrderInfo.getOrderInfo().getPlanReturnTime()));
        } else {
            mTvRentTime.setText("--天");
        }
    }

    private void refreshCostInfoUI() {
        // Formats amounts to two decimals: 12.5 becomes "12.50" and 3 becomes "3.00" before
        // insertion into the yuan format string.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        // Detail arrays hold the amount as a float at index 0 and a description at index 1. The
        // rent row is hidden when the array is absent or the amount is at most 0. For example,
        // [88.5, text] shows "88.50" with the text, while [0, text] hides the row.
        if (mOrderInfo.getRentingDetail() != null) {
            if (mOrderInfo.getRentingDetail().get(0).getAsFloat() <= 0) {
                mLlRentCost.setVisibility(View.GONE);
            } else {
                mLlRentCost.setVisibility(View.VISIBLE);
                mTvRentAmount.setText(String.format(getString(R.string.wm_yuan_string), decimalFormat.format(mOrderInfo.getRentingDetail().get(0).getAsFloat())));
                mTvRentDetails.setText(mOrderInfo.getRentingDetail().get(1).getAsString());
            }
        } else {
            mLlRentCost.setVisibility(View.GONE);
        }

        // The coupon row appears whenever couponIds is non-empty. derateAmount is parsed as a
        // double into the minus-yuan format, and coupon type "4" appends a space and the discount
        // text.
        if (!TextUtils.isEmpty(mOrderInfo.getOrderInfo().getCouponIds())) {
            mLlCouponAmount.setVisibility(View.VISIBLE);
            StringBuilder CouponAmount = new StringBuilder();
            CouponAmount.append(String.format(getResources().getString(R.string.share_unit_yuan_minus), Double.valueOf(mOrderInfo.getOrderInfo().getDerateAmount())));
            if (!TextUtils.isEmpty(mOrderInfo.getOrderInfo().getCouponType()) && "4".equals(mOrderInfo.getOrderInfo().getCouponType())) {
                CouponAmount.append(" ");
                CouponAmount.append(mOrderInfo.getOrderInfo().getCouponsDiscount());
            }
            mTvCouponAmount.setText(CouponAmount);
        } else {
            mLlCouponAmount.setVisibility(View.GONE);
        }

        // The base-amount row reads indemnityDetail. Unlike the rent row, it is shown whenever the
        // array exists, even with a zero amount.
        if (mOrderInfo.getIndemnityDetail() != null) {
            mLlBaseAmount.setVisibility(View.VISIBLE);
            mTvBaseAmountDetails.setText(mOrderInfo.getIndemnityDetail().get(1).getAsString());
            mTvBaseAmount.setText(String.format(getString(R.string.wm_yuan_string), decimalFormat.format(mOrderInfo.getIndemnityDetail().get(0).getAsFloat())));
        } else {
            mLlBaseAmount.setVisibility(View.GONE);
        }

        // The service row reads basicsDetail and, like the base row, shows any amount including
        // zero.
        if (mOrderInfo.getBasicsDetail() != null) {
            mTvServiceAmount.setText(String.format(getString(R.string.wm_yuan_string), decimalFormat.format(mOrderInfo.getBasicsDetail().get(0).getAsFloat())));
            mTvServiceAmountDetails.setText(mOrderInfo.getBasicsDetail().get(1).getAsString());
            mLlServiceAmount.setVisibility(View.VISIBLE);
        } else {
            mLlServiceAmount.setVisibility(View.GONE);
        }

        // The overtime and over-park rows follow the rent rule, hidden when absent or not
        // positive. They show only the amount and no description text.
        if (mOrderInfo.getOvertimeDetail() != null) {
            if (mOrderInfo.getOvertimeDetail().get(0).getAsFloat() <= 0) {
                mLlOvertimeAmount.setVisibility(View.GONE);
            } else {
                mLlOvertimeAmount.setVisibility(View.VISIBLE);
                mTvOvertimeAmount.setText(String.format(getString(R.string.wm_yuan_string), decimalFormat.format(mOrderInfo.getOvertimeDetail().get(0).getAsFloat())));
            }
        } else {
            mLlOvertimeAmount.setVisibility(View.GONE);
        }

        if (mOrderInfo.getOverParkDetail() != null) {
            if (mOrderInfo.getOverParkDetail().get(0).getAsFloat() <= 0) {
                mLlExceedParkAmount.setVisibility(View.GONE);
            } else {
                mLlExceedParkAmount.setVisibility(View.VISIBLE);
                mTvExceedParkAmount.setText(String.format(getString(R.string.wm_yuan_string), decimalFormat.format(mOrderInfo.getOverParkDetail().get(0).getAsFloat())));
            }
        } else {
            mLlExceedParkAmount.setVisibility(View.GONE);
        }

        // The total label defaults to the literal text and depends on status. Codes 5, 6 and 7 use
        // the paid label, 3 the actual-cost label, and 4 and 8 the total-cost label. Code 11 uses
        // paid when a pay method exists and total otherwise.
        String costDescribeStr = "总费用";
        switch (mOrderInfo.getOrderInfo().getStatus()) {
            case "5":
            case "6":
            case "7":
                costDescribeStr = getString(R.string.travel_paid);
                break;
            case "3":
                costDescribeStr = getString(R.string.travel_actual_cost);
                break;
            case "4":
            case "8":
                costDescribeStr = getString(R.string.travel_total_cost);
                break;
            case "11":
                costDescribeStr = getString(!TextUtils.isEmpty(mOrderInfo.getOrderInfo().getPayMethod()) ? R.string.travel_paid : R.string.travel_total_cost);
                break;
        }
        mTvCostDescribe.setText(costDescribeStr);
        // paidAmount is inserted as supplied, without the two-decimal formatter used for the other
        // amounts.
        mTvCostAmount.setText(String.format(getString(R.string.wm_yuan_string), mOrderInfo.getOrderInfo().getPaidAmount()));
        // The refund block appears when the penalty is above 0 or the refund string parses above
        // 0. For example, penalty 0 with refund "30" shows the block with "-0.00元" as the penalty
        // and 30 as the refund. Statuses 7 and 11 get the final-refund hint; all others get the
        // expected-refund hint.
        if (mOrderInfo.getOrderInfo().getPenaltyAmount() > 0
                || (!TextUtils.isEmpty(mOrderInfo.getOrderInfo().getRefundAmount()) && Float.valueOf(mOrderInfo.getOrderInfo().getRefundAmount()) > 0)) {
            mTvRefundHint.setText("7".equals(mOrderInfo.getOrderInfo().getStatus()) || "11".equals(mOrderInfo.getOrderInfo().getStatus()) ? "退款金额" : "预计退款金额");
            mTvBreachContractAmount.setText(String.format("-%s元", decimalFormat.format(mOrderInfo.getOrderInfo().getPenaltyAmount())));
            mTvRefundAmount.setText(String.format(getString(R.string.wm_yuan_string),
                    TextUtils.isEmpty(mOrderInfo.getOrderInfo().getRefundAmount()) ? "0.00" : mOrderInfo.getOrderInfo().getRefundAmount()));
            mLlRefund.setVisibility(View.VISIBLE);
        } else {
            mLlRefund.setVisibility(View.GONE);
        }

        // The cost-detail row shows when the first value of rerent or rerentBase is at least 0, so
        // a zero still shows it. It is hidden only when each array is absent or starts with a
        // negative value.
        if ((mOrderInfo.getRerent() != null && mOrderInfo.getRerent().get(0).getAsFloat() >= 0)
                || (mOrderInfo.getRerentBase() != null && mOrderInfo.getRerentBase().get(0).getAsFloat() >= 0)) {
            mRlCostDetail.setVisibility(View.VISIBLE);
        } else {
            mRlCostDetail.setVisibility(View.GONE);
        }
    }

    private void refreshOtherOrderInfoUI() {
        // Fills the order code, the formatted order time and the customer phone from the constant.
        // These are set on every refresh.
        mTvOrderNum.setText(mOrderInfo.getOrderInfo().getCode());
        mTvOrderTime.setText(DateUtils.formatOrderDate(mOrderInfo.getOrderInfo().getOrderTime()));
        mTvServiceTel.setText(PhoneUtils.getCustomPhone(Constants.CUSTOMER_PHONE));
        // The pay-method row shows only when a method is present. AppUtils maps the method value
        // to its display text.
        if (!TextUtils.isEmpty(mOrderInfo.getOrderInfo().getPayMethod())) {
            mLlPayMode.setVisibility(View.VISIBLE);
            mTvPayMode.setText(AppUtils.getPayMode(mOrderInfo.getOrderInfo().getPayMethod()));
        } else {
            mLlPayMode.setVisibility(View.GONE);
        }
    }
}
