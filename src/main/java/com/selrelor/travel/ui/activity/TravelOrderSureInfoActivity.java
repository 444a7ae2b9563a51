/*
 * Shows a confirmation screen for a rental whose pickup and return can be at different branches
 * and cities, prices it, then creates the order and collects payment. initVariable copies the
 * routed parameters into fields, initView wires the views, and httpGetData requests the price
 * quote and the optional services in parallel. The quote response fills the car and fee rows and
 * then asks for the best coupon. Coupon choices arrive back through EventBus, and every switch,
 * option or coupon change runs calOrderCurrentPrice over the shared price fields. Submitting
 * creates the order, reads the account balance and opens a payment popup. A successful payment
 * leads to the order detail screen.
 */
package com.selrelor.travel.ui.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.component.CommonClickSpan;
import com.selrelor.dayango.config.H5Config;
import com.selrelor.dayango.pojo.AccountAmountInfo;
import com.selrelor.dayango.pojo.AuthVehicleListInfo;
import com.selrelor.dayango.pojo.CalCreateOrderInfo;
import com.selrelor.dayango.pojo.MaxDiscountModel;
import com.selrelor.dayango.pojo.OrderInfo;
import com.selrelor.dayango.pojo.event.CloseSelectCarEvent;
import com.selrelor.dayango.pojo.event.UpdateOrderTipEvent;
import com.selrelor.dayango.ui.base.BaseNewPayActivity;
import com.selrelor.dayango.ui.view.CommonAdView;
import com.selrelor.dayango.ui.view.SwitchButton;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.recycleview.NoScrollLinearLayoutManager;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.GlideImageLoader;
import com.selrelor.dayango.util.KeyBoardUtils;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.SpanUtils;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.travel.api.TravelApi;
import com.selrelor.travel.model.OptionServiceModel;
import com.selrelor.travel.model.TravelOrderParameterBean;
import com.selrelor.travel.ui.adapter.TravelOptionServiceAdapter;
import com.view.dialog.CommonDialogUtil;
import com.view.dialog.WMCommonDialogUtil;
import com.weldaren.security.WMCarControlManager;

import ezy.ui.layout.LoadingLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 异地取还确认下单页面
 */
@Route(path = "/travel/TravelOrderSureInfoActivity")
public class TravelOrderSureInfoActivity extends BaseNewPayActivity implements WMBaseAdapter.OnItemClickListener, View.OnClickListener {
    /**
     * Injected by ARouter from the route extras named here. refreshCarInfoUI and the quote and
     * order requests read this without a null check, so callers must always pass vehicleListInfo.
     */
    @Autowired(name = "vehicleListInfo")
    AuthVehicleListInfo mVehicleListInfo;
    /**
     * Source of all route, time and branch values; initVariable dereferences it directly, so
     * orderParamInfo is required.
     */
    @Autowired(name = "orderParamInfo")
    TravelOrderParameterBean parameBean;
    private TextView tvCarModle, tvCarGear, tvCarSeat, tvCarDisplacement, tvPickDoor, tvReturnDoor, tvPickupTime, tvPickupBranch,
            tvReturnTime, tvReturnBranch, tvUseCarTime;
    /**
     * Deductible service switch; its checked state picks which quote total is used and is sent as
     * the "1"/"0" flag when the order is created.
     */
    private SwitchButton btnDeductibleService;
    private RelativeLayout rvDedutibleServiceDetial;
    private TextView tvRentCost, tvRentTime, tvDeductibleSum, tvDeductiblePrice, tvBasicsPrice, tvDiffPlacePrice, tvNightPrice, tvDeductibleInfo;
    private RelativeLayout rlDiffPlacePrice, rlNightPrice;
    private TextView tvOrderTotalCost, tvCouponCount, tvAgreeRule,tvNote;
    private ImageView ivCouponMore, ivCar;
    private int grayColor, redColor,textColor;
    /**
     * Fee amounts taken from the quote. mOrderCurrentPrice is the base total before optional
     * services, mPayPrice is what is shown and charged, and mOptionServicePrice is the sum of the
     * selected optional services.
     */
    private float mCarRentPrice, mIndemnityPrice, mBasicsPrice, mDiffPlacePrice, mNightPrice, mOrderCurrentPrice,mPayPrice,mOptionServicePrice;
    /**
     * Pickup and return types from the route; the value 1 shows the matching door label in
     * refreshCarInfoUI.
     */
    private int mTakeType, mReturnType;
    private LoadingLayout loadingLayout;
    /**
     * Latest quote response; null until httpCalByCreate succeeds, and the price methods depend on
     * it.
     */
    private CalCreateOrderInfo mCalOrderInfo;
    /**
     * mSelectOptionServiceId stays null until an option is first toggled, then holds comma-joined
     * ids or an empty string.
     */
    private String mStartCityCode, mEndCityCode, mSelectOptionServiceId;
    private String mTakeLatLng, mReturnLatLng, fromName, toName, pickTime, returnTime, fromBno, toBno, mTakeAddressDetail, mReturnAddressDetail;
    private LinearLayout llOptionService;
    private RecyclerView rvOptionService;
    private TravelOptionServiceAdapter mAdapter;
    private List<OptionServiceModel> mOptionDatas = new ArrayList<>();
    private NestedScrollView svInfo;
    /**
     * Ad slot id passed to the notification ad check when the view is built.
     */
    private String mNotificationAdId = "20";
    /**
     * Holds the coupon summary from httpGetCouponCount and, once a coupon is picked, its id,
     * discount and amount; a non-empty id means a coupon is applied.
     */
    private MaxDiscountModel couponUseEvent;
    //支付关键参数
    private String orderId;
    /**
     * Set only after createOrder succeeds; orderId also decides whether closing the pay popup
     * leads to the order detail page.
     */
    private String orderCode;
    //支付控件
    private PopupWindow pop;
    private LinearLayout popLayout;
    private TextView payMoneyTv;
    private TextView balanceTv;
    private ImageView balanceIv, wechatIv, alipayIv, imgs[];
    /**
     * Branch type flags derived in initVariable and sent with the order.
     */
    private String pickBranchType, returnBranchType;

