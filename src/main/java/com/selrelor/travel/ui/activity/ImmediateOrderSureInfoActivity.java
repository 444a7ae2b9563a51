/*
 * Shows the confirmation screen for an immediate car rental and takes it through fee calculation,
 * coupon choice, order creation and payment. The vehicle and branch views are filled from the
 * injected parameter bean. The fee request fills mCalOrderInfo, and only after it succeeds is the
 * coupon query chained; that query feeds the payable amount in mPayPrice. Submitting creates the
 * order with the current coupon ids and opens a pay dialog for mPayPrice. Payment success,
 * declining to pay and the timeout dialog all return to the main page and finish this screen.
 * EventBus handlers update the return branch and the chosen coupon while the screen is open.
 */
package com.selrelor.travel.ui.activity;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.MaxDiscountModel;
import com.selrelor.dayango.pojo.OrderInfo;
import com.selrelor.dayango.pojo.event.UpdateOrderTipEvent;
import com.selrelor.dayango.ui.base.BaseNewPayActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.GlideImageLoader;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.travel.api.TravelApi;
import com.selrelor.travel.model.ImmediateCalOrderInfo;
import com.selrelor.travel.model.ImmediateNetPointInfo;
import com.selrelor.travel.model.ImmediateParamBean;
import com.selrelor.travel.ui.event.ImmediateBottomViewEvent;
import com.selrelor.travel.ui.event.ImmediateReturnCarSelectNetPointEvent;
import com.selrelor.travel.view.ImmediatePayDialog;
import com.view.dialog.CommonDialogUtil;
import com.view.dialog.WMCommonDialogUtil;
import com.weldaren.security.WMCarControlManager;

import ezy.ui.layout.LoadingLayout;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/travel/ImmediateOrderSureInfoActivity")
public class ImmediateOrderSureInfoActivity extends BaseNewPayActivity implements View.OnClickListener {
    /***
     * 0=租车费用 1=服务费用 2=保底费用
     */
    private static final String RENT_AMOUNT_CODE = "0";
    private static final String SERVICE_AMOUNT_CODE = "1";
    private static final String BASE_AMOUNT_CODE = "2";
    private LoadingLayout mLoadingLayout;
    private ImageView mIvCar;
    private TextView mTvCarPlate;
    private TextView mTvCarModle;
    private TextView mTvCarColor;
    private TextView mTvCarSeat;
    private TextView mTvPickupTimeHelp;
    private TextView mTvReturnCarTime;
    private TextView mTvReturnTimeHelp;
    private TextView mTvPickCity;
    private TextView mTvPickBranch;
    private TextView mTvReturnCity;
    private TextView mTvReturnBranch;
    private TextView mTvRentDetails;
    private TextView mTvRentAmount;
    private TextView mTvCouponAmount;
    private ImageView mIvCouponMore;
    private LinearLayout mLlCouponAmount;
    private TextView mTvBaseAmountDetails;
    private ImageView mImgBaseHelp;
    private TextView mTvBaseAmount;
    private LinearLayout mLlBaseAmount;
    private TextView mTvServiceAmountDetails;
    private TextView mTvServiceAmount;
    private LinearLayout mLlServiceAmount;
    private TextView mTvOrderAmount;
    private TextView mTvSubmitOrder;

    /**
     * Filled by ARouter under the extra key "ImmediateParamBean". It is read from initView onward,
     * so it must be present before the views are built. It is also mutated when a return branch is
     * picked.
     */
    @Autowired(name = "ImmediateParamBean")
    ImmediateParamBean mParamBean;
    private ImmediatePayDialog mPayDialog;

    /**
     * Result of the fee calculation. It stays null until httpCalByCreate succeeds, and the coupon
     * flow and the price calculation read it.
     */
    private ImmediateCalOrderInfo mCalOrderInfo;
    /**
     * Coupon state from the max-discount query. Its id, discount, amount and description are later
     * overwritten in place by couponUseEvent.
     */
    private MaxDiscountModel mCouponInfo;
    /**
     * Amount shown as the order total and handed to the pay dialog. Only calOrderCurrentPrice
     * assigns it, so it keeps its default of 0 until a coupon response has been processed.
     */
    private float mPayPrice;
    /**
     * Coupon ids sent with the create-order request. They are set from the max-discount result and
     * replaced by any coupon chosen later.
     */
    private String mCouponIds;
    private String mOrderId;
    private String mOrderCode;
    /**
     * Shared "0.00" formatter, assigned at the start of refreshCostInfoUI; showPayWindow relies on
     * it having been assigned there.
     */
    DecimalFormat decimalFormat;
    private float mOrderCurrentPrice;
    /**
     * Boxed rent fee from fee entry "0". It stays null until a rent entry is parsed, and
     * String.valueOf then yields "null" wherever it is sent.
     */
    private Float mCarRentPrice;

