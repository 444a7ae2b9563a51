/*
 * Shows one car-rental order in detail and handles the actions open to it. queryOrderInfo fetches
 * the order by mOrderId and stores it in mDriveOrderInfo, then refreshUI redraws the status
 * header, car and trip block, fee block and bottom action bars, each choosing what to show from
 * the status string. A MyHandler loop ticks once a second and lowers the shared countTime to drive
 * the pay, pickup or return countdown. Payment goes through a balance query and a reusable
 * PopupWindow, and cancelling goes through a dialog or a tips request. EventBus events and pay
 * callbacks re-query the order so the screen follows the server.
 */
package com.selrelor.drive.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.google.gson.JsonArray;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.component.CommonBoldSpan;
import com.selrelor.dayango.config.Constants;
import com.selrelor.dayango.config.H5Config;
import com.selrelor.dayango.pojo.AccountAmountInfo;
import com.selrelor.dayango.pojo.WmLngLatInfo;
import com.selrelor.dayango.pojo.event.OrderCancelEvent;
import com.selrelor.dayango.pojo.event.PaySuccessEvent;
import com.selrelor.dayango.pojo.event.PushFinishAuthOrderEvent;
import com.selrelor.dayango.pojo.event.PushRSAuthOrderEvent;
import com.selrelor.dayango.pojo.event.UpdateOrderListEvent;
import com.selrelor.dayango.pojo.event.UpdateOrderTipEvent;
import com.selrelor.dayango.ui.base.BaseNewPayActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.GlideImageLoader;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.NaviUtils;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.dayango.util.PhoneUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.drive.api.DriveApi;
import com.selrelor.drive.entity.DriveOrderInfo;
import com.selrelor.drive.entity.DriveVehicleListInfo;
import com.selrelor.drive.event.UpdateDriveOrderEvent;
import com.view.dialog.CommonDialogUtil;
import com.view.dialog.WMCommonDialogUtil;
import com.view.dialog.WMNaviPopupWindow;

import ezy.ui.layout.LoadingLayout;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Routed as "/drive/DriveOrderInfoActivity"; a caller supplies the order id as the "orderId"
 * extra, and every request and event handler below works on that single id.
 */
@Route(path = "/drive/DriveOrderInfoActivity")
public class DriveOrderInfoActivity extends BaseNewPayActivity implements View.OnClickListener {
    /**
     * Message what codes for MyHandler, one per countdown; refreshTopUI removes all three before
     * starting a new one, so after each refresh at most one countdown loop is queued.
     */
    private static final int REFUSH_ORDER_PAY_TIME = 0;
    private static final int REFUSH_ORDER_TAKE_TIME = 1;
    private static final int REFUSH_ORDER_RETURN_TIME = 2;

    /**
     * Created with the activity; it holds the activity only weakly, so pending delayed ticks do
     * not keep a finished activity reachable.
     */
    private final MyHandler mHandler = new MyHandler(this);
    /**
     * Injected by ARouter from the "orderId" route extra; used by every query and cancel request
     * and by the events this screen posts.
     */
    @Autowired(name = "orderId")
    String mOrderId;
    /**
     * Milliseconds left (positive) or already passed (negative) for whichever countdown is
     * running; the three handler branches share it, and each tick subtracts 1000.
     */
    private long countTime;
    private LoadingLayout loadingLayout;
    private SwipeRefreshLayout layoutRefresh;
    private TextView tvOrderTip;
    private LinearLayout llOrderStatus;
    private TextView tvOrderStatus, tvOrderInformation;
    private ImageView ivCar;
    private ImageView ivTakeNavigate, ivReturnNavigate;
    private TextView tvCarModle, tvCarGear, tvCarSeat, tvCarDisplacement, tvCarTips;
    private TextView tvPickUpTime, tvPickUpBranch, tvPickUpCity, tvReturnTime, tvRetrunBranch, tvReturnCity, tvUseCarTime;
    private LinearLayout llActualReturnCar, llUseOvertime;
    private TextView tvActualReturnTime, tvUseOvertime;
    private TextView tvRentTime;
    private RelativeLayout rlOvertimeCost;
    private TextView tvTotalCost, tvRentCost, tvOvertimeCost, tvCostExplain, tvCouponCount;
    private TextView tvOrderNum, tvOrderTime, tvServiceTel, tvPayMode;
    /**
     * Parsed from the order's vehicleInfo JSON in refreshUI; if that string is empty or fails to
     * parse, the value from the previous refresh stays.
     */
    private DriveVehicleListInfo vehicleListInfo;
    private RelativeLayout mRlOverTimeView;
    private TextView tvOverTimePrice, mTvPayPrice, mTvCancleOrder, mTvToPay, mTvOvertimeToPay;
    private RelativeLayout rlNotPay, rlWaitPickup, rlOvertime;
    private TextView mTvNoPayCancle;
    private TextView tvCarColor;
    private ImageView ivOvertimeHelp, ivOvertimeHelps;

    /**
     * Built lazily on the first showPayWindow call and reused afterwards; it is null until then,
     * which closePayPop checks.
     */
    private PopupWindow pop;
    private LinearLayout popLayout;
    private TextView payMoneyTv, balanceTv;
    private ImageView balanceIv, wechatIv, alipayIv;
    /**
     * Selection icons in the index order balance, wechat, alipay, matching the pos passed to
     * clickPay (0, 1, 2).
     */
    private ImageView[] imgs;

    /**
     * Latest order returned by queryOrderInfo; every refresh method and click handler reads it, so
     * they rely on a successful query having already run.
     */
    private DriveOrderInfo mDriveOrderInfo;

    @Override
    protected void initVariable() {
        LogUtil.logJsonDebug("mOrderId:" + mOrderId);
    }