    /**
     * Layout for this screen, returned to the base activity.
     */
    @Override
    protected int setContentViewId() {
        return R.layout.travel_activity_order_sure;
    }

    /**
     * Copies the routed parameters into fields and resolves the three text colours used for the
     * coupon row.
     */
    @Override
    protected void initVariable() {
        fromName = parameBean.fromName;
        toName = parameBean.toName;
        pickTime = parameBean.pickTime;
        returnTime = parameBean.returnTime;
        fromBno = parameBean.fromBno;
        toBno = parameBean.toBno;
        mStartCityCode = parameBean.cityCode;
        mEndCityCode = parameBean.endCityCode;
        mTakeLatLng = parameBean.takeLatLng;
        mReturnLatLng = parameBean.returnLatLng;
        mTakeAddressDetail = parameBean.takeAddressDetail;
        mReturnAddressDetail = parameBean.returnAddressDetail;
        mTakeType = parameBean.fromType;
        mReturnType = parameBean.toType;
        // Maps a branch type of "2" to "1" and anything else, including null or empty, to "0"; for
        // example "2" gives "1" and "3" gives "0".
        pickBranchType=!TextUtils.isEmpty(parameBean.pickBranchType)&&parameBean.pickBranchType.equals("2")?"1":"0";
        returnBranchType=!TextUtils.isEmpty(parameBean.returnBranchType)&&parameBean.returnBranchType.equals("2")?"1":"0";
        textColor=ContextCompat.getColor(mContext,R.color.getngo_212121);
        grayColor = ContextCompat.getColor(mContext, R.color.getngo_9e9e9e);
        redColor = ContextCompat.getColor(mContext, R.color.getngo_ff384a);
    }