    @Override
    protected int setContentViewId() {
        return R.layout.travel_activity_immediate_order_sure_info;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle("确认订单");
        titleBar.setOnClickLeftListener((v) -> finish());
    }

    @Override
    protected void initView() {
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading);
        mIvCar = (ImageView) findViewById(R.id.iv_car);
        mTvCarPlate = (TextView) findViewById(R.id.tv_car_plate);
        mTvCarModle = (TextView) findViewById(R.id.tv_car_modle);
        mTvCarColor = (TextView) findViewById(R.id.tv_car_color);
        mTvCarSeat = (TextView) findViewById(R.id.tv_car_seat);
        mTvPickupTimeHelp = (TextView) findViewById(R.id.tv_pickup_time_help);
        mTvReturnCarTime = (TextView) findViewById(R.id.tv_return_car_time);
        mTvReturnTimeHelp = (TextView) findViewById(R.id.tv_return_time_help);
        mTvPickCity = (TextView) findViewById(R.id.tv_pick_city);
        mTvPickBranch = (TextView) findViewById(R.id.tv_pick_branch);
        mTvReturnCity = (TextView) findViewById(R.id.tv_return_city);
        mTvReturnBranch = (TextView) findViewById(R.id.tv_return_branch);
        mTvRentDetails = (TextView) findViewById(R.id.tv_rent_details);
        mTvRentAmount = (TextView) findViewById(R.id.tv_rent_amount);
        mTvCouponAmount = (TextView) findViewById(R.id.tv_coupon_amount);
        mIvCouponMore = (ImageView) findViewById(R.id.iv_coupon_more);
        mLlCouponAmount = (LinearLayout) findViewById(R.id.ll_coupon_amount);
        mTvBaseAmountDetails = (TextView) findViewById(R.id.tv_base_amount_details);
        mImgBaseHelp = (ImageView) findViewById(R.id.iv_base_help);
        mTvBaseAmount = (TextView) findViewById(R.id.tv_base_amount);
        mLlBaseAmount = (LinearLayout) findViewById(R.id.ll_base_amount);
        mTvServiceAmountDetails = (TextView) findViewById(R.id.tv_service_amount_details);
        mTvServiceAmount = (TextView) findViewById(R.id.tv_service_amount);
        mLlServiceAmount = (LinearLayout) findViewById(R.id.ll_service_amount);
        mTvOrderAmount = (TextView) findViewById(R.id.tv_order_amount);
        mTvSubmitOrder = (TextView) findViewById(R.id.tv_submit_order);

        mTvPickupTimeHelp.setOnClickListener(this);
        mTvReturnTimeHelp.setOnClickListener(this);
        mTvReturnBranch.setOnClickListener(this);
        mLlCouponAmount.setOnClickListener(this);
        mTvSubmitOrder.setOnClickListener(this);
        mImgBaseHelp.setOnClickListener(this);