    /**
     * Any OrderCancelEvent this screen receives cancels mOrderId straight away, with no
     * confirmation dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelResult(OrderCancelEvent pushPickReturnCarEvent) {//直接取消订单
        httpCancelDriveOrder();
    }

    /**
     * PushFinishAuthOrderEvent and PushRSAuthOrderEvent are both answered only by re-querying,
     * which redraws the screen and restarts the countdown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushFinishAuthOrderEvent(PushFinishAuthOrderEvent pushFinishAuthOrderEvent) {
        queryOrderInfo(mOrderId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushRSAuthOrderEvent(PushRSAuthOrderEvent pushFinishAuthOrderEvent) {
        queryOrderInfo(mOrderId);
    }

    /**
     * Reacts only to order type "12", the same type this screen posts; it closes the pay popup
     * first so an outdated amount is not left open, then re-queries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderTipEvent(UpdateOrderTipEvent updateOrderTipEvent) {
        if ("12".equals(updateOrderTipEvent.getOrderType())) {
            closePayPop();
            queryOrderInfo(mOrderId);
        }

    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_order_driver_info;
    }

    @Override
    protected void initTitle() {
        // The left button finishes the activity; the right text opens the rule explanation web
        // page.
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_order_detail));
        titleBar.setOnClickLeftListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightText(getString(R.string.wm_rule_explain), new OnClickListener() {
            @Override
            public void onClick(View v) {
                PageJumpUtil.goWebUrl(DriveOrderInfoActivity.this, getString(R.string.wm_drive_rule_explain), H5Config.H5_DRIVE_RULE, "useCarRule", false, false);
            }
        });
    }

    @Override
    protected void initView() {
        // Content is shown at once; the error state appears only after queryOrderInfo fails.
        loadingLayout = findViewById(R.id.loading);
        loadingLayout.showContent();
        // The retry button shows the loading state and requests the order again.
        loadingLayout.setRetryListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                queryOrderInfo(mOrderId);
            }
        });
        layoutRefresh = findViewById(R.id.layout_refresh);
        layoutRefresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.getngo_212121));
        // Pull-to-refresh re-queries the order; both callbacks of queryOrderInfo stop the spinner.
        layoutRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryOrderInfo(mOrderId);
            }
        });
        tvOrderTip = findViewById(R.id.tv_order_tip);
        llOrderStatus = findViewById(R.id.ll_order_status);
        tvOrderStatus = findViewById(R.id.tv_order_status);
        tvOrderInformation = findViewById(R.id.tv_order_information);
        ivCar = findViewById(R.id.iv_car);
        ivTakeNavigate = findViewById(R.id.iv_take_navigate);
        ivReturnNavigate = findViewById(R.id.iv_return_navigate);
        // The navigation icons and the bottom bar buttons all route to this activity's onClick,
        // which switches on the view id.
        ivTakeNavigate.setOnClickListener(this);
        ivReturnNavigate.setOnClickListener(this);
        tvCarModle = findViewById(R.id.tv_car_modle);
        tvCarGear = findViewById(R.id.tv_car_gear);
        tvCarSeat = findViewById(R.id.tv_car_seat);
        tvCarDisplacement = findViewById(R.id.tv_car_displacement);
        tvCarTips = findViewById(R.id.tv_car_tips);
        tvCarColor = findViewById(R.id.tv_car_color);
        tvPickUpTime = findViewById(R.id.tv_pickup_time);
        tvPickUpBranch = findViewById(R.id.tv_pickup_branch);
        tvPickUpCity = findViewById(R.id.tv_pickup_city);
        tvReturnTime = findViewById(R.id.tv_return_time);
        tvRetrunBranch = findViewById(R.id.tv_return_branch);
        tvReturnCity = findViewById(R.id.tv_return_city);
        tvUseCarTime = findViewById(R.id.tv_use_car_time);
        tvActualReturnTime = findViewById(R.id.tv_actual_return_time);
        tvUseOvertime = findViewById(R.id.tv_use_overtime);
        llActualReturnCar = findViewById(R.id.ll_actual_return_car);
        llUseOvertime = findViewById(R.id.ll_use_overtime);
        rlOvertimeCost = findViewById(R.id.rl_overtime_cost);
        tvRentCost = findViewById(R.id.tv_rent_cost);
        tvRentTime = findViewById(R.id.tv_rent_time);
        tvCostExplain = findViewById(R.id.tv_cost_explain);
        tvTotalCost = findViewById(R.id.tv_total_cost);
        tvCouponCount = findViewById(R.id.tv_coupon_count);
        tvOvertimeCost = findViewById(R.id.tv_overtime_cost);
        tvOrderNum = findViewById(R.id.tv_order_number);
        tvOrderTime = findViewById(R.id.tv_order_time);
        tvServiceTel = findViewById(R.id.tv_service_tel);
        tvPayMode = findViewById(R.id.tv_pay_mode);
        mRlOverTimeView = findViewById(R.id.rl_overtime_view);
        ivOvertimeHelp = findViewById(R.id.iv_overtime_help);
        ivOvertimeHelps = findViewById(R.id.iv_overtime_helps);
        tvOverTimePrice = findViewById(R.id.tv_overtime_price);
        rlNotPay = findViewById(R.id.rl_not_pay);
        mTvToPay = findViewById(R.id.tv_to_pay);
        mTvNoPayCancle = findViewById(R.id.btn_notpay_cancle_order);

        rlWaitPickup = findViewById(R.id.rl_wait_pickup);
        mTvCancleOrder = findViewById(R.id.tv_wait_cancle_order);

        rlOvertime = findViewById(R.id.rl_overtime);
        mTvPayPrice = findViewById(R.id.tv_pay_price);
        mTvOvertimeToPay = findViewById(R.id.tv_overtime_to_pay);
        mTvToPay.setOnClickListener(this);
        mTvNoPayCancle.setOnClickListener(this);
        mTvCancleOrder.setOnClickListener(this);
        mTvOvertimeToPay.setOnClickListener(this);
        ivOvertimeHelp.setOnClickListener(this);
        ivOvertimeHelps.setOnClickListener(this);


    }

    @Override
    protected void httpGetData() {
        queryOrderInfo(mOrderId);
    }

    /**
     * Shares its name with the UpdateOrderTipEvent handler; EventBus dispatches by parameter type,
     * so this one handles UpdateDriveOrderEvent and, unlike the other, leaves the pay popup as it
     * is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderTipEvent(UpdateDriveOrderEvent updateOrderTipEvent) {
        if ("12".equals(updateOrderTipEvent.getOrderType())) {
            queryOrderInfo(mOrderId);
        }

    }


    /**
     * Does nothing until an order has been loaded. The vehicle JSON is parsed first because
     * refreshCarInfoUI reads vehicleListInfo; parse errors are swallowed so the rest of the screen
     * still draws.
     */
    private void refreshUI() {
        if (mDriveOrderInfo == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(mDriveOrderInfo.getOrderInfo().getVehicleInfo())) {
                vehicleListInfo = JSON.parseObject(mDriveOrderInfo.getOrderInfo().getVehicleInfo(), DriveVehicleListInfo.class);
            }
        } catch (Exception e) {

        }
        // All four steps read the same mDriveOrderInfo, and each one sets only its own block of
        // views.
        refreshTopUI();
        refreshCarInfoUI();
        refreshOrderInfoUI();
        refreshBottomUI();
    }

    /**
     * Clearing queued ticks and countTime first keeps each refresh from adding a loop; two loops
     * would both subtract from countTime and run the countdown at double speed.
     */
    private void refreshTopUI() {
        if (mHandler != null) {
            mHandler.removeMessages(REFUSH_ORDER_PAY_TIME);
            mHandler.removeMessages(REFUSH_ORDER_TAKE_TIME);
            mHandler.removeMessages(REFUSH_ORDER_RETURN_TIME);
            countTime = 0;
        }
        // The tip row is hidden by default and shown again only for statuses "1" and "2" below.
        findViewById(R.id.ll_order_tip).setVisibility(View.GONE);
        // A status string that matches no case leaves the status texts unchanged and starts no
        // countdown.
        switch (mDriveOrderInfo.getOrderInfo().getStatus()) {
            case "0":  // 0 未支付
                tvOrderStatus.setText("等待支付");
                //15分钟倒计时
            {
                LogUtil.logJsonPrimary(Long.parseLong(mDriveOrderInfo.getOrderInfo().getOrderTime()) + 900000L + "  -  " + mDriveOrderInfo.getOrderInfo().getCurrentTime());
                // The deadline is the order time plus 900000 ms (15 minutes). Example: order time
                // 1,000,000 and current time 1,600,000 give countTime 300,000, a five-minute
                // countdown. An empty or non-numeric order time makes Long.parseLong throw
                // NumberFormatException.
                countTime = Long.parseLong(mDriveOrderInfo.getOrderInfo().getOrderTime()) + 900000L - mDriveOrderInfo.getOrderInfo().getCurrentTime();
                // When the window has already passed, no tick is queued, so no handler-driven
                // re-query happens from here.
                if (countTime > 0) {
                    mHandler.sendEmptyMessage(REFUSH_ORDER_PAY_TIME);
                }
            }
            break;
            case "1": // 1 已支付
                tvOrderStatus.setText("等待取车");

                findViewById(R.id.ll_order_tip).setVisibility(View.VISIBLE);
                tvOrderTip.setText(DataUtil.getConfigInfo().getTgTipOne());
                {
                    // Started even when countTime is already negative, so the handler goes
                    // straight to the overdue message.
                    countTime = Long.parseLong(mDriveOrderInfo.getOrderInfo().getPlanPickTime()) - mDriveOrderInfo.getOrderInfo().getCurrentTime();
                    mHandler.sendEmptyMessage(REFUSH_ORDER_TAKE_TIME);
                }
                break;
            case "2":
                tvOrderStatus.setText("订单进行中");
                findViewById(R.id.ll_order_tip).setVisibility(View.VISIBLE);
                tvOrderTip.setText(DataUtil.getConfigInfo().getTgTipTwo());
                {
                    // Counts down to the planned return time; once countTime is past zero, the
                    // handler switches to the overdue text and keeps ticking.
                    countTime = Long.parseLong(mDriveOrderInfo.getOrderInfo().getPlanReturnTime()) - mDriveOrderInfo.getOrderInfo().getCurrentTime();
                    mHandler.sendEmptyMessage(REFUSH_ORDER_RETURN_TIME);
                }
                break;
            case "6":
            case "3": // 3 已还车
                tvOrderStatus.setText("订单已完成");
                tvOrderInformation.setText(mDriveOrderInfo.getOrderInfo().getTopHints());
                break;
            case "4": // 4 已取消
                tvOrderStatus.setText("订单已取消");
                tvOrderInformation.setText(mDriveOrderInfo.getOrderInfo().getTopHints());
                break;
            case "5":
                tvOrderStatus.setText("订单已取消");
                tvOrderInformation.setText(mDriveOrderInfo.getOrderInfo().getTopHints());
                break;
            case "8": // 8 待支付超时费用
                tvOrderStatus.setText("需支付超时费用");
                // Status "8" shows the formatted actual return time and the server's overtime text
                // instead of a countdown.
                tvOrderInformation.setText(String.format("您的实际还车时间为%s，已超时还车%s", DateUtils.formatTimes6(mDriveOrderInfo.getOrderInfo().getReturnTime()), mDriveOrderInfo.getOrderInfo().getOverTimes()));
                break;
            case "7":
                tvOrderStatus.setText("订单进行中");
                // Status "7" writes the order's top prompt into the tip text and runs the same
                // return countdown as "2".
                tvOrderTip.setText(mDriveOrderInfo.getOrderInfo().getTopPrompt());
                {
                    countTime = Long.parseLong(mDriveOrderInfo.getOrderInfo().getPlanReturnTime()) - mDriveOrderInfo.getOrderInfo().getCurrentTime();
                    mHandler.sendEmptyMessage(REFUSH_ORDER_RETURN_TIME);
                }
                break;
        }
    }

    private void refreshCarInfoUI() {
        // Car details are drawn only when the vehicle JSON was parsed; the trip fields below are
        // drawn either way.
        if (vehicleListInfo != null) {
            if (!TextUtils.isEmpty(vehicleListInfo.getSmallImg())) {
                GlideImageLoader.loadSmallImage(this, ivCar, vehicleListInfo.getSmallImg());
            }
            tvCarModle.setText(vehicleListInfo.getModel() + vehicleListInfo.getSeries());
            tvCarGear.setText(vehicleListInfo.getGear());
            tvCarSeat.setText(vehicleListInfo.getSeat());
            tvCarDisplacement.setText(vehicleListInfo.getVolume());

            // A plate number means a car is assigned, so the plate is shown with its colour on the
            // plate background. Without one, statuses "0", "4", "5" and "6" hide the tip, and
            // every other status shows the orange "vehicle preparing" label.
            if (!TextUtils.isEmpty(vehicleListInfo.getVno())) {
                tvCarTips.setText(vehicleListInfo.getVno());
                tvCarColor.setText(vehicleListInfo.getColor());
                tvCarColor.setVisibility(View.VISIBLE);
                tvCarTips.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_212121));
                tvCarTips.setBackgroundColor(ContextCompat.getColor(mContext, R.color.auth_order_have_vchno_bg));
                tvCarTips.setVisibility(View.VISIBLE);
            } else {
                tvCarColor.setVisibility(View.GONE);
                if ("4".equals(mDriveOrderInfo.getOrderInfo().getStatus()) ||
                        "0".equals(mDriveOrderInfo.getOrderInfo().getStatus()) ||
                        "6".equals(mDriveOrderInfo.getOrderInfo().getStatus()) ||
                        "5".equals(mDriveOrderInfo.getOrderInfo().getStatus())) {
                    tvCarTips.setVisibility(View.GONE);
                } else {
                    tvCarTips.setText("车辆准备中...");
                    tvCarTips.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_ffffff));
                    tvCarTips.setBackgroundColor(ContextCompat.getColor(mContext, R.color.getngo_f5a623));
                    tvCarTips.setVisibility(View.VISIBLE);
                }

            }
        }

        tvPickUpTime.setText(DateUtils.formatOrderTime(mDriveOrderInfo.getOrderInfo().getPlanPickTime()));
        tvPickUpBranch.setText(mDriveOrderInfo.getOrderInfo().getPickBranch());
        tvPickUpCity.setText(mDriveOrderInfo.getOrderBranchModel().getFromCityName());
        tvReturnCity.setText(mDriveOrderInfo.getOrderBranchModel().getToCityName());
        tvReturnTime.setText(DateUtils.formatOrderTime(mDriveOrderInfo.getOrderInfo().getPlanReturnTime()));
        tvRetrunBranch.setText(mDriveOrderInfo.getOrderInfo().getReturnBranch());
        tvUseCarTime.setText("共计72小时");
        tvPickUpTime.setText(DateUtils.formatOrderTime(mDriveOrderInfo.getOrderInfo().getPlanPickTime()));

        // The actual-return and overtime rows are set only for status "3"; for other statuses
        // their visibility stays as the layout or an earlier refresh left it.
        if ("3".equals(mDriveOrderInfo.getOrderInfo().getStatus())) {
            if (TextUtils.isEmpty(mDriveOrderInfo.getOrderInfo().getReturnTime()) || TextUtils
                    .isEmpty(mDriveOrderInfo.getOrderInfo().getPlanReturnTime())) {
                llActualReturnCar.setVisibility(View.GONE);
                llUseOvertime.setVisibility(View.GONE);
            } else {
                long returnTime = Long.parseLong(mDriveOrderInfo.getOrderInfo().getReturnTime());
                long planReturnTime = Long.parseLong(mDriveOrderInfo.getOrderInfo().getPlanReturnTime());
                // The rows appear only when the car came back after the planned time; equal or
                // earlier times hide them. Example: plan 1,000 and actual 61,000 give a difference
                // of 60,000 > 0, so both rows are shown.
                if (returnTime - planReturnTime > 0) {
                    tvActualReturnTime.setText(DateUtils.formatOrderTime(mDriveOrderInfo.getOrderInfo().getReturnTime()));
                    tvUseOvertime.setText(mDriveOrderInfo.getOrderInfo().getOverTimes());
                    llActualReturnCar.setVisibility(View.VISIBLE);
                    llUseOvertime.setVisibility(View.VISIBLE);

                } else {
                    llActualReturnCar.setVisibility(View.GONE);
                    llUseOvertime.setVisibility(View.GONE);
                }
            }
        }

        // INVISIBLE rather than GONE keeps the icons' space in the layout; pickup navigation shows
        // for status "1", return navigation for "2" and "7".
        ivTakeNavigate.setVisibility(mDriveOrderInfo.getOrderInfo().getStatus().equals("1") ? View.VISIBLE : View.INVISIBLE);
        ivReturnNavigate.setVisibility((mDriveOrderInfo.getOrderInfo().getStatus().equals("2") || mDriveOrderInfo.getOrderInfo().getStatus().equals("7")) ? View.VISIBLE : View.INVISIBLE);
    }

    private void refreshOrderInfoUI() {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");   //构造方法的字符格式这里如果小数不足2位,会以0补足.
        JsonArray ja1 = null;
        // Fee details are a JSON object whose "0" entry is an array holding the rent amount, then
        // the rent duration text. Example: an entry [120.5, label] shows "120.50元" and the label.
        // If the key is missing, both texts keep their earlier values.
        if (mDriveOrderInfo.getFeeDetails().has("0")) {
            ja1 = mDriveOrderInfo.getFeeDetails().getAsJsonArray("0");
        }
        if (ja1 != null) {
            tvRentCost.setText(String.format("%s元", decimalFormat.format(ja1.get(0).getAsDouble())));
            tvRentTime.setText(String.format("%s", ja1.get(1).getAsString()));
        }
        // The overtime cost row shows only for status "3" when the first overtime detail value is
        // non-zero; otherwise both the row and its text are hidden.
        if ("3".equals(mDriveOrderInfo.getOrderInfo().getStatus()) && mDriveOrderInfo
                .getOvertimeDetail() != null && mDriveOrderInfo.getOvertimeDetail().get(0).getAsFloat() != 0) {
            tvOvertimeCost.setText(String.format(getString(R.string.wm_yuan_float), (mDriveOrderInfo.getOvertimeDetail().get(0).getAsFloat())));
            tvOvertimeCost.setText(mDriveOrderInfo.getOrderInfo().getBalanceAmount() + "元");
            tvOvertimeCost.setVisibility(View.VISIBLE);
            rlOvertimeCost.setVisibility(View.VISIBLE);
        } else {
            tvOvertimeCost.setVisibility(View.GONE);
            rlOvertimeCost.setVisibility(View.GONE);
        }

        // The coupon row appears only when couponIds is non-empty and shows the derate amount; for
        // coupon type "4", the discount text is appended after a space.
        if (!TextUtils.isEmpty(mDriveOrderInfo.getOrderInfo().getCouponIds())) {
            findViewById(R.id.rl_coupon).setVisibility(View.VISIBLE);
            StringBuilder CouponAmount = new StringBuilder();
            CouponAmount.append(String.format(getResources().getString(R.string.share_unit_yuan_minus), mDriveOrderInfo
                    .getOrderInfo().getDerateAmount()));
            if (!TextUtils.isEmpty(mDriveOrderInfo.getOrderInfo().getCouponType()) && "4"
                    .equals(mDriveOrderInfo.getOrderInfo().getCouponType())) {
                CouponAmount.append(" "); // 空格
                CouponAmount.append(mDriveOrderInfo.getOrderInfo().getCouponsDiscount());
            }
            tvCouponCount.setText(CouponAmount);
        } else {
            findViewById(R.id.rl_coupon).setVisibility(View.GONE);
        }

        // The label and amount depend on status: "0" shows the amount still to pay, "3" to "6" the
        // paid amount, and anything else the actual amount. For "4" to "6", the label reads as
        // paid only when a pay method is recorded.
        if ("0".equals(mDriveOrderInfo.getOrderInfo().getStatus())) {
            tvCostExplain.setText("需支付");
            tvTotalCost.setText(String.format(getString(R.string.wm_yuan_string), mDriveOrderInfo.getOrderInfo()
                    .getWaitAmount()));
        } else if ("4".equals(mDriveOrderInfo.getOrderInfo().getStatus()) ||
                "5".equals(mDriveOrderInfo.getOrderInfo().getStatus()) ||
                "6".equals(mDriveOrderInfo.getOrderInfo().getStatus())) {
            if (!TextUtils.isEmpty(mDriveOrderInfo.getOrderInfo().getPayMethod())) {
                tvCostExplain.setText("实付费用");
            } else {
                tvCostExplain.setText("总费用");
            }
            tvTotalCost.setText(String.format(getString(R.string.wm_yuan_string), mDriveOrderInfo.getOrderInfo()
                    .getPaidAmount()));
        } else if ("3".equals(mDriveOrderInfo.getOrderInfo().getStatus())) {
            tvCostExplain.setText("实付费用");
            tvTotalCost.setText(String.format(getString(R.string.wm_yuan_string), mDriveOrderInfo.getOrderInfo()
                    .getPaidAmount()));
        } else {
            tvCostExplain.setText("已支付");
            tvTotalCost.setText(String.format(getString(R.string.wm_yuan_string), mDriveOrderInfo.getOrderInfo()
                    .getActualAmount()));
        }
        tvOrderNum.setText(mDriveOrderInfo.getOrderInfo().getCode());
        tvOrderTime.setText(DateUtils.formatOrderDate(mDriveOrderInfo.getOrderInfo().getOrderTime()));
        tvServiceTel.setText(PhoneUtils.getCustomPhone(Constants.CUSTOMER_PHONE));
        // The listener is replaced on every refresh; it opens the contact dialog with an empty
        // argument.
        findViewById(R.id.tv_service_tel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactPhoneDialog("");
            }
        });
        // The pay method row appears only once a pay method is recorded on the order.
        if (!TextUtils.isEmpty(mDriveOrderInfo.getOrderInfo().getPayMethod())) {
            tvPayMode.setText(AppUtils.getPayMode(mDriveOrderInfo.getOrderInfo().getPayMethod()));
            findViewById(R.id.rl_pay_type).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_pay_type).setVisibility(View.GONE);
        }
        //超时费用
        mRlOverTimeView.setVisibility(mDriveOrderInfo.getOrderInfo().getStatus().equals("8") ? View.VISIBLE : View.GONE);
        // Uses the same status "8" condition as the view above; the price is the first overtime
        // detail value, formatted as a float amount.
        if (mDriveOrderInfo.getOrderInfo().getStatus().equals("8")) {
            tvOverTimePrice.setText(String.format(getString(R.string.wm_yuan_float), (mDriveOrderInfo.getOvertimeDetail().get(0).getAsFloat())));
        }
    }

    private void refreshBottomUI() {
        // Each bar is tied to one status ("0", "1" or "8"), so at most one bar shows, and other
        // statuses show none.
        rlNotPay.setVisibility(mDriveOrderInfo.getOrderInfo().getStatus().equals("0") ? View.VISIBLE : View.GONE);
        rlWaitPickup.setVisibility(mDriveOrderInfo.getOrderInfo().getStatus().equals("1") ? View.VISIBLE : View.GONE);
        rlOvertime.setVisibility(mDriveOrderInfo.getOrderInfo().getStatus().equals("8") ? View.VISIBLE : View.GONE);
        if (mDriveOrderInfo.getOrderInfo().getStatus().equals("8")) {
            // The overtime bar shows waitAmount, the same amount its pay button then sends to
            // httpGetAccountAmountByUser.
            mTvPayPrice.setText(String.format(getString(R.string.wm_yuan_string), mDriveOrderInfo.getOrderInfo().getWaitAmount()));
        }

    }

    @Override
    public void onClick(View v) {
        // Both pay buttons fetch the balance for waitAmount before opening the popup, and both
        // cancel buttons go through showCancleOrderDialog, which picks the flow by status.
        switch (v.getId()) {
            case R.id.btn_notpay_cancle_order:
                //取消订单
                showCancleOrderDialog();
                break;
            case R.id.iv_overtime_help:
            case R.id.iv_overtime_helps:
                // The help text comes from the app config and is placed in a fresh rule view with
                // the overtime price title.
                WMCommonDialogUtil.showPopupWindow(this, initRuleView(DataUtil.getConfigInfo().getTgOutTimeDes()), getString(R.string.travel_overtime_price)).show();
                break;
            case R.id.iv_return_navigate:
                // The destination is the return branch for return and the pickup branch for
                // pickup. Mode "0" is used for return and "2" for pickup.
                showNaviWindow(v, "0", mDriveOrderInfo.getOrderBranchModel().getToLat(), mDriveOrderInfo.getOrderBranchModel().getToLng(), new WmLngLatInfo(mDriveOrderInfo.getOrderBranchModel().getToLnglatGD()));
                break;
            case R.id.iv_take_navigate:
                showNaviWindow(v, "2", mDriveOrderInfo.getOrderBranchModel().getFromLat(), mDriveOrderInfo.getOrderBranchModel().getFromLng(), new WmLngLatInfo(mDriveOrderInfo.getOrderBranchModel().getFromLnglatGD()));
                break;
            case R.id.tv_overtime_to_pay:
                httpGetAccountAmountByUser(mDriveOrderInfo.getOrderInfo().getWaitAmount());
                break;
            case R.id.tv_to_pay:
                httpGetAccountAmountByUser(mDriveOrderInfo.getOrderInfo().getWaitAmount());
                break;
            case R.id.tv_wait_cancle_order:
                showCancleOrderDialog();
                break;
        }
    }

    /**
     * A new view is built on every call; the content is set only when non-empty, so an empty
     * string keeps the layout's own text.
     */
    private View initRuleView(String content) {
        View view = LayoutInflater.from(this).inflate(R.layout.common_view_use_rule, null);
        if (!TextUtils.isEmpty(content)) {
            ((TextView) view.findViewById(R.id.tv_content)).setText(content);
        }

        return view;
    }


    /**
     * mode is passed unchanged to whichever map launcher the user picks; the choice popup is
     * anchored at anchorView.
     */
    private void showNaviWindow(View anchorView, String mode, String currentLatitude, String currentLongitude, WmLngLatInfo wmLngLatInfo) {
        if (mDriveOrderInfo.getOrderBranchModel() == null) {
            showToast(R.string.server_date_error);
            return;
        }
        // The btn_gaode and rl_car_location clicks use the coordinates held in wmLngLatInfo, while
        // btn_baidu and btn_tencent use the latitude and longitude the popup passes back.
        NaviUtils.showNaviWindow(DriveOrderInfoActivity.this, anchorView, currentLatitude, currentLongitude, new WMNaviPopupWindow.OnNaviClickListener() {
            @Override
            public void onNaviClickListener(View v, String latitude, String longitude) {
                switch (v.getId()) {
                    case R.id.btn_gaode:
                    case R.id.rl_car_location:
                        NaviUtils.goToGaoDeMapWithGaodeCoordinate(DriveOrderInfoActivity.this, wmLngLatInfo.getLongitude(), wmLngLatInfo.getLantitude(), mode);
                        break;
                    case R.id.btn_baidu:
                        NaviUtils.goToBaiduMap(DriveOrderInfoActivity.this, latitude, longitude, mode);
                        break;
                    case R.id.btn_tencent:
                        NaviUtils.goToTencentMap(DriveOrderInfoActivity.this, latitude, longitude, mode);
                        break;
                }
            }
        });
    }

    /**
     * Queries the current user's account balance against payMoney; on success the loading dialog
     * closes before the popup opens, and an error shows its message as a toast.
     */
    private void httpGetAccountAmountByUser(final String payMoney) {
        showDialog();
        addSubscribe(Api.getInstance2()
                .getAccountPayAmount(getCurrentUser().getPhone(), payMoney)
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
                        // The popup receives the same payMoney string that was sent with the
                        // balance query.
                        showPayWindow(data, payMoney);
                    }

                }));
    }

    // 利用给予的内容显示在pop中的部分元素
    private void showPayWindow(final AccountAmountInfo accountAmountInfo, final String payMoney) {
        // The popup is built only once. Balance text, default method and the amount shown are set
        // on every call.
        if (pop == null) {
            pop = new PopupWindow(this);
            View view = getLayoutInflater().inflate(R.layout.view_pay_popupwindows, null);
            popLayout = view.findViewById(R.id.ll_popup);
            // 设置弹出窗体的View
            pop.setContentView(view);
            // 设置弹出窗体的宽
            pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            // Setting a background together with setOutsideTouchable lets a touch outside the
            // popup dismiss it.
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setOutsideTouchable(true);

            // popwindow里面的内容
            LinearLayout parentll = view.findViewById(com.weldaren.R.id.parent);

            payMoneyTv = parentll.findViewById(R.id.pay_money_tv);
            balanceTv = parentll.findViewById(R.id.ll2_rl1_tv);
            balanceIv = parentll.findViewById(R.id.ll2_rl1_iv);
            wechatIv = parentll.findViewById(R.id.ll2_rl2_iv);
            alipayIv = parentll.findViewById(R.id.ll2_rl3_iv);

            imgs = new ImageView[]{balanceIv, wechatIv, alipayIv};

            // 关闭按钮的点击事件
            OnClickListener closeClicklistener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    popLayout.clearAnimation();
                }
            };
            parentll.findViewById(R.id.ll1_close_iv).setOnClickListener(closeClicklistener);

            parentll.findViewById(R.id.ll2_rl2).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a method row only changes the selected index; payment starts from
                    // pay_btn.
                    clickPay(1);
                }
            });
            parentll.findViewById(R.id.ll2_rl3).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickPay(2);
                }
            });

            // 支付按钮的点击事件
            parentll.findViewById(R.id.pay_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mDriveOrderInfo at click time, so the code sent belongs to the latest
                    // loaded order even though this listener is created once; "12" goes along as
                    // the order type.
                    goPay("12", mDriveOrderInfo.getOrderInfo().getCode());
                }
            });

            // A tap on top_view dismisses the popup the same way as the close icon.
            parentll.findViewById(R.id.top_view).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    popLayout.clearAnimation();
                }
            });

        }
        // Looked up again from the popup's content on each call, because the local variable of the
        // same name only exists inside the build-once block.
        LinearLayout parentll = pop.getContentView().findViewById(com.weldaren.R.id.parent);
        payMoneyTv.setText(String.format("%s元", payMoney));
        // A zero balance hides the balance row and preselects index 1. Otherwise, type "1"
        // preselects the balance (index 0) with normal text, and any other type greys the text and
        // preselects index 1. A non-numeric totalAmount makes Float.valueOf throw
        // NumberFormatException.
        if (Float.valueOf(accountAmountInfo.totalAmount) == 0) {
            clickPay(1);
            parentll.findViewById(R.id.ll2_rl1).setVisibility(View.GONE);
        } else {
            if ("1".equals(accountAmountInfo.type)) {
                balanceTv.setText(String.format(getString(R.string.wm_amount_balance), accountAmountInfo.totalAmount));
                balanceTv.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_616161));
                clickPay(0);
            } else {
                // 余额不足的情况下默认选择微信支付
                balanceTv.setText(String.format(getString(R.string.wm_amount_balance_not_enough), accountAmountInfo.totalAmount));
                balanceTv.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_9e9e9e));
                clickPay(1);
            }
            parentll.findViewById(R.id.ll2_rl1).setVisibility(View.VISIBLE);
        }
        // Reattached on every call because it reads this call's accountAmountInfo; if set only
        // once, it would keep checking the first response's type.
        parentll.findViewById(R.id.ll2_rl1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(accountAmountInfo.type)) {
                    clickPay(0);
                } else {
                    showToast("余额不足，请选择其他支付方式");
                }
            }
        });
        // The slide-in animation starts on the inner layout before the popup is shown; every close
        // path clears it.
        popLayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
        // 设置好参数之后再show
        pop.showAtLocation(llOrderStatus, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Works before the popup was ever built, since both fields are checked for null; it is called
     * on payment success and when a type "12" tip update arrives.
     */
    private void closePayPop() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        if (popLayout != null) {
            popLayout.clearAnimation();
        }

    }

    /**
     * Marks one icon selected and the other two unselected. Example: pos 2 sets imgs[2] to the
     * pressed icon and imgs[0] and imgs[1] to the normal one. It returns early when pos already
     * equals currentPayPos. Every call is made from showPayWindow's code, after imgs has been
     * built.
     */
    private void clickPay(int pos) {
        if (pos == currentPayPos)
            return;
        currentPayPos = pos;
        for (int i = 0; i < imgs.length; i++) {
            if (i == pos)
                imgs[i].setImageResource(R.drawable.common_icon_pay_p);
            else
                imgs[i].setImageResource(R.drawable.common_icon_pay_n);
        }
    }

    /**
     * Static, with a WeakReference, so queued messages do not hold the activity; once the activity
     * is collected, a message is dropped without being re-sent, which ends the loop.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<DriveOrderInfoActivity> mActivity;

        public MyHandler(DriveOrderInfoActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DriveOrderInfoActivity activity = mActivity.get();
            if (activity == null) {
                super.handleMessage(msg);
                return;
            }
            // While time remains, the pay countdown shows the time in bold before the auto-cancel
            // notice and re-posts itself after 1000 ms; at zero or below it stops and re-queries
            // so the screen picks up the new status. Example: countTime 2,500 shows 2,500, 1,500
            // and 500 ms, and the tick at -500 re-queries.
            if (msg.what == REFUSH_ORDER_PAY_TIME) { //待支付
                if (activity.countTime > 0) {
                    LogUtil.logJsonPrimary("countTime:  " + activity.countTime);

                    String formatTime = DateUtils.formatTravelOrderCountTime(activity.countTime);
                    SpannableString didntPayOrderRemindTime = new SpannableString(formatTime + "\t\t后未支付将自动取消订单");
                    // The bold span covers exactly the formatted time at the start of the string.
                    didntPayOrderRemindTime.setSpan(new CommonBoldSpan(), 0, formatTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    activity.tvOrderInformation.setText(didntPayOrderRemindTime);

                    activity.countTime = activity.countTime - 1000;
                    sendEmptyMessageDelayed(REFUSH_ORDER_PAY_TIME, 1000);
                } else {
                    LogUtil.logJsonPrimary("countTime   queryOrderInfo");
                    removeMessages(REFUSH_ORDER_PAY_TIME);

                    activity.queryOrderInfo(activity.mOrderId);
                }
            } else if (msg.what == REFUSH_ORDER_TAKE_TIME) {//已支付等待取车
                if (activity.countTime > 0) {
                    // Bold starts at index 8, after the eight-character prefix "距离取车时间还剩", so it
                    // covers the tabs and the remaining time.
                    SpannableString didntPayOrderRemindTime = new SpannableString(String.format("距离取车时间还剩\t\t%s", DateUtils.formatTravelOrderTime(activity.countTime, true)));
                    didntPayOrderRemindTime.setSpan(new CommonBoldSpan(), 8, didntPayOrderRemindTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.tvOrderInformation.setText(didntPayOrderRemindTime);
                    activity.countTime = activity.countTime - 1000;
                    sendEmptyMessageDelayed(REFUSH_ORDER_TAKE_TIME, 1000);
                } else {
                    // Past the pickup time, the loop keeps running with a negative countTime. The
                    // bold span runs from index 7, after the seven-character prefix, to length
                    // minus 6, leaving out the six-character suffix "，请尽快取车", so only the time is
                    // bold.
                    SpannableString didntPayOrderRemindTime = new SpannableString(String.format("已超过取车时间%s，请尽快取车", DateUtils.formatTravelOrderTime(activity.countTime, false)));
                    didntPayOrderRemindTime.setSpan(new CommonBoldSpan(), 7, didntPayOrderRemindTime.length() - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.tvOrderInformation.setText(didntPayOrderRemindTime);
                    activity.countTime = activity.countTime - 1000;
                    sendEmptyMessageDelayed(REFUSH_ORDER_TAKE_TIME, 1000);
                }
            } else if (msg.what == REFUSH_ORDER_RETURN_TIME) { //还车时间
                if (activity.countTime > 0) {
                    SpannableString didntPayOrderRemindTime = new SpannableString(String.format("距离还车时间还剩\t\t%s", DateUtils.formatTravelOrderTime(activity.countTime, true)));
                    didntPayOrderRemindTime.setSpan(new CommonBoldSpan(), 8, didntPayOrderRemindTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.tvOrderInformation.setText(didntPayOrderRemindTime);
                    activity.countTime = activity.countTime - 1000;
                    sendEmptyMessageDelayed(REFUSH_ORDER_RETURN_TIME, 1000);
                } else {
                    SpannableString didntPayOrderRemindTime = new SpannableString(String.format("已超过还车时间%s，请尽快还车", DateUtils.formatTravelOrderTime(activity.countTime, false)));
                    didntPayOrderRemindTime.setSpan(new CommonBoldSpan(), 7, didntPayOrderRemindTime.length() - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.tvOrderInformation.setText(didntPayOrderRemindTime);
                    activity.countTime = activity.countTime - 1000;
                    sendEmptyMessageDelayed(REFUSH_ORDER_RETURN_TIME, 1000);
                }
            }
        }
    }

    /**
     * Each call adds its own subscription; on success the order is stored before refreshUI runs,
     * because every refresh method reads the field.
     */
    private void queryOrderInfo(String orderId) {
        addSubscribe(DriveApi.getInstance()
                .queryDriveOrderInfo(orderId)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<DriveOrderInfo>(this) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        layoutRefresh.setRefreshing(false);
                        // The error text says there is no network when offline and otherwise shows
                        // the exception message; the error layout's retry button calls this method
                        // again.
                        if (!AppUtils.isNetworkConnected(DriveOrderInfoActivity.this)) {
                            showToast(R.string.http_no_net_tip);
                            loadingLayout.setErrorText(getString(R.string.http_no_net));
                        } else
                            loadingLayout.setErrorText(throwable.getMessage());
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(DriveOrderInfo data) {
                        closeDialog();
                        layoutRefresh.setRefreshing(false);
                        mDriveOrderInfo = data;
                        refreshUI();
                        loadingLayout.showContent();
                    }

                }));
    }

    // 取消订单点击弹框
    private void showCancleOrderDialog() {
        // Orders past status "0" first ask the server for cancel tips and then open the cancel
        // page. Unpaid orders get a confirm dialog showing the cancel count; its confirm button
        // cancels directly, and its other button does nothing more.
        if (!"0".equals(mDriveOrderInfo.getOrderInfo().getStatus())) {
            getCancelOrderTips();
        } else {
            CommonDialogUtil.showCustomDialog(this, getString(R.string.wm_order_cancel),
                    String.format(getString(R.string.wm_cancel_hint), mDriveOrderInfo.getOrderInfo().getCancelNum()),
                    getString(R.string.wm_confirm), getString(R.string.wm_click_wrong),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            httpCancelDriveOrder();
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
        }

    }

    /**
     * Only a "10000" status opens the cancel page; any other status just closes the dialog. The
     * page gets the id from the order info, and cancelNum is "1" when the returned number is above
     * zero, otherwise "0". Example: data 2.0 gives "1", and 0.0 gives "0".
     */
    private void getCancelOrderTips() {
        showDialog();
        addSubscribe(DriveApi.getInstance()
                .cancelOrderPoint(mOrderId)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        showToast(throwable.getMessage());
                    }

                    @Override
                    public void onNext(Result data) {
                        closeDialog();
                        if ("10000".equals(data.getStatus())) {
                            closeDialog();
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId", mDriveOrderInfo.getOrderInfo().getId());
                            bundle.putString("cancelNum", (double) data.getData() > 0 ? "1" : "0");
                            PageJumpUtil.goActivity("/drive/DriveOrderCancelActivity", bundle);
                        }
                    }
                }));
    }


    /**
     * The server message is always shown as a toast. On status "10000", a type "12" tip event is
     * posted, the order is re-queried and a list update event is sent. If this activity is
     * registered, its own updateOrderTipEvent also receives that tip event and queries again.
     */
    private void httpCancelDriveOrder() {
        showDialog();
        addSubscribe(DriveApi.getInstance()
                .cancelDriveOrder(mOrderId)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        showToast(throwable.getMessage());
                    }

                    @Override
                    public void onNext(Result data) {
                        closeDialog();
                        showToast(data.getMsg());
                        if ("10000".equals(data.getStatus())) {
                            EventBus.getDefault().post(new UpdateOrderTipEvent("12"));
                            queryOrderInfo(mOrderId);
                            sendUpdateOrderListEvent();
                        }
                    }
                }));
    }

    /**
     * Carries this order's id and the type "12" to UpdateOrderListEvent subscribers.
     */
    private void sendUpdateOrderListEvent() {
        UpdateOrderListEvent updateOrderListEvent = new UpdateOrderListEvent();
        updateOrderListEvent.orderId = mOrderId;
        updateOrderListEvent.orderType = "12";
        EventBus.getDefault().post(updateOrderListEvent);
    }

    /**
     * 余额支付带回支付单号时也按支付成功处理
     */
    @Override
    protected void payResultSuccess(String status, String orderCode) {
        // The order code is ignored, so handling is identical to the one-argument version.
        payResultSuccess(status);
    }

    @Override
    protected void payResultSuccess(String status) {// 支付成功
        // Closes the popup and re-queries so the new status and bottom bar appear, then posts the
        // tip update and a PaySuccessEvent for this order with type "12".
        closePayPop();
        queryOrderInfo(mOrderId);
        EventBus.getDefault().post(new UpdateOrderTipEvent("12"));//提示更新
        EventBus.getDefault().post(new PaySuccessEvent(mOrderId, "12"));
    }

    @Override
    protected void payResultFail(int err_no, String msg) {
        // Failure only shows the message; the popup and the loaded order are left as they are.
        showToast(msg);
    }
}