    /**
     * Back finishes the screen; the right-hand text opens the travel rule web page.
     */
    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_confirm_order));
        titleBar.setOnClickLeftListener(v -> {
            finish();
        });
        titleBar.setRightText(getString(R.string.wm_rule_explain), v -> {
            PageJumpUtil.goWebUrl(this,
                    getString(R.string.wm_travel_rule_explain),
                    H5Config.H5_TRAVEL_RULE_URL,
                    "useCarRule",
                    true);
        });
    }

    /**
     * Hides the keyboard and logs entry to page "4004", paired with the exit event in onPause.
     */
    @Override
    protected void onResume() {
        KeyBoardUtils.hideKeyBoard(this);
        WMAnalyticsUtils.onPageInEvent("4004");
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WMAnalyticsUtils.onPageOutEvent("4004");
    }

    /**
     * Finds the views and attaches listeners. Pricing stays idle here because no quote exists yet.
     */
    @Override
    protected void initView() {
        CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);
        loadingLayout = findViewById(R.id.loading);
        // Retry shows the loader again and repeats both initial requests.
        loadingLayout.setRetryListener(view -> {
            loadingLayout.showLoading();
            httpGetData();
        });
        ivCar = findViewById(R.id.iv_car);
        tvCarModle = findViewById(R.id.tv_car_modle);
        tvCarGear = findViewById(R.id.tv_car_gear);
        tvCarSeat = findViewById(R.id.tv_car_seat);
        tvCarDisplacement = findViewById(R.id.tv_car_displacement);
        tvPickDoor = findViewById(R.id.tv_pickup_door);
        tvReturnDoor = findViewById(R.id.tv_return_door);
        tvPickupTime = findViewById(R.id.tv_pickup_time);
        tvPickupBranch = findViewById(R.id.tv_pickup_branch);
        tvReturnTime = findViewById(R.id.tv_return_time);
        tvReturnBranch = findViewById(R.id.tv_return_branch);
        tvUseCarTime = findViewById(R.id.tv_use_car_time);

        btnDeductibleService = findViewById(R.id.btn_deductible_service);
        rvDedutibleServiceDetial = findViewById(R.id.rv_deductible_service);
        // Toggling the deductible service shows or hides its detail row and recomputes the total.
        btnDeductibleService.setOnCheckedChangeListener((compoundButton, b) -> {
            rvDedutibleServiceDetial.setVisibility(b ? View.VISIBLE : View.GONE);
            calOrderCurrentPrice();
        });
        tvRentCost = findViewById(R.id.tv_rent_cost);
        tvRentTime = findViewById(R.id.tv_rent_time);
        tvDeductibleSum = findViewById(R.id.tv_deductible_sum);
        tvDeductiblePrice = findViewById(R.id.tv_deductible_price);
        tvBasicsPrice = findViewById(R.id.tv_basis_price);
        tvDiffPlacePrice = findViewById(R.id.tv_place_price);
        tvNightPrice = findViewById(R.id.tv_night_price);
        tvDeductibleInfo = findViewById(R.id.tv_deductible_info);
        rlDiffPlacePrice = findViewById(R.id.rl_place);
        rlNightPrice = findViewById(R.id.rl_night);
        tvNote = findViewById(R.id.tv_note);
        tvAgreeRule = findViewById(R.id.tv_agree_rule);

        svInfo = findViewById(R.id.sv_info);
        llOptionService = findViewById(R.id.ll_option_service);
        rvOptionService = findViewById(R.id.rv_option_service);
        // Scrolling is turned off so the option list lays out inside the outer NestedScrollView.
        NoScrollLinearLayoutManager layoutManager = new NoScrollLinearLayoutManager(this);
        layoutManager.setScrollEnabled(false);
        rvOptionService.setLayoutManager(layoutManager);
        mAdapter = new TravelOptionServiceAdapter(mOptionDatas);
        rvOptionService.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        tvOrderTotalCost = findViewById(R.id.tv_order_total_cost);
        tvCouponCount = findViewById(R.id.tv_coupon_count);
        ivCouponMore = findViewById(R.id.iv_coupon_more);
        findViewById(R.id.rl_coupon).setOnClickListener(this);
        findViewById(R.id.tv_submit_order).setOnClickListener(this);
        findViewById(R.id.iv_time_help).setOnClickListener(this);
        findViewById(R.id.iv_basis_help).setOnClickListener(this);
        findViewById(R.id.iv_place_help).setOnClickListener(this);
        findViewById(R.id.iv_deductible_help).setOnClickListener(this);
        findViewById(R.id.iv_night_help).setOnClickListener(this);

        // The spans are placed by searching the string resource for the bracketed titles. The
        // resource must contain them exactly, because indexOf would return -1 and setSpan rejects
        // a negative start.
        String rule = getString(R.string.travel_rent_rule);
        SpannableString spanableInfo = new SpannableString(rule);
        spanableInfo.setSpan(new CommonClickSpan(getResources().getColor(R.color.getngo_40a9ff), v -> {
            PageJumpUtil.goWebUrl(this,
                    "会员协议",
                    H5Config.H5_TRAVEL_USER_RULE_URL,
                    "memberRule",
                    false);
        }), rule.indexOf("《会员协议》"), rule.indexOf("《会员协议》") + "《会员协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new CommonClickSpan(getResources().getColor(R.color.getngo_40a9ff), v -> {
            PageJumpUtil.goWebUrl(this,
                    "用车规则",
                    H5Config.H5_TRAVEL_RULE_URL,
                    "useCarRule",
                    false);
        }), rule.indexOf("《用车规则》"), rule.indexOf("《用车规则》") + "《用车规则》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNote.setText(spanableInfo);
        tvNote.setMovementMethod(LinkMovementMethod.getInstance());

        String agreeRule = getString(R.string.travel_sure_agree_rule);
        SpannableString spanableRule = new SpannableString(agreeRule);
        // Tapping this title scrolls the page to the bottom, where the rental notes sit. The
        // scroll is posted to a Handler so it runs after the current click has been handled.
        spanableRule.setSpan(new CommonClickSpan(getResources().getColor(R.color.getngo_40a9ff), v -> {
            new Handler().post(() -> {
                svInfo.fullScroll(NestedScrollView.FOCUS_DOWN);
            });
        }), agreeRule.indexOf("《租车须知》"), agreeRule.indexOf("《租车须知》") + "《租车须知》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgreeRule.setText(spanableRule);
        tvAgreeRule.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreeRule.setHighlightColor(getResources().getColor(R.color.getngo_000000_00));
        // Checking the switch here fires the listener above, before the quote has arrived.
        btnDeductibleService.setChecked(true);
        // Slides this screen in from the right.
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    /**
     * Fills the car card and the trip summary from the routed vehicle and parameters; the image
     * loads only when a small image URL is present.
     */
    private void refreshCarInfoUI() {
        if (!TextUtils.isEmpty(mVehicleListInfo.getSmallImg())) {
            GlideImageLoader.loadSmallImage(this, ivCar, mVehicleListInfo.getSmallImg());
        }
        tvCarModle.setText(mVehicleListInfo.getModel() + mVehicleListInfo.getSeries());
        tvCarGear.setText(mVehicleListInfo.getGear());
        tvCarSeat.setText(mVehicleListInfo.getSeat());
        tvCarDisplacement.setText(mVehicleListInfo.getVolume());
        tvPickDoor.setVisibility(1 == mTakeType ? View.VISIBLE : View.GONE);
        tvReturnDoor.setVisibility(1 == mReturnType ? View.VISIBLE : View.GONE);
        tvPickupTime.setText(DateUtils.formatOrderTime(pickTime));
        tvPickupBranch.setText(fromName);
        tvReturnTime.setText(DateUtils.formatOrderTime(returnTime));
        tvReturnBranch.setText(toName);
        // Duration text is derived from the pickup and return times by DateUtils.
        tvUseCarTime.setText(DateUtils.checkTimeInterval(pickTime, returnTime));
    }

    /**
     * Rereads element 0 of each quote detail array into the price fields; a null detail leaves the
     * previous value in place.
     */
    private void calItemPrice() {
        if (mCalOrderInfo.getRentingDetail() != null) {
            mCarRentPrice = mCalOrderInfo.getRentingDetail().get(0).getAsFloat();
        }
        if (mCalOrderInfo.getIndemnityDetail() != null) {
            mIndemnityPrice = mCalOrderInfo.getIndemnityDetail().get(0).getAsFloat();
        }
        if (mCalOrderInfo.getBasicsDetail() != null) {
            mBasicsPrice = mCalOrderInfo.getBasicsDetail().get(0).getAsFloat();
        }
        if (mCalOrderInfo.getDiffPlaceDetail() != null) {
            mDiffPlacePrice = Float.valueOf(mCalOrderInfo.getDiffPlaceDetail().get(0).getAsFloat());
        }
        if (mCalOrderInfo.getNightDetail() != null) {
            mNightPrice = mCalOrderInfo.getNightDetail().get(0).getAsFloat();
        }
    }

    /**
     * Recomputes the payable total. With a coupon applied, the coupon amount is the base and the
     * separate fees are added back: amount 250, deductible 50 (switch on), different-place 30,
     * basic 10 and options 20 give 360.00. Without a coupon, the quote's total with or without the
     * deductible is used, plus options: 300 + 20 gives 320.00.
     */
    private void calOrderCurrentPrice() {
        // the total waits for the quote (refreshOrderInfoUI computes it when the quote arrives)
        if (mCalOrderInfo == null) {
            return;
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // The deductible fee counts only while the switch is on.
        float indemintyPrice = btnDeductibleService.isChecked() ? mIndemnityPrice : 0;
        if (couponUseEvent != null && !TextUtils.isEmpty(couponUseEvent.getId())) {
            mOrderCurrentPrice = (float) couponUseEvent.getAmount();
            mPayPrice = mOrderCurrentPrice + indemintyPrice + mDiffPlacePrice + mBasicsPrice + mOptionServicePrice;
        } else {
            mOrderCurrentPrice = btnDeductibleService.isChecked() ? mCalOrderInfo.getTravelTotalAmount() : mCalOrderInfo.getTravelTotalAmountNoDeductible();
            mPayPrice = mOrderCurrentPrice + mOptionServicePrice;
        }
        tvOrderTotalCost.setText("总费用：" + String.format(getString(R.string.wm_yuan_string), decimalFormat.format(mPayPrice)));
    }

    /**
     * Writes the quote's fee rows and stores their amounts, then recomputes the total. Each detail
     * array is read by position: for rent, 0 is the amount and 1 the duration text; for the
     * deductible, 0 is the sum, 1 the info text and 2 the daily price.
     */
    private void refreshOrderInfoUI() {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (mCalOrderInfo.getRentingDetail() != null) {
            mCarRentPrice = mCalOrderInfo.getRentingDetail().get(0).getAsFloat();
            tvRentCost.setText(String.format(getString(R.string.wm_yuan_string), decimalFormat.format(mCarRentPrice)));
            tvRentTime.setText(mCalOrderInfo.getRentingDetail().get(1).getAsString());
        }

        if (mCalOrderInfo.getIndemnityDetail() != null) {
            mIndemnityPrice = mCalOrderInfo.getIndemnityDetail().get(0).getAsFloat();
            tvDeductibleSum.setText(String.format(getString(R.string.wm_yuan_string), decimalFormat.format(mIndemnityPrice)));
            tvDeductibleInfo.setText(mCalOrderInfo.getIndemnityDetail().get(1).getAsString());
            tvDeductiblePrice.setText(String.format(getString(R.string.wm_yuan_day_string), decimalFormat.format(mCalOrderInfo.getIndemnityDetail().get(2).getAsFloat())));
        }
        if (mCalOrderInfo.getBasicsDetail() != null) {
            mBasicsPrice = mCalOrderInfo.getBasicsDetail().get(0).getAsFloat();
        }
        tvBasicsPrice.setText(String.format(getString(R.string.wm_yuan_float), mBasicsPrice));
        // The basic service row is hidden when its fee is zero.
        findViewById(R.id.rl_basis_price).setVisibility(mBasicsPrice == 0 ? View.GONE : View.VISIBLE);

        if (mCalOrderInfo.getDiffPlaceDetail() != null) {
            mDiffPlacePrice = Float.valueOf(mCalOrderInfo.getDiffPlaceDetail().get(0).getAsFloat());
            tvDiffPlacePrice.setText(String.format(getString(R.string.wm_yuan_float), mDiffPlacePrice));
            rlDiffPlacePrice.setVisibility(View.VISIBLE);
        }
        // The night row is shown only when a night detail exists and its amount is non-zero.
        if (mCalOrderInfo.getNightDetail() != null && mCalOrderInfo.getNightDetail().get(0).getAsFloat() != 0) {
            mNightPrice = mCalOrderInfo.getNightDetail().get(0).getAsFloat();
            tvNightPrice.setText(String.format(getString(R.string.wm_yuan_float), mNightPrice));
            rlNightPrice.setVisibility(View.VISIBLE);
        }
        calOrderCurrentPrice();
    }

    /**
     * Starts the quote and option service requests together; neither waits for the other.
     */
    @Override
    protected void httpGetData() {
        httpCalByCreate();
        httpGetOptionService();
    }

    /**
     * Asks the server to price the chosen vehicle between the two branches and times.
     */
    private void httpCalByCreate() {

        addSubscribe(TravelApi.getInstance().calByCreate(mStartCityCode, mEndCityCode, pickTime, returnTime, fromBno, toBno, mVehicleListInfo.getVtno())
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CalCreateOrderInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Shows the no-network text when offline, otherwise the error message,
                        // then switches the loader to its error state.
                        if (!AppUtils.isNetworkConnected(TravelOrderSureInfoActivity.this)) {
                            loadingLayout.setErrorText(getString(R.string.http_no_net));
                        } else {
                            loadingLayout.setErrorText(e.getMessage());
                        }
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(CalCreateOrderInfo data) {
                        mCalOrderInfo = data;
                        refreshCarInfoUI();
                        refreshOrderInfoUI();
                        loadingLayout.showContent();
                        calItemPrice();
                        httpGetCouponCount();
                    }
                }));
    }

    /**
     * Loads the optional services; an empty or null list hides the whole section.
     */
    private void httpGetOptionService() {
        addSubscribe(TravelApi.getInstance().selectOptionService()
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<OptionServiceModel>>(this) {
                    @Override
                    public void onNext(List<OptionServiceModel> datas) {
                        if (AppUtils.listIsEmpty(datas)) {
                            llOptionService.setVisibility(View.GONE);
                        } else {
                            // The list is refilled in place because the adapter holds this same
                            // list object.
                            mOptionDatas.clear();
                            mOptionDatas.addAll(datas);
                            mAdapter.notifyDataSetChanged();
                            llOptionService.setVisibility(View.VISIBLE);
                        }
                    }
                }));
    }

    /**
     * Asks for the best discount for this rental, passing the rent price and the night price as
     * strings.
     */
    private void httpGetCouponCount() {
        addSubscribe(Api.getInstance2().maxDiscount("4", "0", String.valueOf(mCarRentPrice), String.valueOf(mNightPrice), "", "")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<MaxDiscountModel>(this) {
                    // A failure here still reveals the content, so the page stays usable without
                    // coupon data.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showContent();
                    }

                    @Override
                    public void onNext(MaxDiscountModel couponInfo) {
                        couponUseEvent = couponInfo;
                        // The no-deductible total is stored as the coupon's order number. It is
                        // the key couponUseEvent compares against and the orderId given to the
                        // coupon list, so all three must use the same value.
                        couponUseEvent.setOrderNo(String.valueOf(mCalOrderInfo.getTravelTotalAmountNoDeductible()));
                        initCouponLayout();
                        loadingLayout.showContent();
                    }
                }));
    }

    /**
     * Submits the order with the selected coupon id (or null), the option ids, the deductible
     * flag, the device id and both branch types.
     */
    private void httpCreateOrder() {
        showDialog();
        addSubscribe(TravelApi.getInstance().createOrder(mStartCityCode,
                mEndCityCode,
                mVehicleListInfo.getVtno(),
                couponUseEvent != null && !TextUtils.isEmpty(couponUseEvent.getId()) ? couponUseEvent.getId() : null,
                mSelectOptionServiceId,
                fromBno,
                fromName,
                mTakeAddressDetail,
                mTakeLatLng,
                mTakeType,
                toName,
                mReturnAddressDetail,
                mReturnLatLng,
                mReturnType,
                toBno,
                pickTime,
                returnTime,
                btnDeductibleService.isChecked() ? "1" : "0",
                WMCarControlManager.getInstance().getDeviceId(),
                pickBranchType,
                returnBranchType)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<OrderInfo>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result<OrderInfo> data) {
                        closeDialog();
                        if (data.status.equals("10000")) {
                        if (data.getData() == null) {
                            return;
                        }
                        // Status "31012" shows a dialog that colours the start date, the end date
                        // and the two characters ending at "天" in the server message; in "共3天" the
                        // span covers "3天", so only a one-digit count is fully coloured.
                        if ("31012".equals(data.getData().getStatus())){
                            String msg = data.getMsg();
                            OrderInfo orderInfo = data.getData();
                            if (orderInfo == null) {
                                return;
                            }
                            SpannableString msgSpan = SpannableString.valueOf(msg);
                            SpannableString spannableStart = SpanUtils.convertStringToSpannableStringColor(msgSpan, msg.indexOf(orderInfo.getStartDate()), msg.indexOf(orderInfo.getStartDate()) + orderInfo.getStartDate().length(),getResources().getColor(R.color.getngo_162a5a));
                            SpannableString spannableEnd = SpanUtils.convertStringToSpannableStringColor(spannableStart, msg.indexOf(orderInfo.getEndDate()), msg.indexOf(orderInfo.getEndDate()) + orderInfo.getEndDate().length(),getResources().getColor(R.color.getngo_162a5a));
                            SpannableString spannableDay = SpanUtils.convertStringToSpannableStringColor(spannableEnd, msg.indexOf("天") - 1, msg.indexOf("天") + 1,getResources().getColor(R.color.getngo_162a5a));
                            CommonDialogUtil.showDialog(TravelOrderSureInfoActivity.this, "提示", spannableDay, "知道了", null);
                        }else if ("33204".equals(data.getData().getStatus())){
                                CommonDialogUtil.showDialog(mContext, "无空闲车位", "抱歉，该还车网点在还车时间无空闲车位", "确定", null);
                            }else {
                            // Any other status is a created order: other screens are told to
                            // refresh the order tip and close car selection, the ids are kept, and
                            // payment continues with the balance lookup.
                            EventBus.getDefault().post(new UpdateOrderTipEvent("06"));
                            EventBus.getDefault().post(new CloseSelectCarEvent());
                            orderId = data.data.getOrderId();
                            orderCode = data.data.getCode();
                            httpGetAccountAmountByUser(data.data.getCode());}

                        } else {
                            //系统错误
                            showToast(data.getMsg());
                        }
                    }
                }));
    }

    /**
     * Fetches the user's account amount for the two-decimal pay price (320 becomes "320.00") and
     * then opens the pay popup with that same string.
     */
    private void httpGetAccountAmountByUser(String orderCode) {
        showDialog();
        String payPrice = new DecimalFormat("0.00").format(mPayPrice);
        addSubscribe(Api.getInstance2().getAccountPayAmount(getCurrentUser().getPhone(), payPrice)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<AccountAmountInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(AccountAmountInfo data) {
                        closeDialog();
                        showPayWindow(data, payPrice, orderCode);
                    }
                }));
    }

    /**
     * Builds the payment popup on the first call only. Later calls just replay the slide-in
     * animation and show the existing window, so the amount text and the click handlers keep the
     * values captured on the first call.
     */
    private void showPayWindow(AccountAmountInfo accountAmountInfo, String payMoney, String orderCode) {
        if (pop == null) {
            pop = new PopupWindow(this);
            //取得popupwindow的view
            View view = getLayoutInflater().inflate(R.layout.view_pay_popupwindows, null);
            popLayout = (LinearLayout) view.findViewById(R.id.ll_popup);
            pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

            //设置背景透明，否则出不来弹出效果
            pop.setBackgroundDrawable(new BitmapDrawable());
            //设置SelectPicPopupWindow弹出窗体可点击
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            //设置SelectPicPopupWindow弹出窗体的视图
            pop.setContentView(view);
            //根据窗体id得到popwindow弹出窗的容器LinearLayout

            LinearLayout parent = view.findViewById(com.weldaren.R.id.parent);
            payMoneyTv = parent.findViewById(R.id.pay_money_tv);
            balanceTv = parent.findViewById(R.id.ll2_rl1_tv);
            balanceIv = parent.findViewById(R.id.ll2_rl1_iv);
            wechatIv = parent.findViewById(R.id.ll2_rl2_iv);
            alipayIv = parent.findViewById(R.id.ll2_rl3_iv);
            // Index order of imgs gives the positions clickPay uses: 0 balance, 1 wechatIv, 2
            // alipayIv.
            imgs = new ImageView[]{balanceIv, wechatIv, alipayIv};
            payMoneyTv.setText(String.format("%s元", payMoney));
            // Position 2 is selected by default.
            clickPay(2);

            // The balance row is hidden, so only positions 1 and 2 can be chosen on screen.
            parent.findViewById(R.id.ll2_rl1).setVisibility(View.GONE);

            parent.findViewById(R.id.ll1_close_iv).setOnClickListener(v -> {
                closePayPop(false);
            });
            parent.findViewById(R.id.ll2_rl1).setOnClickListener(v -> {
                // Balance payment is allowed only when the account type is "1".
                if ("1".equals(accountAmountInfo.type)) {//余额充足可点击
                    clickPay(0);
                }else {
                    showToast("余额不足，请选择其他支付方式");
                }

            });
            parent.findViewById(R.id.ll2_rl2).setOnClickListener(v -> {
                clickPay(1);
            });
            parent.findViewById(R.id.ll2_rl3).setOnClickListener(v -> {
                clickPay(2);
            });
            parent.findViewById(R.id.pay_btn).setOnClickListener(v -> {
                // Hands the fixed pay type "23" and the order code to goPay in the base activity,
                // whose result comes back through payResultSuccess or payResultFail.
                goPay("23", orderCode);
            });
            parent.findViewById(R.id.top_view).setOnClickListener(v -> {
                closePayPop(false);
            });
        }
        popLayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
        //显示窗口
        pop.showAtLocation(tvCarModle, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Does nothing unless the popup is showing. After dismissing it, when an order id exists,
     * opens the travel order detail page and finishes this screen, so leaving the popup after an
     * order is created always moves on.
     */
    private void closePayPop(boolean isPaySuccess) {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            if (popLayout != null) {
                popLayout.clearAnimation();
            }

            if (TextUtils.isEmpty(orderId)) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("orderId", orderId);
            ARouter.getInstance()
                    .build("/travel/TravelOrderInfoActivity")
                    .withString("orderId", orderId)
                    .navigation();
            finish();
        }
    }

    /**
     * Selects a payment position: returns early when it is already selected, otherwise records it
     * in currentPayPos and marks only that icon as selected.
     */
    private void clickPay(int pos) {
        if (pos == currentPayPos) {
            return;
        }
        currentPayPos = pos;
        for (int i = 0; i < imgs.length; i++) {
            if (i == pos) {
                imgs[i].setImageResource(R.drawable.common_icon_pay_p);
            } else {
                imgs[i].setImageResource(R.drawable.common_icon_pay_n);
            }
        }
    }

    /**
     * Draws the coupon row. A coupon with an id is applied through couponUseEvent with the held
     * model itself, which matches because its order number was set in httpGetCouponCount.
     * Otherwise couponNum -1 shows grey "no discount" without an arrow, 0 shows "no usable
     * coupon", and a positive count such as 3 shows "3张可用" in red.
     */
    private void initCouponLayout() {
        if (!TextUtils.isEmpty(couponUseEvent.id)) {// 使用优惠券
            couponUseEvent(couponUseEvent);
        } else if (couponUseEvent.couponNum == -1) {
            tvCouponCount.setText("无优惠");
            tvCouponCount.setTextColor(grayColor);
            ivCouponMore.setVisibility(View.GONE);
        } else if (couponUseEvent.couponNum == 0) {
            tvCouponCount.setText("无可用优惠券");
            tvCouponCount.setTextColor(textColor);
            ivCouponMore.setVisibility(View.VISIBLE);
        } else {
            tvCouponCount.setText(couponUseEvent.couponNum + "张可用");
            tvCouponCount.setTextColor(redColor);
            ivCouponMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sums the prices of the selected options and joins their ids with commas, then drops the
     * trailing comma; ids 3 and 7 priced 10 and 15 give "3,7" and 25. With nothing selected the id
     * string is empty and the sum is 0.
     */
    private void calOptionServicePrice(){
        mOptionServicePrice = 0;
        mSelectOptionServiceId="";
        for (OptionServiceModel item : mOptionDatas) {
            if (item.isSelect()) {
                mOptionServicePrice += item.getPrice();
                mSelectOptionServiceId+=item.getId()+",";
            }
        }
        if (!TextUtils.isEmpty(mSelectOptionServiceId) && mSelectOptionServiceId.endsWith(",")) {
            mSelectOptionServiceId = mSelectOptionServiceId.substring(0, mSelectOptionServiceId.length() - 1);
        }

    }

    /**
     * Receives a coupon choice on the main thread. Events are ignored unless their order number
     * equals this quote's no-deductible total as a string, and accepted fields are copied into the
     * held model rather than replacing it, so the coupon counts stay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void couponUseEvent(MaxDiscountModel event) {
        if (String.valueOf(mCalOrderInfo.getTravelTotalAmountNoDeductible()).equals(event.getOrderNo())) {
            couponUseEvent.id = event.id;
            couponUseEvent.discount = event.discount;
            couponUseEvent.amount = event.amount;
            couponUseEvent.description = event.description;
            // An empty id means the coupon was cleared, so the row is redrawn from the counts;
            // this does not loop back here, because initCouponLayout calls this method only when
            // an id is present.
            if (TextUtils.isEmpty(couponUseEvent.getId())) {
                initCouponLayout();
            } else {
                StringBuilder CouponCount = new StringBuilder(String.format(getResources()
                        .getString(R.string.share_unit_yuan_minus), couponUseEvent.getDiscount()));
                // Coupon type "4" adds its description after the discount text.
                if (String.valueOf(event.getCouponType()).equals("4")) {
                    CouponCount.append(" " + couponUseEvent.description);
                }
                tvCouponCount.setText(CouponCount);
            }
            // These lines run in both branches, so they override the colour and arrow set by
            // initCouponLayout.
            tvCouponCount.setTextColor(redColor);
            ivCouponMore.setVisibility(View.VISIBLE);
            calOrderCurrentPrice();
        }
    }

    /**
     * On a successful payment, tells other screens to refresh the order tip, then closes the popup
     * and opens the order details.
     */
    @Override
    protected void payResultSuccess(String status) {
        EventBus.getDefault().post(new UpdateOrderTipEvent("06"));
        closePayPop(true);
    }

    @Override
    protected void payResultFail(int errId, String errMsg) {
        showToast(errMsg);
    }

    /**
     * Toggles one optional service. The option sum must be recomputed before the total, because
     * calOrderCurrentPrice reads mOptionServicePrice.
     */
    @Override
    public void onItemClick(int viewId, View view, int position) {
        mOptionDatas.get(position).setSelect(!mOptionDatas.get(position).isSelect());
        mAdapter.notifyDataSetChanged();
        calOptionServicePrice();
        calOrderCurrentPrice();
    }

    /**
     * Inflates the rule body shown inside a help popup.
     */
    private View initRuleView(String content) {
        View view = LayoutInflater.from(this).inflate(R.layout.common_view_use_rule, null);
        // The content is set only when it is non-empty. Otherwise the layout's default text stays.
        if (!TextUtils.isEmpty(content)) {
            TextView tvContent = view.findViewById(R.id.tv_content);
            tvContent.setText(content);
        }
        return view;
    }

    /**
     * Help icons open a popup with the matching text from the cached config; every help icon
     * except the night one also logs an analytics event.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_time_help:
                WMAnalyticsUtils.onEvent(this, "100022");
                WMCommonDialogUtil.showPopupWindow(this,
                        initRuleView(DataUtil.getConfigInfo().getCc().getNoteOfRent()),
                        getString(R.string.travel_interval_explain)).show();
                break;
            case R.id.iv_basis_help:
                WMAnalyticsUtils.onEvent(this, "100023");
                WMCommonDialogUtil.showPopupWindow(this,
                        initRuleView(DataUtil.getConfigInfo().getCc().getBaseServiceCharge()),
                        getString(R.string.travel_basis_price)).show();
                break;
            case R.id.iv_place_help:
                WMAnalyticsUtils.onEvent(this, "100024");
                WMCommonDialogUtil.showPopupWindow(this,
                        initRuleView(DataUtil.getConfigInfo().getCc().getDiffrentPlaceReturn()),
                        getString(R.string.travel_diff_place_price)).show();
                break;
            case R.id.iv_deductible_help:
                WMAnalyticsUtils.onEvent(this, "100025");
                WMCommonDialogUtil.showPopupWindow(this,
                        initRuleView(DataUtil.getConfigInfo().getCc().getDeductibles()),
                        getString(R.string.travel_dedutible_price)).show();
                break;
            case R.id.iv_night_help:
                WMCommonDialogUtil.showPopupWindow(this,
                        initRuleView(DataUtil.getConfigInfo().getCc().getNightServiceCharge()),
                        getString(R.string.travel_night_price)).show();
                break;
            // The coupon list opens only when a coupon summary exists and its total or its count
            // is zero or more. It receives the rent price, the night price (empty when zero), the
            // order key and the current coupon id.
            case R.id.rl_coupon:
                if (couponUseEvent != null && (couponUseEvent.getTotal() >= 0 || couponUseEvent.getCouponNum() >= 0)) {
                    ARouter.getInstance()
                            .build("/getngo/CouponListActivity")
                            .withInt("page", 3)
                            .withString("type", "4")
                            .withString("price", String.valueOf(mCarRentPrice))
                            .withString("nightPrice", (mNightPrice == 0 ? "" : String.valueOf(mNightPrice)))
                            .withString("orderId",
                                    String.valueOf(mCalOrderInfo.getTravelTotalAmountNoDeductible()))
                            .withString("id", couponUseEvent != null ? couponUseEvent.getId() : "")
                            .navigation();
                }
                break;
            // Logs the chosen options and the deductible flag, then submits the order.
            case R.id.tv_submit_order:
                Map<String, String> map = new HashMap<>();
                map.put("option_sevirce", mSelectOptionServiceId);
                map.put("Z_sevirce", btnDeductibleService.isChecked() ? "1" : "0");
                WMAnalyticsUtils.onEvent(mContext, "300020", map);
                httpCreateOrder();
                break;
        }
    }
}