        // Fills the vehicle and branch views straight from mParamBean, without waiting for any
        // network call.
        refreshVehicleAndBranch();
    }

    @Override
    protected void httpGetData() {
        // The fee request is asynchronous, so showing content here shows the static vehicle info
        // at once. The callbacks later switch the layout to error or content.
        httpCalByCreate();
        mLoadingLayout.showContent();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_base_help:
                View ruleView = initRuleView(DataUtil.getConfigInfo().getJs().getBaseRule());
                WMCommonDialogUtil.showPopupWindow(this, ruleView, getString(R.string.wm_cost_description)).show();
                break;
            case R.id.ll_coupon_amount:
                // && binds tighter than ||, so this returns when there is no coupon info, or when
                // both total and couponNum are negative. For example, total -1 with couponNum 0
                // still opens the list.
                if (mCouponInfo == null || mCouponInfo.getTotal() < 0 && mCouponInfo.getCouponNum() < 0) {
                    return;
                }
                ARouter.getInstance().build("/getngo/CouponListActivity")
                        .withInt("page", 3)
                        .withString("type", "4")
                        .withString("price", String.valueOf(mCarRentPrice))
                        .withString("nightPrice", "")
                        .withString("orderId", String.valueOf(mCalOrderInfo.getTotalAmount()))
                        .withString("id", mCouponInfo != null ? mCouponInfo.getId() : "")
                        .navigation();

                break;
            case R.id.tv_return_branch:
                PageJumpUtil.goActivity("/travel/ImmediateSelectReturnCarPointActivity");
                break;
            case R.id.tv_submit_order:
                // The order is created only after the user confirms this dialog. Cancel passes no
                // listener, so nothing is sent.
                CommonDialogUtil.showCustomDialog(this,
                        getResources().getString(R.string.wm_tip),
                        "请在支付成功后15分钟内取车，超时则自动开始计时，提前还车不退费",
                        "确认提交",
                        getResources().getString(R.string.wm_cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                httpCreateOrder();
                            }
                        }, null);

                break;
            default:
                break;
        }
    }
    /**
     * Inflates the rule layout used for the base-fee help popup.
     */
    private View initRuleView(String content) {
        View view = LayoutInflater.from(this).inflate(R.layout.common_view_use_rule, null);
        // Content is set only when the rule passed in is non-empty. Otherwise the layout's default
        // text remains.
        if(!TextUtils.isEmpty(content)){
            TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvContent.setText(content);
        }
        return view;
    }

    /**
     * Fills vehicle, pick-up and return views plus the expected return time from the parameter
     * bean. mParamBean must be non-null here.
     */
    private void refreshVehicleAndBranch() {
        if(!TextUtils.isEmpty(mParamBean.getVehicleImg())) {
            GlideImageLoader.loadSmallImage(this, mIvCar, mParamBean.getVehicleImg());  //车辆图片
        }
        mTvCarPlate.setText(mParamBean.getVehiclePlate());  //车牌
        mTvCarModle.setText(mParamBean.getVehicleType());   //车辆型号
        mTvCarColor.setText(mParamBean.getVehicleColor());  //车辆颜色
        mTvCarSeat.setText(mParamBean.getVehicleSeat());    //车辆座位数

        mTvPickCity.setText(mParamBean.getPickCity());  //取车城市
        mTvPickBranch.setText(mParamBean.getPickBranch());  //取车网点

        //取还车网点相同
        if(TextUtils.isEmpty(mParamBean.getReturnCity())|| TextUtils.isEmpty(mParamBean.getReturnBranch())){
            mTvReturnCity.setText(mParamBean.getPickCity());
        }else{
            mTvReturnCity.setText(mParamBean.getReturnCity());    //还车城市
            mTvReturnBranch.setText(mParamBean.getReturnBranch());      //还车网点
        }
        // Return time is now plus rentTime parsed as milliseconds; for example, rentTime "7200000"
        // shows a time two hours ahead. A non-numeric rentTime throws NumberFormatException.
        mTvReturnCarTime.setText(DateUtils.formatOrderCountTime10(System.currentTimeMillis() + Long.parseLong(mParamBean.getRentTime())));   //还车时间

    }

    /**
     * 网络请求计算订单费用
     */
    private void httpCalByCreate() {
        // The start and end times are taken fresh at request time. httpCreateOrder recomputes
        // them, so the two requests can differ by the time spent on this screen.
        long time = System.currentTimeMillis();
        long returnTime = Long.parseLong(mParamBean.getRentTime()) + time;
        addSubscribe(TravelApi.getInstance().calBycreateImmediately(
                mParamBean.getPickBranchCityCode(), String.valueOf(time), String.valueOf(returnTime), mParamBean.getVehicleModel(), "",false, "")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<ImmediateCalOrderInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        // Chooses the error text: a no-network message when offline, otherwise the
                        // exception message. Either way the whole page is replaced by the error
                        // view.
                        super.onError(e);
                        if (!AppUtils.isNetworkConnected(ImmediateOrderSureInfoActivity.this)) {
                            mLoadingLayout.setErrorText(getString(com.selrelor.dayango.R.string.http_no_net));
                        } else {
                            mLoadingLayout.setErrorText(e.getMessage());
                        }
                        mLoadingLayout.showError();
                    }

                    @Override
                    public void onNext(ImmediateCalOrderInfo data) {
                        mCalOrderInfo = data;
                        refreshCostInfoUI();
                        mLoadingLayout.showContent();
                        // The coupon query runs only after fees arrive, because it needs
                        // mCarRentPrice and later mCalOrderInfo.
                        httpGetCouponCount();
                    }
                }));
    }

    /**
     * 刷新费用信息
     */
    private void refreshCostInfoUI() {
        // feeMap maps "0", "1" and "2" to JSON arrays. Index 0 holds the amount and index 1 the
        // detail text. A key that is missing gives a null array, and the matching row is handled
        // below.
        decimalFormat = new DecimalFormat("0.00");
        if(mCalOrderInfo.getFeeMap()==null){
            return;
        }
        JsonArray rentCostBean = mCalOrderInfo.getFeeMap().getAsJsonArray(RENT_AMOUNT_CODE);
        if (rentCostBean != null) {
            // The rent price is kept for the coupon query and the coupon list. If there is no rent
            // entry, it stays null and no rent amount is displayed.
            mCarRentPrice = rentCostBean.get(0).getAsFloat();
            mTvRentAmount.setText(String.format("%s元", decimalFormat.format(rentCostBean.get(0).getAsFloat())));
            mTvRentDetails.setText(String.format("%s", rentCostBean.get(1).getAsString()));
        }

        JsonArray serviceCostBean = mCalOrderInfo.getFeeMap().getAsJsonArray(SERVICE_AMOUNT_CODE);
        if (serviceCostBean != null) {
            mLlServiceAmount.setVisibility(View.VISIBLE);
            mTvServiceAmount.setText(String.format("%s元", decimalFormat.format(serviceCostBean.get(0).getAsFloat())));
            mTvServiceAmountDetails.setText(String.format("%s", serviceCostBean.get(1).getAsString()));
        } else {
            mLlServiceAmount.setVisibility(View.GONE);
        }

        JsonArray baseCostBean = mCalOrderInfo.getFeeMap().getAsJsonArray(BASE_AMOUNT_CODE);
        if (baseCostBean != null) {
            // The base fee row appears only for a positive amount. For example, ["0", "..."] hides
            // the row just like a missing entry.
            if (baseCostBean.get(0).getAsFloat() > 0) {
                mLlBaseAmount.setVisibility(View.VISIBLE);
                mTvBaseAmount.setText(String.format("%s元", decimalFormat.format(baseCostBean.get(0).getAsFloat())));
                mTvBaseAmountDetails.setText(String.format("%s", baseCostBean.get(1).getAsString()));
            } else {
                mLlBaseAmount.setVisibility(View.GONE);
            }
        } else {
            mLlBaseAmount.setVisibility(View.GONE);
        }
    }

    /**
     * 请求当前时间最大优惠券数量
     */
    private void httpGetCouponCount() {

        // Asks for the best coupon for the current rent price. Its result decides the coupon row
        // and the payable amount.
        addSubscribe(Api.getInstance2().maxDiscount("4", "0", String.valueOf(mCarRentPrice), "0", "", "")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<MaxDiscountModel>(this) {
                    @Override
                    public void onError(Throwable e) {

                        super.onError(e);
                        // On failure the page stays usable. mCouponInfo stays null, so no coupon
                        // is applied, and mPayPrice is not recomputed.
                        mLoadingLayout.setErrorText(getString(com.selrelor.dayango.R.string.http_no_net));
                        mLoadingLayout.showContent();

                    }

                    @Override
                    public void onNext(MaxDiscountModel couponInfo) {
                        mCouponInfo = couponInfo;
                        // The coupon row is refreshed before orderNo is stamped, and that refresh
                        // also computes mPayPrice.
                        refreshCouponInfoUI();
                        // The total amount as a string becomes the order key that couponUseEvent
                        // checks later.
                        mCouponInfo.setOrderNo(String.valueOf(mCalOrderInfo.getTotalAmount()));
                        mCouponIds = mCouponInfo.getId();

                        mLoadingLayout.showContent();


                    }
                }));
    }

    /**
     * Applies a return branch picked on the branch selection page. It updates both the views and
     * the bean fields that httpCreateOrder sends, including toBno. Fees are not recalculated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectReturnBranchEvent(ImmediateReturnCarSelectNetPointEvent event) {
        ImmediateNetPointInfo pointInfo = event.mNetPointInfo;
        if (pointInfo == null) {
            return;
        }
        mParamBean.setReturnCity(pointInfo.cityName);
        mParamBean.setReturnBranch(pointInfo.name);
        mParamBean.setToBno(pointInfo.bno);
        mTvReturnBranch.setText(pointInfo.name);
        mTvReturnCity.setText(pointInfo.cityName);

    }
    //选择优惠券后回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void couponUseEvent(MaxDiscountModel event) {
        // Ignores coupon events that arrive before fees exist or that carry no data.
        if (mCalOrderInfo == null || event == null) {
            return;
        }
        // The ids are replaced before the order-key check. A mismatched event therefore still
        // changes what httpCreateOrder sends, but not what is displayed.
        mCouponIds = event.id;
        // The displayed coupon and price update only when the event's order number equals the
        // current total amount as text.
        if(String.valueOf(mCalOrderInfo.getTotalAmount()).equals(event.getOrderNo())){
            if(mCouponInfo != null){
                mCouponInfo.id = event.id;
                mCouponInfo.discount = event.discount;
                mCouponInfo.amount = event.amount;
                mCouponInfo.description = event.description;
                refreshCouponInfoUI();
            }
        }
    }
    /**
     * 刷新优惠券信息
     */
    private void refreshCouponInfoUI() {

        // Exactly one of four states is shown: a coupon id is present, couponNum -1, couponNum 0,
        // or any other count. Each sets the text, its color and the arrow visibility.
        if (!TextUtils.isEmpty(mCouponInfo.getId())) {  //是否选择优惠券
            StringBuilder CouponCount =
                    new StringBuilder(String.format(getResources().getString(R.string.share_unit_yuan_minus),
                            mCouponInfo.getDiscount()));
            // For coupon type 4 the description is appended after the discount text.
            if(String.valueOf(mCouponInfo.getCouponType()).equals("4")){
                CouponCount.append(" "+mCouponInfo.description);
            }
            mTvCouponAmount.setText(CouponCount);
            mTvCouponAmount.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_ff384a));
            mIvCouponMore.setVisibility(View.VISIBLE);
        } else if (mCouponInfo.couponNum == -1) { //未选择优惠券并且无可用优惠券
            mTvCouponAmount.setText("无优惠");
            mTvCouponAmount.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_9e9e9e));
            mIvCouponMore.setVisibility(View.GONE);
        } else if (mCouponInfo.couponNum == 0) { // 无可用优惠券无可用优惠
            mTvCouponAmount.setText("无可用优惠券");
            mTvCouponAmount.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_212121));
            mIvCouponMore.setVisibility(View.VISIBLE);
        } else {   //未选择券 有可用优惠券
            mTvCouponAmount.setText(mCouponInfo.couponNum + "张可用");
            mTvCouponAmount.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_ff384a));
            mIvCouponMore.setVisibility(View.VISIBLE);

        }
        // Every coupon refresh recomputes the payable total, which keeps it in step with the
        // displayed coupon.
        calOrderCurrentPrice();
    }
    /**
     * 计算当前优惠后实际操作金额
     */
    private void calOrderCurrentPrice() {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // Without a selected coupon id the payable amount is the full total. Otherwise the
        // discount is subtracted; for example, total 58.5 with discount 10 gives "48.50".
        if (mCouponInfo == null || TextUtils.isEmpty(mCouponInfo.getId())) {
            mPayPrice = mCalOrderInfo.getTotalAmount();
        } else {
            mPayPrice = mCalOrderInfo.getTotalAmount() - (float)mCouponInfo.getDiscount();
        }
        mTvOrderAmount.setText(String.format(getString(R.string.wm_yuan_string),decimalFormat.format(mPayPrice)));
    }
    /**
     * 创建订单
     */
    private void httpCreateOrder() {
        long time = System.currentTimeMillis();
        long returnTime = Long.parseLong(mParamBean.getRentTime()) + time;
        // The progress dialog is closed in both onNext and onError, so every outcome dismisses it.
        showDialog();
        // Sends the device id, the time window, the branch names and their bno values, the coupon
        // ids, the city codes, the vehicle model and the vehicle SN.
        addSubscribe(TravelApi.getInstance().createOrderImmediately( WMCarControlManager.getInstance().getDeviceId(),
                String.valueOf(time), mParamBean.getPickBranch(), String.valueOf(returnTime), mParamBean.getReturnBranch(), mCouponIds, mParamBean.getPickBranchCityCode()
                , mParamBean.getVehicleModel(), "bd", mParamBean.getVehicleSn(), mParamBean.getFromBno(), mParamBean.getToBno(), DataUtil.getLocInfo().getOriginalCityCode())
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<OrderInfo>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        showToast(e.getMessage());
                        closeDialog();
                        
                    }

                    @Override
                    public void onNext(Result<OrderInfo> data) {
                        closeDialog();
                        // Outer status "10000" with data means the request was accepted. An inner
                        // status of "37103" then shows a notice instead of starting payment.
                        if (data.status.equals("10000") && data.data!=null) {
                                if("37103".equals(data.getData().getStatus())){
                                    CommonDialogUtil.showDialog(mContext, "温馨提示", data.getData().getMsg() ,"我知道了",null);
                                }else{
                                    mOrderId = data.data.getOrderId();
                                    mOrderCode = data.data.getCode();
                                    // Notifies listeners that an order now exists before the
                                    // payment dialog opens. The same event is posted again on pay
                                    // success.
                                    EventBus.getDefault().post(new UpdateOrderTipEvent("06"));
                                    showPayWindow(mPayPrice + "",mOrderCode);
                                }
                        }else if("37103".equals(data.getStatus())){
                            CommonDialogUtil.showDialog(ImmediateOrderSureInfoActivity.this, "温馨提示", data.getMsg(), "我知道了", null);
                        }else{
                            showToast(data.getMsg());
                        }


                    }
                }));
    }

    /**
     * Builds the pay dialog once and reuses it while mPayDialog is non-null. Its callbacks capture
     * the orderCode from the call that created it.
     */
    private void showPayWindow(String payMoney, String orderCode) {
        if (mPayDialog == null) {
            mPayDialog = new ImmediatePayDialog(this);
            mPayDialog.setTitle("确认支付");
            mPayDialog.setBottomBtnText("立即支付", new ImmediatePayDialog.BottomBtnClickCallback() {
                @Override
                public void onPay(int payMode) {
                    if (payMode == 0) {
                        // currentPayPos belongs to the base pay activity: mode 0 maps to 1, and
                        // any other mode maps to 2 before goPay starts the payment.
                        currentPayPos = 1;
                    } else {
                        currentPayPos = 2;
                    }
                    goPay("23",orderCode);
                }

                @Override
                public void onPayOverTime() {
                    // Skips the timeout notice when the activity is already finishing, so a dialog
                    // is not attached to a closing window.
                    if (isFinishing()) {
                        return;
                    }
                    CommonDialogUtil.showCustomNoCancelDialog(ImmediateOrderSureInfoActivity.this,
                            "取消订单通知",
                            "您在规定时间内未支付，\n订单已自动取消",
                            getResources().getString(R.string.wm_know), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Leaves the screen, then posts the bottom-view event that
                                    // marks the order as unpaid and timed out.
                                    closePayDialog();
                                    //这里关掉
                                    ImmediateBottomViewEvent messageEvent = new ImmediateBottomViewEvent("5_7","未支付 > 订单超时");
                                    EventBus.getDefault().post(messageEvent);
                                }
                            });
                }

                @Override
                public void onNotPay() {
                    closePayDialog();
                }
            });

        }
        // payMoney comes from a float, so "48.5" is parsed back and shown as "48.50" using the
        // shared formatter.
        mPayDialog.setPayAmount(String.format(getString(R.string.wm_yuan_string),
                decimalFormat.format(Double.parseDouble(payMoney))));
        mPayDialog.showPayDialog();
    }

    /**
     * Dismisses the dialog and drops it, then opens the main page and finishes this activity. It
     * is called on pay success, when the user declines to pay, and after the timeout notice.
     */
    private void closePayDialog() {
        if (mPayDialog != null) {
            mPayDialog.dismissPayDialog();
        }
        mPayDialog = null;
        PageJumpUtil.goActivity("/getngo/MainActivity");
        finish();
    }

    @Override
    protected void payResultSuccess(String status) {
        EventBus.getDefault().post(new UpdateOrderTipEvent("06"));
        closePayDialog();
    }

    @Override
    protected void payResultFail(int errId, String errMsg) {
        showToast(errMsg);
    }

}
