/*
 * Shows one rental order, loaded by its id, and handles every action on it: paying, cancelling,
 * starting use, unlocking and locking the car over Bluetooth, sounding the horn, locating the car
 * and rating a finished trip. httpGetTravelOrderInfo stores the response in orderInfo and parses
 * vehicleListInfo from its vehicle JSON. refreshUI then redraws the title, header, car, fee and
 * bottom-bar sections, each switching on the order's status string. Most actions end by fetching
 * the order again, and EventBus pushes, pay results, retry and pull-to-refresh lead back to the
 * same fetch. MyHandler runs a one-second header countdown through the shared countTime field.
 * checkAuth and the TravelBleUtils callback coordinate Bluetooth control through the
 * isBLEControlCar flag, which keeps the progress dialog open while a command runs.
 */
package com.selrelor.travel.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.component.CommonBoldSpan;
import com.selrelor.dayango.config.Constants;
import com.selrelor.dayango.config.H5Config;
import com.selrelor.dayango.pojo.AccountAmountInfo;
import com.selrelor.dayango.pojo.AuthVehicleListInfo;
import com.selrelor.dayango.pojo.CarLocationInfo;
import com.selrelor.dayango.pojo.EvaluateInfo;
import com.selrelor.dayango.pojo.OrderInfo;
import com.selrelor.dayango.pojo.WmLngLatInfo;
import com.selrelor.dayango.pojo.event.OrderCancelEvent;
import com.selrelor.dayango.pojo.event.PaySuccessEvent;
import com.selrelor.dayango.pojo.event.PushFinishAuthOrderEvent;
import com.selrelor.dayango.pojo.event.PushRSAuthOrderEvent;
import com.selrelor.dayango.pojo.event.StartTravelOrder;
import com.selrelor.dayango.pojo.event.UpdateOrderListEvent;
import com.selrelor.dayango.pojo.event.UpdateOrderTipEvent;
import com.selrelor.dayango.ui.base.BaseNewPayActivity;
import com.selrelor.dayango.ui.view.CommonAdView;
import com.selrelor.dayango.ui.view.EvaluateDialog;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.recycleview.NoScrollLinearLayoutManager;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.GlideImageLoader;
import com.selrelor.dayango.util.KeyBoardUtils;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.NaviUtils;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.dayango.util.PermissionRequestUtils;
import com.selrelor.dayango.util.PhoneUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.StringUtils;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.util.TravelBleUtils;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.drive.util.RxTimerUtil;
import com.selrelor.travel.api.TravelApi;
import com.selrelor.travel.model.OptionServiceModel;
import com.selrelor.travel.model.OrderCancelMoney;
import com.selrelor.travel.model.RefreshAuthModel;
import com.selrelor.travel.ui.adapter.TravelOrderOptionServiceAdapter;
import com.selrelor.travel.view.OrderPopupWindow;
import com.view.dialog.CommonDialogUtil;
import com.view.dialog.WMCommonDialogUtil;
import com.weldaren.security.WMCarControlManager;

import ezy.ui.layout.LoadingLayout;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Opened through ARouter at /travel/TravelOrderInfoActivity. The activity is its own click
 * listener for the fee help icons and the return-car button. It also receives the item choices of
 * the OrderPopupWindow menu that updateTitle shows for a reserved order.
 */
@Route(path = "/travel/TravelOrderInfoActivity")
public class TravelOrderInfoActivity extends BaseNewPayActivity
        implements View.OnClickListener, OrderPopupWindow.OnItemClickListener {
    /**
     * Id of the order on screen, filled by ARouter from the "orderId" route parameter. Every
     * order, start, cancel, horn, location and auth request in this class sends it.
     */
    @Autowired(name = "orderId")
    String mOrderId;
    /**
     * Ad position checked when a completed order (status "3" or "8") is first drawn. refreshTopUI
     * empties it right after the check, so later refreshes of the same screen skip the ad.
     */
    private String mNotificationAdId = "21";//决定是否需要显示弹窗
    private WMTitleBar titleBar;
    private LoadingLayout loadingLayout;
    private SwipeRefreshLayout layoutRefresh;

    private LinearLayout llOrderStatus;
    private TextView tvOrderStatus;
    private TextView tvOrderTip;
    private TextView tvOrderInformation;
    private ImageView ivCar;
    private TextView tvCarModle;
    private TextView tvCarGear;
    private TextView tvCarSeat;
    private TextView tvCarDisplacement;
    private TextView tvCarTips;
    private TextView tvPickDoor;
    private TextView tvReturnDoor;

    private TextView tvPickUpTime;
    private TextView tvPickUpBranch;
    private TextView tvReturnTime;
    private TextView tvRetrunBranch;
    private TextView tvUseCarTime;
    private TextView tvPickCity;
    private TextView tvReturnCity;
    private ImageView ivTakeNavigate;
    private ImageView ivReturnNavigate;
    private RelativeLayout rlDedutibleService;
    private TextView tvRentCost;
    private TextView tvRentTime;
    private TextView tvDedutibleDes;
    private TextView tvCostExplain;
    private TextView tvTotalCost;
    private RecyclerView rvOptionService;
    private TextView tvCouponCount;
    private RelativeLayout rlLeasePriceDifference;
    private RelativeLayout rlLeasePriceDifferenceNoPay;
    private TextView tvLeasePriceDifference;
    private TextView tvLeasePriceDifferenceNoPay;
    private RelativeLayout rlEnjoyPriceDifference;
    private LinearLayout llLeasePriceDifferenceNoPay;
    private TextView tvEnjoyPriceDifference;
    private RelativeLayout rlEnjoyPriceDifferenceNoPay;
    private TextView tvEnjoyPriceDifferenceNoPay;
    private TextView tvDeductiblePrice;
    private TextView tvLiquidatedPrice;
    private TextView tvBasicsPrice;
    private TextView tvDiffPlacePrice;
    private TextView tvNightPrice;
    private TextView tvOrderNum;
    private TextView tvOrderTime;
    private TextView tvServiceTel;
    private TextView tvPayMode;
    private TextView tvOvertimeCost;
    private TextView tvOvertimePrice;
    private TextView tvOvertimeNightCost;

    private TextView tvRefund;
    private TextView tvRefundPrice;

    /**
     * Overtime night fee read from the overtime-night detail. When that detail is null on a later
     * refresh, the value from an earlier refresh is kept. It is added to the night fee for status
     * "3" and shown on its own row for status "10".
     */
    private float mOvertimeNightPrice;

    private PopupWindow pop;
    private TextView payMoneyTv, balanceTv;
    private LinearLayout popLayout;
    private ImageView balanceIv, wechatIv, alipayIv;
    /**
     * Selection icons for the balance, WeChat and Alipay rows in that order. clickPay indexes into
     * this array, so positions 0, 1 and 2 match those three rows.
     */
    private ImageView[] imgs;

    private RelativeLayout rlNoPay;

    private RelativeLayout rlReturnOvertime;

    private LinearLayout mLlNotStarted;

    private LinearLayout mLlUseCarTime;
    private TextView mTvStartUse, mTvSeekCar;
    private TextView tvCancelOrder;
    private RelativeLayout mRlOrderNum;
    private RelativeLayout mRlOrderTime;
    private RelativeLayout rlEvaluate;

    private LinearLayout llOtherView;
    private LinearLayout llControlCarView;
    private View unLockView;
    private View lockView;
    private View carLocationView;
    private View findCarView;
    private View openAirConditioning;
    private View closeAirConditioning;
    private CheckBox cbUnLock;
    private CheckBox cbLock;

    private LinearLayout mLlUseCar;
    private TextView mTvReturnCar;

    private EvaluateDialog mEvaluateDialog;
    /**
     * Evaluation choices loaded once from the dictionary request. The evaluate dialog toggles
     * their select flags in place, and getSelectDatas later reads the chosen ones.
     */
    private List<EvaluateInfo> mDatas = new ArrayList<>();
    private TravelOrderOptionServiceAdapter mAdapter;
    /**
     * Backing list handed to mAdapter in initView. refreshOrderInfoUI clears and refills this same
     * list, so the adapter never needs a new list reference.
     */
    private List<OptionServiceModel> mOptionDatas = new ArrayList<>();

    /**
     * Latest order response, null until the first fetch succeeds. Most UI and Bluetooth methods
     * read it without a null check, so they rely on a completed fetch.
     */
    private OrderInfo orderInfo;
    /**
     * Vehicle parsed from the order's vehicleInfo JSON. A later response with empty vehicle text
     * leaves the earlier vehicle in place.
     */
    private AuthVehicleListInfo vehicleListInfo;

    //蓝牙控制车辆相关
    private TravelBleUtils mTraveBleUtils;
    private PermissionRequestUtils permissionRequestUtils;
    /**
     * Command for the next Bluetooth control. 1 unlocks (its dialog and toast say unlock) and 2
     * locks. It is set before checkAuth and read again by the permission callback and by
     * controllCar.
     */
    private int mControlCarType;
    /**
     * Set false when a push of type "11" or "12" tears Bluetooth down, so the failure that follows
     * shows no toast. checkAuth sets it back to true before the next command.
     */
    private boolean isDisconnectBTShowToast = true;//断开蓝牙是否提示
    /**
     * True while a Bluetooth command or the start-order unlock is in flight. During that time a
     * finished order fetch leaves the progress dialog open. Each BLE callback and an auth-refresh
     * error clear it.
     */
    private boolean isBLEControlCar = false;

    /**
     * Receives results from TravelBleUtils. Dialog and toast work inside it goes through
     * runOnUiThread, so the callbacks may be called from any thread.
     */
    TravelBleUtils.BleCallback bleCallback = new TravelBleUtils.BleCallback() {
        @Override
        public void onBleSwitch(boolean isOpen) {
            // Both toggles only mirror whether Bluetooth is on. initControlCarView sets their
            // starting value from isBleEnabled in the same way.
            cbLock.setChecked(isOpen);
            cbUnLock.setChecked(isOpen);
        }

        @Override
        public void onBleSuccess(int type) {
            // Every result path clears isBLEControlCar first, so the next order fetch may close
            // the progress dialog again.
            isBLEControlCar = false;
            LogUtil.m("回调成功：" + type);
            runOnUiThread(() -> {
                // Type 1 is the unlock command, so it gets the unlock-success toast and the unlock
                // tip. Any other type reports a successful lock.
                ToastUtil.showToast(type == 1 ? "开锁成功" : "关锁成功");
                closeDialog();
                if (type == 1) {
                    mTraveBleUtils.showUnlockTip(TravelOrderInfoActivity.this);
                }
            });
        }

        @Override
        public void onInitSuccess() {
            isBLEControlCar = false;
            runOnUiThread(() -> closeDialog());
        }

        @Override
        public void onBleFail(String errorCode) {
            isBLEControlCar = false;
            runOnUiThread(() -> {
                closeDialog();
                // A failure is only toasted while the order is in use (status "2" or "9") and
                // toasts are not suppressed. pushFinishAuthOrderEvent changes the local status to
                // "3" before disconnecting, so its disconnect stays silent.
                if (orderInfo != null
                        && orderInfo.getOrderInfo() != null
                        && (orderInfo.getOrderInfo().getStatus().equals("2")
                        || orderInfo.getOrderInfo().getStatus().equals("9"))
                        && isDisconnectBTShowToast) {
                    mTraveBleUtils.errorShowToast(errorCode);
                }
            });
        }

    };
    /**
     * Start time of the horn or location request. findCar and carLoaction share it to measure
     * their 5-second cut-off and the 2-second minimum dialog time.
     */
    private long mLoadTime;


    /**
     * Cancels the order when an OrderCancelEvent arrives. It uses the same request as the confirm
     * dialog for an unpaid order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelResult(OrderCancelEvent event) {
        httpCancelTravelOrder();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushFinishAuthOrderEvent(PushFinishAuthOrderEvent event) {
        // Refetches the order, then disconnects. Setting the local status to "3" before
        // disconnectBT keeps onBleFail from toasting the disconnect, because it only toasts for
        // "2" or "9".
        httpGetTravelOrderInfo();
        LogUtil.m("换车，断开连接");
        orderInfo.getOrderInfo().setStatus("3");
        mTraveBleUtils.disconnectBT();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushRSAuthOrderEvent(PushRSAuthOrderEvent event) {
        httpGetTravelOrderInfo();
    }

    /**
     * A StartTravelOrder event starts the order. On success, httpStartOrder refetches the order
     * and sends an unlock.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderTipEvent(StartTravelOrder event) {
        httpStartOrder();//开始订单
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderTipEvent(UpdateOrderTipEvent event) {
        // Only events for order type "06" trigger a refetch. This screen posts "06" itself after
        // paying or cancelling, so those actions come back here as a refresh.
        if ("06".equals(event.getOrderType())) {
            httpGetTravelOrderInfo();//刷新订单
        }
        // Push types "11" and "12" destroy the Bluetooth session. The toast flag is cleared first,
        // so any failure reported by the teardown stays silent.
        if (event.getPushType().equals("11") || event.getPushType().equals("12")) {
            LogUtil.m("断开蓝牙连接");
            isDisconnectBTShowToast = false;
            mTraveBleUtils.bleDestroy();
        }
    }

    /**
     * Message codes for MyHandler, one per countdown kind. refreshTopUI removes all three before
     * starting a new one, so only one countdown ticks at a time.
     */
    private static final int REFUSH_ORDER_PAY_TIME = 0;
    private static final int REFUSH_ORDER_TAKE_TIME = 1;
    private static final int REFUSH_ORDER_RETURN_TIME = 2;

    /**
     * Milliseconds left on the active countdown. refreshTopUI sets it and MyHandler lowers it by
     * 1000 on each tick. A negative value means the pickup or return time has already passed.
     */
    private long countTime;
    private final MyHandler mHandler = new MyHandler(TravelOrderInfoActivity.this);

    /**
     * Runs the header countdown by reposting its own message every second. It holds the activity
     * weakly, so a pending message does not keep a finished screen alive. Once the activity is
     * collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<TravelOrderInfoActivity> mActivity;

        MyHandler(TravelOrderInfoActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TravelOrderInfoActivity activity = mActivity.get();
            if (activity == null) {
                super.handleMessage(msg);
                return;
            }
            // Payment countdown. The remaining time is bold ahead of the auto-cancel sentence. For
            // example, countTime 600000 ticks 600 times before the else branch runs.
            if (msg.what == REFUSH_ORDER_PAY_TIME) {
                //等待支付倒计时
                if (activity.countTime > 0) {
                    String formatTime = DateUtils.formatTravelOrderCountTime(activity.countTime);
                    SpannableString spannableString = new SpannableString(formatTime + "\t\t后未支付将自动取消订单");
                    spannableString.setSpan(new CommonBoldSpan(), 0, formatTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.tvOrderInformation.setText(spannableString);
                    activity.countTime = activity.countTime - 1000;
                    sendEmptyMessageDelayed(REFUSH_ORDER_PAY_TIME, 1000);
                } else {
                    //订单自动取消
                    activity.showDialog();
                    // The payment window has run out. No further tick is posted, so after the
                    // refetch the new status decides what the header shows.
                    activity.httpGetTravelOrderInfo();
                }
            } else if (msg.what == REFUSH_ORDER_TAKE_TIME) {
                //距离取车时间倒计时
                if (activity.countTime > 0) {
                    // Time left before pickup. The bold span starts at 8, the length of the fixed
                    // prefix, so only the formatted remaining time is bold.
                    SpannableString spannableString = new SpannableString(String.format("距离取车时间还剩\t\t%s",
                            DateUtils.formatTravelOrderTime(activity.countTime, true)));
                    spannableString.setSpan(new CommonBoldSpan(), 8, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.tvOrderInformation.setText(spannableString);
                    activity.countTime = activity.countTime - 1000;
                    sendEmptyMessageDelayed(REFUSH_ORDER_TAKE_TIME, 1000);
                } else {
                    // Past the pickup time, the countdown keeps ticking below zero, and DateUtils
                    // formats the overdue amount with the flag false. The bold span runs from 7,
                    // after the prefix, to six characters before the end, leaving the closing
                    // sentence plain.
                    SpannableString spannableString = new SpannableString(String.format("已超过取车时间%s，请尽快取车",
                            DateUtils.formatTravelOrderTime(activity.countTime, false)));
                    spannableString.setSpan(new CommonBoldSpan(), 7, spannableString.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.tvOrderInformation.setText(spannableString);
                    activity.countTime = activity.countTime - 1000;
                    sendEmptyMessageDelayed(REFUSH_ORDER_TAKE_TIME, 1000);
                }
            } else if (msg.what == REFUSH_ORDER_RETURN_TIME) {
                //距离还车时间倒计时
                if (activity.countTime > 0) {
                    // Same layout as the pickup countdown, measuring the time left until the
                    // return time that refreshTopUI picked.
                    SpannableString spannableString = new SpannableString(String.format("距离还车时间还剩\t\t%s",
                            DateUtils.formatTravelOrderTime(activity.countTime, true)));
                    spannableString.setSpan(new CommonBoldSpan(), 8, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.tvOrderInformation.setText(spannableString);
                    activity.countTime = activity.countTime - 1000;
                    sendEmptyMessageDelayed(REFUSH_ORDER_RETURN_TIME, 1000);
                } else {
                    // An overdue return keeps ticking with negative values each second. It uses
                    // the same span bounds as the overdue pickup text: from 7 to the length minus
                    // 6.
                    SpannableString spannableString = new SpannableString(String.format("已超过还车时间%s，请尽快还车",
                            DateUtils.formatTravelOrderTime(activity.countTime, false)));
                    spannableString.setSpan(new CommonBoldSpan(), 7, spannableString.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.tvOrderInformation.setText(spannableString);
                    activity.countTime = activity.countTime - 1000;
                    sendEmptyMessageDelayed(REFUSH_ORDER_RETURN_TIME, 1000);
                }
            }
        }
    }

    /**
     * Created on first use by httpStartUsingCar, which uses it to delay the Bluetooth setup by 500
     * ms after the car screen opens.
     */
    public RxTimerUtil mRxTimerUtil;

    @Override
    protected int setContentViewId() {
        return R.layout.travel_activity_order_info;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {
        // Sets up a plain title bar before any data arrives. updateTitle reconfigures it for the
        // order's status after each fetch.
        titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_order_detail));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightText(getString(R.string.wm_rule_explain), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rental rules web page. updateTitle and the popup menu's first item
                // make the same call.
                PageJumpUtil.goWebUrl(TravelOrderInfoActivity.this, getString(R.string.wm_travel_rule_explain), H5Config.H5_TRAVEL_RULE_URL, "useCarRule", false, true);
            }
        });
    }

    /**
     * Reconfigures the title bar for the status. Reserved ("1") gets a more icon that opens
     * OrderPopupWindow and an empty right text. In use ("2", "9") gets the in-use title with the
     * rules link. The other listed statuses get the order-detail title. A status not listed leaves
     * the bar unchanged.
     */
    private void updateTitle() {
        switch (orderInfo.getOrderInfo().getStatus()) {
            case "0":
            case "3":
            case "4":
            case "5":
            case "6":
            case "7":
            case "8":
            case "10":
            case "11":
            case "12":
                titleBar.setTitle(getString(R.string.wm_order_detail));
                titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
                titleBar.setOnClickLeftListener(view -> {
                    finish();
                });
                titleBar.setRightText(getString(R.string.wm_rule_explain), view -> {
                    PageJumpUtil.goWebUrl(this, getString(R.string.wm_travel_rule_explain),
                            H5Config.H5_TRAVEL_RULE_URL, "useCarRule", false, true);
                });
                break;
            case "1":
                titleBar.setTitle(getString(R.string.travel_reserve_seccess));
                // The second init argument supplies the right icon. Its click opens the popup
                // anchored at iv_title_right, and the chosen item comes back through
                // setOnItemClickListener.
                titleBar.init(R.drawable.common_selector_icon_back_pressed, R.drawable.common_selector_icon_more_pressed);
                titleBar.setOnClickRightListener(v -> {
                    OrderPopupWindow popupWindow = new OrderPopupWindow(this, v.getBottom());
                    popupWindow.showPopupWindow(findViewById(R.id.iv_title_right));
                    popupWindow.setOnItemClickListener(this);
                });
                titleBar.setRightText("", null);
                break;
            case "2":
                titleBar.setTitle(getString(R.string.travel_title_order_use_car));
                titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
                titleBar.setOnClickLeftListener(view -> {
                    finish();
                });
                titleBar.setRightText(getString(R.string.wm_rule_explain), view -> {
                    PageJumpUtil.goWebUrl(this, getString(R.string.wm_travel_rule_explain),
                            H5Config.H5_TRAVEL_RULE_URL, "useCarRule", false, true);
                });
                break;
            case "9":
                titleBar.setTitle(getString(R.string.travel_title_order_use_car));
                titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
                titleBar.setOnClickLeftListener(view -> {
                    finish();
                });
                titleBar.setRightText(getString(R.string.wm_rule_explain), view -> {
                    PageJumpUtil.goWebUrl(this, getString(R.string.wm_travel_rule_explain),
                            H5Config.H5_TRAVEL_RULE_URL, "useCarRule", false, true);
                });
                break;
        }
    }

    @Override
    protected void initView() {
        // Retry from the error view shows the loading state and refetches the order.
        // Pull-to-refresh calls the same fetch, which stops the spinner on success and on error.
        this.loadingLayout = (LoadingLayout) this.findViewById(R.id.loading);
        this.loadingLayout.setRetryListener(v -> {
            loadingLayout.showLoading();
            httpGetTravelOrderInfo();
        });

        layoutRefresh = (SwipeRefreshLayout) this.findViewById(R.id.layout_refresh);
        layoutRefresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.getngo_162a5a));
        layoutRefresh.setOnRefreshListener(() -> httpGetTravelOrderInfo());

        tvOrderTip = findViewById(R.id.tv_order_tip);
        llOrderStatus = findViewById(R.id.ll_order_status);
        tvOrderStatus = findViewById(R.id.tv_order_status);
        tvOrderInformation = findViewById(R.id.tv_order_information);
        ivCar = findViewById(R.id.iv_car);
        ivTakeNavigate = findViewById(R.id.iv_take_navigate);
        ivReturnNavigate = findViewById(R.id.iv_return_navigate);
        tvPickDoor = findViewById(R.id.tv_pickup_door);
        tvReturnDoor = findViewById(R.id.tv_return_door);
        tvCarModle = findViewById(R.id.tv_car_modle);
        tvCarGear = findViewById(R.id.tv_car_gear);
        tvCarSeat = findViewById(R.id.tv_car_seat);
        tvCarDisplacement = findViewById(R.id.tv_car_displacement);
        tvCarTips = findViewById(R.id.tv_car_tips);
        tvPickUpTime = findViewById(R.id.tv_pickup_time);
        tvPickUpBranch = findViewById(R.id.tv_pickup_branch);
        tvReturnTime = findViewById(R.id.tv_return_time);
        tvRetrunBranch = findViewById(R.id.tv_return_branch);
        tvUseCarTime = findViewById(R.id.tv_use_car_time);
        tvPickCity = findViewById(R.id.tv_pickup_city);
        tvReturnCity = findViewById(R.id.tv_return_city);
        rlDedutibleService = findViewById(R.id.rl_deductible_service);
        tvRentCost = findViewById(R.id.tv_rent_cost);
        tvRentTime = findViewById(R.id.tv_rent_time);
        tvDedutibleDes = findViewById(R.id.tv_deductible_count);
        tvTotalCost = findViewById(R.id.tv_total_cost);
        tvCouponCount = findViewById(R.id.tv_coupon_count);
        tvCostExplain = findViewById(R.id.tv_cost_hint);
        rvOptionService = findViewById(R.id.rv_option_service);
        // Scrolling is turned off on the option-service list's layout manager. Its rows come from
        // mOptionDatas, which each refresh refills.
        NoScrollLinearLayoutManager layoutManager = new NoScrollLinearLayoutManager(this);
        layoutManager.setScrollEnabled(false);
        rvOptionService.setLayoutManager(layoutManager);
        mAdapter = new TravelOrderOptionServiceAdapter(mOptionDatas);
        rvOptionService.setAdapter(mAdapter);

        rlLeasePriceDifference = findViewById(R.id.rl_lease_price_difference);
        tvLeasePriceDifference = findViewById(R.id.tv_lease_price_difference);
        llLeasePriceDifferenceNoPay = findViewById(R.id.ll_lease_price_difference_no_pay);
        rlLeasePriceDifferenceNoPay = findViewById(R.id.rl_lease_price_difference_no_pay);
        tvLeasePriceDifferenceNoPay = findViewById(R.id.tv_lease_price_difference_no_pay);
        rlEnjoyPriceDifference = findViewById(R.id.rl_enjoy_price_difference);
        tvEnjoyPriceDifference = findViewById(R.id.tv_enjoy_price_difference);
        rlEnjoyPriceDifferenceNoPay = findViewById(R.id.rl_enjoy_price_difference_no_pay);
        tvEnjoyPriceDifferenceNoPay = findViewById(R.id.tv_enjoy_price_difference_no_pay);
        tvDeductiblePrice = findViewById(R.id.tv_deductible_price);
        tvBasicsPrice = findViewById(R.id.tv_basis_price);
        tvDiffPlacePrice = findViewById(R.id.tv_place_price);
        tvNightPrice = findViewById(R.id.tv_night_price);
        tvOrderNum = findViewById(R.id.tv_order_number);
        tvOrderTime = findViewById(R.id.tv_order_time);
        tvServiceTel = findViewById(R.id.tv_service_tel);
        tvPayMode = findViewById(R.id.tv_pay_mode);
        tvOvertimeCost = findViewById(R.id.tv_overtime_cost);
        tvOvertimePrice = findViewById(R.id.tv_overtime_price);
        tvOvertimeNightCost = findViewById(R.id.tv_overtime_night);

        // All fee help icons route to onClick, which shows the rule text matching that fee from
        // the cached config.
        findViewById(R.id.iv_time_help).setOnClickListener(this);
        findViewById(R.id.iv_basis_help).setOnClickListener(this);
        findViewById(R.id.iv_place_help).setOnClickListener(this);
        findViewById(R.id.iv_deductible_help).setOnClickListener(this);
        findViewById(R.id.iv_night_help).setOnClickListener(this);
        findViewById(R.id.iv_overtime_cost).setOnClickListener(this);
        findViewById(R.id.iv_overtime_night_help).setOnClickListener(this);
        findViewById(R.id.iv_overtime_help).setOnClickListener(this);
        findViewById(R.id.iv_liquidated_help).setOnClickListener(this);

        tvRefund = findViewById(R.id.tv_refund_hint);
        tvRefundPrice = findViewById(R.id.tv_refund_price);
        tvLiquidatedPrice = findViewById(R.id.tv_liquidated_price);

        rlNoPay = findViewById(R.id.rl_no_pay);

        rlReturnOvertime = findViewById(R.id.rl_overtime_no_pay);

        mLlUseCarTime = findViewById(R.id.ll_use_car_time);
        mLlNotStarted = findViewById(R.id.ll_not_started);
        mTvStartUse = findViewById(R.id.tv_start_use);
        mTvSeekCar = findViewById(R.id.tv_seek_car);
        tvCancelOrder = findViewById(R.id.tv_cancel);
        mRlOrderNum = findViewById(R.id.rl_order_num);
        mRlOrderTime = findViewById(R.id.rl_order_time);

        mLlUseCar = findViewById(R.id.ll_use_car);
        mTvReturnCar = findViewById(R.id.tv_return_car);
        mTvReturnCar.setOnClickListener(this);

        rlEvaluate = findViewById(R.id.rl_evaluate);

        mEvaluateDialog = new EvaluateDialog(this);

        // Creates the Bluetooth helper, the permission helper and the control buttons during view
        // setup, so they exist before the first fetch completes.
        initControlCarView();

        // Plays the right-to-left enter animation for this screen.
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    /**
     * Logs a page-out analytics event keyed by the status of the outer OrderInfo. Nothing is
     * logged before the first fetch. The matching page-in events are logged after each successful
     * fetch.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (orderInfo == null) {
            return;
        }
        if ("1".equals(orderInfo.getStatus())) {
            WMAnalyticsUtils.onPageOutEvent("04009");
        } else if ("2".equals(orderInfo.getStatus())) {
            WMAnalyticsUtils.onPageOutEvent("4006");
        }
    }

    /**
     * Creates TravelBleUtils with BLE type 1, registers its receiver and callback, and wires the
     * control buttons. The PermissionCallback sends the pending command with the order's stored
     * credentials once permission is granted. On refusal it closes the dialog and offers the
     * settings page.
     */
    private void initControlCarView() {
        mTraveBleUtils = new TravelBleUtils(this);
        mTraveBleUtils.setBleType(1);
        permissionRequestUtils = new PermissionRequestUtils(this, new PermissionRequestUtils.PermissionCallback() {
            @Override
            public void onSuccessful() {
                mTraveBleUtils.controllCar(mControlCarType, orderInfo.getOrderInfo().getVin(), orderInfo.getOrderInfo().getAopId(),
                        WMCarControlManager.getInstance().getDeviceId(), orderInfo.getOrderInfo().getAuthCode());
            }

            @Override
            public void onFailure(int requestCode, boolean isDenied) {
                closeDialog();
                noPermissionTips();
            }
        });
        mTraveBleUtils.registerBleReceiver().initBleCallback(bleCallback);

        llControlCarView = findViewById(R.id.ll_control_car);
        llOtherView = findViewById(R.id.ll_bottom_other);
        unLockView = findViewById(R.id.rl_unlock_view);
        lockView = findViewById(R.id.rl_lock_view);
        carLocationView = findViewById(R.id.rl_car_location);
        findCarView = findViewById(R.id.rl_find_car);
        openAirConditioning = findViewById(R.id.rl_open_air_conditioning);
        closeAirConditioning = findViewById(R.id.rl_close_air_conditioning);
        cbUnLock = findViewById(R.id.cb_travel_unlock);
        cbLock = findViewById(R.id.cb_travel_lock);


        // Unlock and lock store the command in mControlCarType before calling checkAuth(false),
        // which also shows a progress dialog. The location button only acts when location
        // permission is already granted.
        View.OnClickListener controlClickListener = v -> {
            switch (v.getId()) {
                case R.id.rl_unlock_view:
                    WMAnalyticsUtils.onEvent(this, "300029");
                    mControlCarType = 1;
                    checkAuth(false);
                    break;
                case R.id.rl_lock_view:
                    WMAnalyticsUtils.onEvent(this, "300030");
                    mControlCarType = 2;
                    checkAuth(false);
                    break;
                case R.id.rl_car_location:
                    WMAnalyticsUtils.onEvent(this, "300031");
                    if (PermissionRequestUtils.checkLocationPermission(this)) {
                        carLoaction(v);
                    }
                    break;
                case R.id.rl_find_car:
                    WMAnalyticsUtils.onEvent(this, "300032");
                    findCar();
                    break;
            }
        };
        unLockView.setOnClickListener(controlClickListener);
        lockView.setOnClickListener(controlClickListener);
        carLocationView.setOnClickListener(controlClickListener);
        findCarView.setOnClickListener(controlClickListener);
        openAirConditioning.setOnClickListener(controlClickListener);
        closeAirConditioning.setOnClickListener(controlClickListener);

        // The toggles start out matching the Bluetooth switch, and onBleSwitch keeps them current
        // afterwards.
        cbUnLock.setChecked(mTraveBleUtils.isBleEnabled());
        cbLock.setChecked(mTraveBleUtils.isBleEnabled());
    }

    /**
     * After a permission refusal, offers a button that opens the app's permission settings.
     */
    private void noPermissionTips() {
        CommonDialogUtil.showCustomDialog(this, getString(R.string.wm_tip),
                getString(R.string.travel_permission_location_fail_hint),
                getString(R.string.wm_go_setting), getString(R.string.wm_cancel), v -> {
                    PermissionRequestUtils.gotoPermissionSetting(this);
                }, null);
    }

    /**
     * Base-class data hook. It loads the order the same way as retry and pull-to-refresh.
     */
    @Override
    protected void httpGetData() {
        httpGetTravelOrderInfo();
    }

    /**
     * Each help icon opens a popup with the matching rule text from the cached config. Both night
     * icons share the night rule, and both overtime icons share the timeout rule.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_basis_help:
                WMCommonDialogUtil
                        .showPopupWindow(this,
                                initRuleView(DataUtil.getConfigInfo().getCc().getBaseServiceCharge()),
                                getString(R.string.travel_basis_price))
                        .show();
                break;
            case R.id.iv_deductible_help:
                WMCommonDialogUtil
                        .showPopupWindow(this,
                                initRuleView(DataUtil.getConfigInfo().getCc().getDeductibles()),
                                getString(R.string.travel_dedutible_price))
                        .show();
                break;
            case R.id.iv_liquidated_help:
                WMCommonDialogUtil
                        .showPopupWindow(this,
                                initRuleView(DataUtil.getConfigInfo().getCc().getLiquidatedDamages()),
                                getString(R.string.wm_cost_description))
                        .show();
                break;
            case R.id.iv_night_help:
            case R.id.iv_overtime_night_help:
                WMCommonDialogUtil
                        .showPopupWindow(this,
                                initRuleView(DataUtil.getConfigInfo().getCc().getNightServiceCharge()),
                                getString(R.string.travel_night_price))
                        .show();
                break;
            case R.id.iv_overtime_cost:
            case R.id.iv_overtime_help:
                WMCommonDialogUtil
                        .showPopupWindow(this,
                                initRuleView(DataUtil.getConfigInfo().getCc().getTimeoutFee()),
                                getString(R.string.travel_overtime_price))
                        .show();
                break;
            case R.id.iv_place_help:
                WMCommonDialogUtil
                        .showPopupWindow(this,
                                initRuleView(DataUtil.getConfigInfo().getCc().getDiffrentPlaceReturn()),
                                getString(R.string.travel_diff_place_price))
                        .show();
                break;
            case R.id.iv_time_help:
                WMCommonDialogUtil
                        .showPopupWindow(this,
                                initRuleView(DataUtil.getConfigInfo().getCc().getNoteOfRent()),
                                getString(R.string.travel_interval_explain))
                        .show();
                break;
            // Passes the order id, code, Bluetooth credentials and plate number to the return-car
            // screen, with orderType 1.
            case R.id.tv_return_car:
                Bundle bundle = new Bundle();
                bundle.putString("orderId", mOrderId);
                bundle.putString("orderCode", orderInfo.getOrderInfo().getCode());
                bundle.putString("vin", orderInfo.getOrderInfo().getVin());
                bundle.putString("aopid", orderInfo.getOrderInfo().getAopId());
                bundle.putString("authcode", orderInfo.getOrderInfo().getAuthCode());
                bundle.putString("deviceId", orderInfo.getOrderInfo().getDeviceId());
                bundle.putString("vno", vehicleListInfo.getVno());
                bundle.putInt("orderType", 1);
                ARouter.getInstance().build("/travel/ReturnCarHandlerActivity")
                        .with(bundle)
                        .navigation();
                break;
            default:
                break;
        }
    }

    /**
     * Redraws every section from orderInfo. Each part reads the status itself, so all of them must
     * run after orderInfo is assigned.
     */
    private void refreshUI() {
        updateTitle();
        refreshTopUI();
        refreshCarInfoUI();
        refreshOrderInfoUI();
        refreshBottomUI();
    }

    /*****
     * 订单各个状态下的上部View UI
     *****/
    private void refreshTopUI() {
        // Stops any running countdown and zeroes countTime before choosing a new one, so repeated
        // refreshes never leave two countdowns posting messages.
        if (mHandler != null) {
            mHandler.removeMessages(REFUSH_ORDER_PAY_TIME);
            mHandler.removeMessages(REFUSH_ORDER_TAKE_TIME);
            mHandler.removeMessages(REFUSH_ORDER_RETURN_TIME);
            countTime = 0;
        }
        findViewById(R.id.ll_order_tip).setVisibility(View.GONE);
        switch (orderInfo.getOrderInfo().getStatus()) {
            case "0":
                tvOrderStatus.setText("等待支付");
                mLlUseCarTime.setVisibility(View.VISIBLE);
                llOrderStatus.setVisibility(View.VISIBLE);
                mRlOrderNum.setVisibility(View.VISIBLE);
                mRlOrderTime.setVisibility(View.VISIBLE);
                // The payment window is 15 minutes from the order time, measured against the
                // server's current time. Order time 1000000 and current time 1300000 give 1000000
                // + 900000 − 1300000 = 600000 ms, which is ten minutes left. No countdown starts
                // when the result is not positive.
                countTime = Long.parseLong(orderInfo.getOrderInfo().getOrderTime()) + 1000L * 60 * 15 - orderInfo.getOrderInfo().getCurrentTime();
                if (countTime > 0) {
                    mHandler.sendEmptyMessage(REFUSH_ORDER_PAY_TIME);
                }
                break;
            case "1":
                tvOrderStatus.setText("等待取车");
                mLlUseCarTime.setVisibility(View.GONE);
                llOrderStatus.setVisibility(View.GONE);
                mRlOrderNum.setVisibility(View.GONE);
                mRlOrderTime.setVisibility(View.GONE);
                break;
            case "2":
                tvOrderStatus.setText("订单进行中");
                mLlUseCarTime.setVisibility(View.GONE);
                llOrderStatus.setVisibility(View.VISIBLE);
                mRlOrderNum.setVisibility(View.GONE);
                mRlOrderTime.setVisibility(View.GONE);
                // Uses the updated return time when the return was changed, otherwise the planned
                // one. The countdown starts even when the value is already negative, so the header
                // shows the overdue text at once.
                if (!StringUtils.isEmpty(orderInfo.getOrderInfo().getUpdatedReturnTime())) {
                    countTime = Long.parseLong(orderInfo.getOrderInfo().getUpdatedReturnTime()) - orderInfo.getOrderInfo().getCurrentTime();
                } else {
                    countTime = Long.parseLong(orderInfo.getOrderInfo().getPlanReturnTime()) - orderInfo.getOrderInfo().getCurrentTime();
                }
                mHandler.sendEmptyMessage(REFUSH_ORDER_RETURN_TIME);
                break;
            case "9":
                tvOrderStatus.setText("订单进行中");
                mLlUseCarTime.setVisibility(View.GONE);
                llOrderStatus.setVisibility(View.VISIBLE);
                mRlOrderNum.setVisibility(View.GONE);
                mRlOrderTime.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(orderInfo.getOrderInfo().getUpdatedReturnTime())) {
                    countTime = Long.parseLong(orderInfo.getOrderInfo().getUpdatedReturnTime()) - orderInfo.getOrderInfo().getCurrentTime();
                } else {
                    countTime = Long.parseLong(orderInfo.getOrderInfo().getPlanReturnTime()) - orderInfo.getOrderInfo().getCurrentTime();
                }
                mHandler.sendEmptyMessage(REFUSH_ORDER_RETURN_TIME);
                break;
            case "8":
            case "3":
                mLlUseCarTime.setVisibility(View.VISIBLE);
                llOrderStatus.setVisibility(View.VISIBLE);
                mRlOrderNum.setVisibility(View.VISIBLE);
                mRlOrderTime.setVisibility(View.VISIBLE);
                // Checks the notification ad once per screen, then empties the id so later
                // refreshes skip the check.
                if (!TextUtils.isEmpty(mNotificationAdId)) {
                    CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);
                    mNotificationAdId = "";
                }
                tvOrderStatus.setText("订单已完成");
                tvOrderInformation.setText(orderInfo.getOrderInfo().getTopHints());
                break;
            case "4":
            case "11":
                mLlUseCarTime.setVisibility(View.VISIBLE);
                llOrderStatus.setVisibility(View.VISIBLE);
                mRlOrderNum.setVisibility(View.VISIBLE);
                mRlOrderTime.setVisibility(View.VISIBLE);
                tvOrderStatus.setText("订单已取消");
                tvOrderInformation.setText(orderInfo.getOrderInfo().getTopHints());
                break;
            case "6":
            case "5":
                mLlUseCarTime.setVisibility(View.VISIBLE);
                llOrderStatus.setVisibility(View.VISIBLE);
                mRlOrderNum.setVisibility(View.VISIBLE);
                mRlOrderTime.setVisibility(View.VISIBLE);
                tvOrderStatus.setText("退款中");

                // The bold span covers characters 6 to 14. It starts after the six-character
                // lead-in and spans the two tabs and the first six characters of the hint.
                String contentText = "退款金额会在" + "\t\t" + orderInfo.getOrderInfo().getTopHints() + "\t\t" + "退回到您的账户";
                SpannableString spannableString = new SpannableString(contentText);
                spannableString.setSpan(new CommonBoldSpan(), 6, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvOrderInformation.setText(spannableString);
                break;
            case "7":
                mLlUseCarTime.setVisibility(View.VISIBLE);
                llOrderStatus.setVisibility(View.VISIBLE);
                mRlOrderNum.setVisibility(View.VISIBLE);
                mRlOrderTime.setVisibility(View.VISIBLE);
                tvOrderStatus.setText("退款成功");
                tvOrderInformation.setText(orderInfo.getOrderInfo().getTopHints());
                break;
            case "10":
                mLlUseCarTime.setVisibility(View.VISIBLE);
                llOrderStatus.setVisibility(View.VISIBLE);
                mRlOrderNum.setVisibility(View.VISIBLE);
                mRlOrderTime.setVisibility(View.VISIBLE);
                tvOrderStatus.setText("需支付超时费用");
                String returnTime = DateUtils.formatTimes6(orderInfo.getOrderInfo().getReturnTime());
                String overTime = orderInfo.getOrderInfo().getOverTimes();
                tvOrderInformation.setText(String.format("您的实际还车时间为%s，已超时还车%s", returnTime, overTime));
                break;
            case "12":
                mLlUseCarTime.setVisibility(View.VISIBLE);
                llOrderStatus.setVisibility(View.VISIBLE);
                mRlOrderNum.setVisibility(View.VISIBLE);
                mRlOrderTime.setVisibility(View.VISIBLE);
                tvOrderStatus.setText("需支付租期差价");
                // Shows the changed return time, the rent for the new period and the difference
                // still to pay.
                tvOrderInformation.setText(String.format("您已更改还车时间至%s，租车费为%s元，需支付差价%s元",
                        DateUtils.formatTimes7(orderInfo.getOrderInfo().getUpdatedReturnTime()),
                        orderInfo.getOrderInfo().getRentAmount(),
                        orderInfo.getOrderInfo().getDispartyAmount()));
                break;
        }
    }

    /**
     * Fills the car details when a vehicle is known. A plate is shown with dark text on its own
     * background. Without a plate, the tag is hidden for statuses 0, 4, 5, 6, 7, 8 and 11, and
     * shows the vehicle-being-prepared text for any other status.
     */
    private void refreshCarInfoUI() {
        if (vehicleListInfo != null) {
            if (!TextUtils.isEmpty(vehicleListInfo.getSmallImg())) {
                GlideImageLoader.loadSmallImage(this, ivCar, vehicleListInfo.getSmallImg());
            }

            tvCarModle.setText(vehicleListInfo.getModel() + vehicleListInfo.getSeries());
            tvCarGear.setText(vehicleListInfo.getGear());
            tvCarSeat.setText(vehicleListInfo.getSeat());
            tvCarDisplacement.setText(vehicleListInfo.getVolume());
            if (!TextUtils.isEmpty(vehicleListInfo.getVno())) {
                tvCarTips.setText(vehicleListInfo.getVno());
                tvCarTips.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_212121));
                tvCarTips.setBackgroundColor(ContextCompat.getColor(mContext, R.color.auth_order_have_vchno_bg));
                tvCarTips.setVisibility(View.VISIBLE);
            } else {
                if ("4".equals(orderInfo.getOrderInfo().getStatus())
                        || "0".equals(orderInfo.getOrderInfo().getStatus())
                        || "5".equals(orderInfo.getOrderInfo().getStatus())
                        || "7".equals(orderInfo.getOrderInfo().getStatus())
                        || "8".equals(orderInfo.getOrderInfo().getStatus())
                        || "6".equals(orderInfo.getOrderInfo().getStatus())
                        || "11".equals(orderInfo.getOrderInfo().getStatus())) {
                    tvCarTips.setVisibility(View.GONE);
                } else {
                    tvCarTips.setText("车辆准备中...");
                    tvCarTips.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_ffffff));
                    tvCarTips.setBackgroundColor(ContextCompat.getColor(mContext, R.color.getngo_f5a623));
                    tvCarTips.setVisibility(View.VISIBLE);
                }
            }
        }
        // Door-delivery tags for pickup and return are shown only when the branch type equals 1.
        tvPickDoor.setVisibility(1 == orderInfo.getOrderBranchModel().getFromType() ? View.VISIBLE : View.GONE);
        tvReturnDoor.setVisibility(1 == orderInfo.getOrderBranchModel().getToType() ? View.VISIBLE : View.GONE);
        tvPickUpTime.setText(DateUtils.formatOrderTime(orderInfo.getOrderInfo().getPlanPickTime()));
        tvPickUpBranch.setText(orderInfo.getOrderInfo().getPickBranch());
        tvPickCity.setText(orderInfo.getOrderBranchModel().getFromCityName());
        tvReturnCity.setText(orderInfo.getOrderBranchModel().getToCityName());

        SpannableString spannableString;
        // When the return time was changed, both times are shown on two lines. Characters 0 to 14
        // get strikethrough and grey, marking the planned time on the first line as replaced.
        if (!StringUtils.isEmpty(orderInfo.getOrderInfo().getUpdatedReturnTime())) {
            spannableString = new SpannableString(
                    DateUtils.formatOrderTime(orderInfo.getOrderInfo().getPlanReturnTime())
                            + "\n" + DateUtils.formatOrderTime(orderInfo.getOrderInfo().getUpdatedReturnTime()));
            StrikethroughSpan span = new StrikethroughSpan();
            spannableString.setSpan(span,
                    0,
                    14,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan ForegroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.services_normal_color));
            spannableString.setSpan(ForegroundColorSpan, 0, 14, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannableString = new SpannableString(
                    DateUtils.formatOrderTime(orderInfo.getOrderInfo().getPlanReturnTime()));
        }
        tvReturnTime.setText(spannableString);
        tvRetrunBranch.setText(orderInfo.getOrderInfo().getReturnBranch());
        // Rental length is computed from the planned pickup to whichever return time applies,
        // matching the times shown above.
        if (!StringUtils.isEmpty(orderInfo.getOrderInfo().getUpdatedReturnTime())) {
            tvUseCarTime.setText(DateUtils.checkTimeInterval(orderInfo.getOrderInfo().getPlanPickTime(), orderInfo.getOrderInfo().getUpdatedReturnTime()));
        } else {
            tvUseCarTime.setText(DateUtils.checkTimeInterval(orderInfo.getOrderInfo().getPlanPickTime(), orderInfo.getOrderInfo().getPlanReturnTime()));
        }
        // Navigation is offered only to the pickup branch while reserved ("1") and to the return
        // branch while in use ("2", "9"), with mode "2" or "0" passed to NaviUtils. Every other
        // status hides both icons.
        if ("1".equals(orderInfo.getOrderInfo().getStatus())) {
            ivTakeNavigate.setOnClickListener(v -> {
                WMAnalyticsUtils.onEvent(this, "300025");
                showNaviWindow(v, "2", orderInfo.getOrderBranchModel().getFromLat(), orderInfo.getOrderBranchModel().getFromLng(),
                        new WmLngLatInfo(orderInfo.getOrderBranchModel().getFromLnglatGD()));
            });
            ivTakeNavigate.setVisibility(View.VISIBLE);
            ivReturnNavigate.setVisibility(View.INVISIBLE);
        } else if ("2".equals(orderInfo.getOrderInfo().getStatus())
                || "9".equals(orderInfo.getOrderInfo().getStatus())) {
            ivReturnNavigate.setOnClickListener(v -> showNaviWindow(v, "0", orderInfo.getOrderBranchModel().getToLat(), orderInfo.getOrderBranchModel().getToLng(),
                    new WmLngLatInfo(orderInfo.getOrderBranchModel().getToLnglatGD())));
            ivTakeNavigate.setVisibility(View.INVISIBLE);
            ivReturnNavigate.setVisibility(View.VISIBLE);
        } else {
            ivTakeNavigate.setVisibility(View.INVISIBLE);
            ivReturnNavigate.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the map chooser. Baidu and Tencent get the latitude and longitude passed in, while
     * Gaode and the car-location entry use the coordinates in wmLngLatInfo. A null branch model
     * shows an error toast instead.
     */
    private void showNaviWindow(View view, String mode, String lat, String lng, WmLngLatInfo wmLngLatInfo) {
        if (orderInfo.getOrderBranchModel() == null) {
            showToast(R.string.server_date_error);
        } else {
            NaviUtils.showNaviWindow(this, view, lat, lng, (view1, lat1, lng1) -> {
                switch (view1.getId()) {
                    case R.id.btn_baidu:
                        NaviUtils.goToBaiduMap(TravelOrderInfoActivity.this, lat1, lng1, mode);
                        break;
                    case R.id.btn_gaode:
                        NaviUtils.goToGaoDeMapWithGaodeCoordinate(TravelOrderInfoActivity.this, wmLngLatInfo.getLongitude(), wmLngLatInfo.getLantitude(), mode);
                        break;
                    case R.id.btn_tencent:
                        NaviUtils.goToTencentMap(TravelOrderInfoActivity.this, lat1, lng1, mode);
                        break;
                    case R.id.rl_car_location:
                        NaviUtils.goToGaoDeMapWithGaodeCoordinate(TravelOrderInfoActivity.this, wmLngLatInfo.getLongitude(), wmLngLatInfo.getLantitude(), mode);
                        break;
                }
            });
        }
    }

    /**
     * 计算并展示订单费用明细
     */
    private void refreshOrderInfoUI() {
        // Each detail list holds the amount at index 0 and a text at index 1. Amounts are printed
        // with two decimals, so 12.5 shows as 12.50.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (orderInfo.getRentingDetail() != null) {
            tvRentCost.setText(String.format(getString(R.string.wm_yuan_string), decimalFormat.format(orderInfo.getRentingDetail().get(0).getAsFloat())));
            tvRentTime.setText(orderInfo.getRentingDetail().get(1).getAsString());
        }

        if (orderInfo.getIndemnityDetail() != null) {
            // The deductible row shows only for an amount above zero. A null or zero detail hides
            // it.
            if (orderInfo.getIndemnityDetail().get(0).getAsFloat() > 0) {
                tvDeductiblePrice.setText(String.format(getString(R.string.wm_yuan_string), decimalFormat.format(orderInfo.getIndemnityDetail().get(0).getAsFloat())));
                tvDedutibleDes.setText(orderInfo.getIndemnityDetail().get(1).getAsString());
                rlDedutibleService.setVisibility(View.VISIBLE);
            } else {
                rlDedutibleService.setVisibility(View.GONE);
            }
        } else {
            rlDedutibleService.setVisibility(View.GONE);
        }

        float base = 0.00f;
        if (orderInfo.getBasicsDetail() != null) {
            base = orderInfo.getBasicsDetail().get(0).getAsFloat();
        }
        tvBasicsPrice.setText(String.format(getString(R.string.wm_yuan_float), base));
        // The base fee row is hidden when the amount is 0, which includes a missing detail.
        findViewById(R.id.rl_basis_price).setVisibility(base == 0 ? View.GONE : View.VISIBLE);

        // The different-place row is only made visible here. When the detail is null, its
        // visibility stays as the layout or an earlier refresh left it.
        if (orderInfo.getDiffPlaceDetail() != null) {
            tvDiffPlacePrice.setText(String.format(getString(R.string.wm_yuan_float), orderInfo.getDiffPlaceDetail().get(0).getAsFloat()));
            findViewById(R.id.rl_place).setVisibility(View.VISIBLE);
        }

        float night = 0.00f;
        if (orderInfo.getNightDetail() != null && orderInfo.getNightDetail().get(0).getAsFloat() != 0.00f) {
            night = orderInfo.getNightDetail().get(0).getAsFloat();
            tvNightPrice.setText(String.format(getString(R.string.wm_yuan_float), night));
            findViewById(R.id.rl_night).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_night).setVisibility(View.GONE);
        }
        if (orderInfo.getOverTimeNightDetail() != null) {
            mOvertimeNightPrice = orderInfo.getOverTimeNightDetail().get(0).getAsFloat();
        }

        // For a completed order ("3"), the night row shows the night fee plus the overtime night
        // fee, so 30 + 20 shows 50. The row hides when the sum is 0.
        if ("3".equals(orderInfo.getOrderInfo().getStatus())) {
            tvNightPrice.setText(String.format(getString(R.string.wm_yuan_float), mOvertimeNightPrice + night));
            findViewById(R.id.rl_night).setVisibility((mOvertimeNightPrice + night) != 0.00f ? View.VISIBLE : View.GONE);
        }

        // Refills the adapter's list in place and notifies it. The response's option-service list
        // is copied over.
        mOptionDatas.clear();
        mOptionDatas.addAll(orderInfo.getOptionServiceList());
        mAdapter.notifyDataSetChanged();

        // The overtime fee appears in rl_overtime for status "3" and in rl_overtime_cost for
        // status "11", only when it is nonzero. Other statuses hide both here, though status "10"
        // shows rl_overtime_cost again at the end of this method.
        if ("3".equals(orderInfo.getOrderInfo().getStatus())) {
            if (orderInfo.getOvertimeDetail() != null && orderInfo.getOvertimeDetail().get(0).getAsFloat() != 0.00f) {
                tvOvertimePrice.setText(String.format(getString(R.string.wm_yuan_float), orderInfo.getOvertimeDetail().get(0).getAsFloat()));
                findViewById(R.id.rl_overtime).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_overtime_cost).setVisibility(View.GONE);
            } else {
                findViewById(R.id.rl_overtime).setVisibility(View.GONE);
                findViewById(R.id.rl_overtime_cost).setVisibility(View.GONE);
            }
        } else if ("11".equals(orderInfo.getOrderInfo().getStatus())) {
            if (orderInfo.getOvertimeDetail() != null && orderInfo.getOvertimeDetail().get(0).getAsFloat() != 0.00f) {
                tvOvertimeCost.setText(String.format(getString(R.string.wm_yuan_float), orderInfo.getOvertimeDetail().get(0).getAsFloat()));
                findViewById(R.id.rl_overtime).setVisibility(View.GONE);
                findViewById(R.id.rl_overtime_cost).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.rl_overtime).setVisibility(View.GONE);
                findViewById(R.id.rl_overtime_cost).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.rl_overtime).setVisibility(View.GONE);
            findViewById(R.id.rl_overtime_cost).setVisibility(View.GONE);
        }

        // Lease difference rows exist only when the return time was changed. Status "12" shows the
        // unpaid version, other statuses the paid one. The enjoy difference row is shown unless
        // the value is the string "0".
        if (!StringUtils.isEmpty(orderInfo.getOrderInfo().getUpdatedReturnTime())) {
            if ("12".equals(orderInfo.getOrderInfo().getStatus())) {
                llLeasePriceDifferenceNoPay.setVisibility(View.VISIBLE);
                rlLeasePriceDifferenceNoPay.setVisibility(View.VISIBLE);
                tvLeasePriceDifferenceNoPay.setText(String.format(getString(R.string.wm_yuan_string), orderInfo.getLeasePriceDifference()));
                rlLeasePriceDifference.setVisibility(View.GONE);
                rlEnjoyPriceDifference.setVisibility(View.GONE);
                if (!(orderInfo.getEnjoyPriceDifference()).equals("0")) {
                    rlEnjoyPriceDifferenceNoPay.setVisibility(View.VISIBLE);
                    tvEnjoyPriceDifferenceNoPay.setText(String.format(getString(R.string.wm_yuan_string), orderInfo.getEnjoyPriceDifference()));
                } else {
                    tvEnjoyPriceDifferenceNoPay.setVisibility(View.GONE);
                }
            } else {
                rlLeasePriceDifference.setVisibility(View.VISIBLE);
                tvLeasePriceDifference.setText(String.format(getString(R.string.wm_yuan_string), orderInfo.getLeasePriceDifference()));
                llLeasePriceDifferenceNoPay.setVisibility(View.GONE);
                rlLeasePriceDifferenceNoPay.setVisibility(View.GONE);
                if (!(orderInfo.getEnjoyPriceDifference()).equals("0")) {
                    rlEnjoyPriceDifference.setVisibility(View.VISIBLE);
                    tvEnjoyPriceDifference.setText(String.format(getString(R.string.wm_yuan_string), orderInfo.getEnjoyPriceDifference()));
                } else {
                    rlEnjoyPriceDifference.setVisibility(View.GONE);
                }
            }
        } else {
            llLeasePriceDifferenceNoPay.setVisibility(View.GONE);
            rlLeasePriceDifference.setVisibility(View.GONE);
            rlEnjoyPriceDifference.setVisibility(View.GONE);
        }

        // Picks a total-cost label and amount by status. The switch below sets both again and runs
        // last, so its values are the ones displayed.
        if ("0".equals(orderInfo.getOrderInfo().getStatus())) {
            tvCostExplain.setText(getString(R.string.travel_need_pay));
            tvTotalCost.setText(String.format(getString(R.string.wm_yuan_string), orderInfo.getOrderInfo().getWaitAmount()));
        } else if ("4".equals(orderInfo.getOrderInfo().getStatus())
                || "8".equals(orderInfo.getOrderInfo().getStatus())) {
            tvCostExplain.setText(getString(R.string.travel_total_cost));
            tvTotalCost.setText(String.format(getString(R.string.wm_yuan_string), orderInfo.getOrderInfo().getPaidAmount()));
        } else {
            if ("3".equals(orderInfo.getOrderInfo().getStatus())) {
                tvCostExplain.setText(getString(R.string.travel_actual_cost));
                tvTotalCost.setText(String.format(getString(R.string.wm_yuan_string), orderInfo.getOrderInfo().getPaidAmount()));
            } else {
                tvCostExplain.setText(getString(R.string.travel_paid));
                tvTotalCost.setText(String.format(getString(R.string.wm_yuan_string), orderInfo.getOrderInfo().getActualAmount()));
            }
        }

        String retrunCostExplain = "";
        String retrunCostCount = "";
        // Final label and amount per status. Unpaid shows the amount due. In-progress and refund
        // states show the paid amount, and "10" and "12" show the actual amount. For "11", the
        // label says paid only when a pay method exists. Any unlisted status leaves both empty.
        switch (orderInfo.getOrderInfo().getStatus()) {
            case "0"://待支付
                retrunCostExplain = getString(R.string.travel_need_pay);
                retrunCostCount = orderInfo.getOrderInfo().getWaitAmount();
                break;
            case "3":
                retrunCostExplain = getString(R.string.travel_actual_cost);
                retrunCostCount = orderInfo.getOrderInfo().getPaidAmount();
                break;
            case "4":
            case "8":
                retrunCostExplain = getString(R.string.travel_total_cost);
                retrunCostCount = orderInfo.getOrderInfo().getPaidAmount();
                break;
            case "1":
            case "2":
            case "5":
            case "6":
            case "7":
            case "9":
                retrunCostExplain = getString(R.string.travel_paid);
                retrunCostCount = orderInfo.getOrderInfo().getPaidAmount();
                break;
            case "11":
                if (TextUtils.isEmpty(orderInfo.getOrderInfo().getPayMethod())) {
                    retrunCostExplain = getString(R.string.travel_total_cost);
                } else {
                    retrunCostExplain = getString(R.string.travel_paid);
                }
                retrunCostCount = orderInfo.getOrderInfo().getPaidAmount();
                break;
            case "10":
            case "12":
                retrunCostExplain = getString(R.string.travel_paid);
                retrunCostCount = orderInfo.getOrderInfo().getActualAmount();
                break;
        }
        tvCostExplain.setText(retrunCostExplain);
        tvTotalCost.setText(String.format(getString(R.string.wm_yuan_string), retrunCostCount));

        tvOrderNum.setText(orderInfo.getOrderInfo().getCode());
        tvOrderTime.setText(DateUtils.formatOrderDate(orderInfo.getOrderInfo().getOrderTime()));
        // Service phone text formatted from the constant. Tapping it opens the contact dialog.
        tvServiceTel.setText(PhoneUtils.getCustomPhone(Constants.CUSTOMER_PHONE));
        findViewById(R.id.tv_service_tel).setOnClickListener(v -> {
            showContactPhoneDialog("");
        });

        // The payment method row is shown when a method exists, except while reserved or in use
        // ("1", "2", "9").
        if (!TextUtils.isEmpty(orderInfo.getOrderInfo().getPayMethod())
                && !orderInfo.getOrderInfo().getStatus().equals("1")
                && !orderInfo.getOrderInfo().getStatus().equals("2")
                && !orderInfo.getOrderInfo().getStatus().equals("9")) {
            tvPayMode.setText(AppUtils.getPayMode(orderInfo.getOrderInfo().getPayMethod()));
            findViewById(R.id.rl_pay_type).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_pay_type).setVisibility(View.GONE);
        }

        // The coupon row appears when coupon ids exist. The reduction amount is parsed to a double
        // for the minus format, and coupon type "4" also appends its discount text after a space.
        if (!TextUtils.isEmpty(orderInfo.getOrderInfo().getCouponIds())) {
            findViewById(R.id.rl_coupon).setVisibility(View.VISIBLE);
            StringBuilder amount = new StringBuilder();
            amount.append(String.format(getResources().getString(R.string.share_unit_yuan_minus), Double.valueOf(orderInfo.getOrderInfo().getDerateAmount())));
            if (!TextUtils.isEmpty(orderInfo.getOrderInfo().getCouponType()) && "4".equals(orderInfo.getOrderInfo().getCouponType())) {
                amount.append(" ");
                amount.append(orderInfo.getOrderInfo().getCouponsDiscount());
            }
            tvCouponCount.setText(amount);
        } else {
            findViewById(R.id.rl_coupon).setVisibility(View.GONE);
        }

        // Refund and overtime sections start hidden on every refresh, and only the matching
        // statuses below reopen them.
        findViewById(R.id.ll_refund).setVisibility(View.GONE);
        findViewById(R.id.ll_overtime).setVisibility(View.GONE);
        switch (orderInfo.getOrderInfo().getStatus()) {
            case "5":
            case "6":
            case "7":
            case "11":
                // The refund block needs a positive penalty or a positive refund amount. Statuses
                // "7" and "11" label it as the refund amount, "5" and "6" as the estimated refund.
                // An empty refund amount prints 0.00.
                if (orderInfo.getOrderInfo().getPenaltyAmount() > 0
                        || (!TextUtils.isEmpty(orderInfo.getOrderInfo().getRefundAmount())
                        && (Float.valueOf(orderInfo.getOrderInfo().getRefundAmount())) > 0)) {
                    tvRefund.setText(("7".equals(orderInfo.getOrderInfo().getStatus()) || "11".equals(orderInfo.getOrderInfo().getStatus())) ? "退款金额" : "预计退款金额");
                    tvLiquidatedPrice.setText(
                            String.format("-%s元", decimalFormat.format(orderInfo.getOrderInfo().getPenaltyAmount())));
                    tvRefundPrice.setText(String.format(getString(R.string.wm_yuan_string),
                            TextUtils.isEmpty(orderInfo.getOrderInfo().getRefundAmount()) ? "0.00" : orderInfo.getOrderInfo().getRefundAmount()));
                    findViewById(R.id.ll_refund).setVisibility(View.VISIBLE);
                }
                break;
            case "10":
                // Status "10" shows the overtime fee and the overtime night fee set earlier in
                // this method. The night row is hidden when that fee is zero.
                tvOvertimeCost.setText(String.format(getString(R.string.wm_yuan_float), orderInfo.getOvertimeDetail().get(0).getAsFloat()));
                findViewById(R.id.rl_overtime_cost).setVisibility(View.VISIBLE);
                tvOvertimeNightCost.setText(String.format(getString(R.string.wm_yuan_string), decimalFormat.format(mOvertimeNightPrice)));
                findViewById(R.id.rl_overtime_night).setVisibility(mOvertimeNightPrice != 0.00f ? View.VISIBLE : View.GONE);
                findViewById(R.id.ll_overtime).setVisibility(View.VISIBLE);
        }
    }

    private View initRuleView(String content) {
        View view = LayoutInflater.from(this).inflate(R.layout.common_view_use_rule, null);
        // The rule text is filled in only when the given content is non-empty. Otherwise the
        // layout's default content stays.
        if (!TextUtils.isEmpty(content)) {
            ((TextView) view.findViewById(R.id.tv_content)).setText(content);
        }
        return view;
    }

    /**
     * Hides every bottom-bar variant, so refreshBottomUI can then show exactly the one that fits
     * the status.
     */
    private void resetBottimView() {
        rlNoPay.setVisibility(View.GONE);
        mLlNotStarted.setVisibility(View.GONE);
        rlReturnOvertime.setVisibility(View.GONE);
        rlEvaluate.setVisibility(View.GONE);
        mLlUseCar.setVisibility(View.GONE);
        llOtherView.setVisibility(View.GONE);
    }

    /**
     * In use ("2", "9") shows the car control bar. Otherwise the other bar appears with: pay and
     * cancel for "0"; cancel, start and seek for "1"; pay for "10" and "12"; or the evaluate
     * button for a finished, unrated order.
     */
    private void refreshBottomUI() {
        resetBottimView();
        if ("2".equals(orderInfo.getOrderInfo().getStatus())
                || "9".equals(orderInfo.getOrderInfo().getStatus())) {
            mLlUseCar.setVisibility(View.VISIBLE);
        } else {
            llOtherView.setVisibility(View.VISIBLE);
            if ("0".equals(orderInfo.getOrderInfo().getStatus())) {
                rlNoPay.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_no_pay_cancle).setOnClickListener(v -> {
                    WMAnalyticsUtils.onEvent(this, "300021");
                    showCancleOrderDialog();
                });
                findViewById(R.id.tv_no_pay).setOnClickListener(v -> {
                    WMAnalyticsUtils.onEvent(this, "300024");
                    httpGetAccountAmountByUser(orderInfo.getOrderInfo().getWaitAmount());
                });
            } else if ("1".equals(orderInfo.getOrderInfo().getStatus())) {
                mLlNotStarted.setVisibility(View.VISIBLE);
                tvCancelOrder.setOnClickListener(v -> {
                    WMAnalyticsUtils.onEvent(this, "300026");
                    showCancleOrderDialog();
                });
                mTvStartUse.setOnClickListener(v -> {
                    // Starting use needs Bluetooth on. When it is off, the dialog asks the system
                    // to enable it and no request is sent.
                    if (!mTraveBleUtils.isBleEnabled()) {
                        CommonDialogUtil.showDialog(this, "请开启蓝牙",
                                "请先开启蓝牙，才能开始用车",
                                "确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                        startActivity(enableBtIntent);
                                    }
                                });
                    } else {
                        httpStartUsingCar();
                    }
                });
                mTvSeekCar.setOnClickListener(v -> {
                    if (!AppUtils.isNetworkConnected(this)) {
                        showToast(R.string.http_no_net_tip);
                    } else {
                        // Horn-and-flash needs an assigned plate. Without one, only a toast about
                        // the missing vehicle appears.
                        if (vehicleListInfo != null && !TextUtils.isEmpty(vehicleListInfo.getVno())) {
                            Map<String, String> map = new HashMap<>();
                            map.put("orderId", mOrderId);
                            WMAnalyticsUtils.onEvent("04008005");
                            findCar();
                        } else {
                            ToastUtil.showToast("未分配车辆");
                        }
                    }
                });
            } else if ("10".equals(orderInfo.getOrderInfo().getStatus())
                    || "12".equals(orderInfo.getOrderInfo().getStatus())) {
                rlReturnOvertime.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_renturn_overtime_price)).setText(String.format(getString(R.string.wm_yuan_string), orderInfo.getOrderInfo().getWaitAmount()));
                findViewById(R.id.tv_return_overtime_pay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Paying the lease difference ("12") destroys the Bluetooth session before
                        // the balance query opens the pay popup.
                        if ("12".equals(orderInfo.getOrderInfo().getStatus())) {
                            mTraveBleUtils.bleDestroy();
                        }
                        httpGetAccountAmountByUser(orderInfo.getOrderInfo().getWaitAmount());
                    }
                });
            } else if (isFinishAndUnEvaluate()) {
                rlEvaluate.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_evaluate).setOnClickListener(view -> {
                    mEvaluateDialog.show();
                    // Listeners are reattached each time the dialog opens. Submitting saves the
                    // evaluation, and tapping a choice flips its select flag in mDatas and
                    // refreshes the submit button state.
                    mEvaluateDialog.setOnEvaluateClickListener(view1 -> {
                        httpSaveOrderEvaluate();
                    });
                    mEvaluateDialog.setOnItemClickListener((viewId, view12, position) -> {
                        mDatas.get(position).setSelect(!mDatas.get(position).isSelect());
                        mEvaluateDialog.notifyDataSetChanged();
                        mEvaluateDialog.setBtnEnable();
                    });
                });
            }
        }
    }


    //http request
    private void httpGetTravelOrderInfo() {
        // Every fetch also posts an order-list update for type "06", so the list screen refreshes
        // alongside this one.
        EventBus.getDefault().post(new UpdateOrderListEvent("06"));
        addSubscribe(TravelApi.getInstance()
                .queryTravelOrderInfo(mOrderId)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<OrderInfo>(TravelOrderInfoActivity.this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        layoutRefresh.setRefreshing(false);
                        // On failure the spinner stops, and the error view shows either the
                        // no-network text or the exception message.
                        if(!AppUtils.isNetworkConnected(TravelOrderInfoActivity.this)){
                            showToast(R.string.http_no_net_tip);
                            loadingLayout.setErrorText(getString(R.string.http_no_net));
                        }else{
                            loadingLayout.setErrorText(e.getMessage());
                        }
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(OrderInfo data) {
                        // Leaves the dialog up while a Bluetooth command runs, so the start-order
                        // unlock keeps showing its progress dialog.
                        if (!isBLEControlCar) {
                            closeDialog();
                        }
                        layoutRefresh.setRefreshing(false);
                        orderInfo = data;
                        // The vehicle JSON is parsed only when present. Otherwise the previous
                        // vehicleListInfo stays and refreshCarInfoUI shows it.
                        if (!TextUtils.isEmpty(orderInfo.getOrderInfo().getVehicleInfo())) {
                            vehicleListInfo = JSON.parseObject(orderInfo.getOrderInfo().getVehicleInfo(), AuthVehicleListInfo.class);
                        }
                        refreshUI();
                        if ("1".equals(orderInfo.getStatus())) {
                            WMAnalyticsUtils.onPageInEvent("04009");
                        } else if ("2".equals(orderInfo.getStatus())) {
                            WMAnalyticsUtils.onPageInEvent("4006");
                        }

                        loadingLayout.showContent();
                        // Evaluation choices are loaded only once, when the order awaits rating
                        // and none have been loaded yet.
                        if (isFinishAndUnEvaluate() && AppUtils.listIsEmpty(mDatas)) {
                            httpQueryEvaluateDictionary();
                        }
                    }
                }));
    }


    /**
     * Asks the server to start use. Status "10000" opens CarOverallActivity and, 500 ms later,
     * runs checkAuth(true), which prepares or connects Bluetooth without sending a command or
     * showing a dialog. Other statuses show the server message.
     */
    private void httpStartUsingCar() {
        if (mRxTimerUtil == null) {
            mRxTimerUtil = new RxTimerUtil();
        }
        showDialog();
        addSubscribe(TravelApi.getInstance()
                .queryStartUsingCar(mOrderId)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<String>>(TravelOrderInfoActivity.this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result<String> data) {
                        closeDialog();
                        // Only status "10000" counts as success. The result is not passed through
                        // handleResult, so this check is done here.
                        if (data.status.equals("10000")) {
                            CarOverallActivity.startCarOverallActivity(TravelOrderInfoActivity.this, mOrderId,
                                    1, data.getData(), 1);
                            mRxTimerUtil.timer(500, new RxTimerUtil.IRxNext() {
                                @Override
                                public void doNext(long number) {
                                    checkAuth(true);
                                }
                            });
                        } else {
                            CommonDialogUtil.showNoTitleDialog2(TravelOrderInfoActivity.this,
                                    data.getMsg(),
                                    "知道了", v -> {
                                    });
                        }
                    }
                }));
    }


    /**
     * Starts the order on the server. On "10000" it refetches, then runs an unlock (type 1)
     * through checkAuth(false). isBLEControlCar is set before that fetch can finish, so the fetch
     * does not close the unlock dialog.
     */
    private void httpStartOrder() {
        showDialog();
        addSubscribe(TravelApi.getInstance()
                .querystartTravelOrder(mOrderId)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(TravelOrderInfoActivity.this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result data) {
                        if (data.status.equals("10000")) {
                            httpGetTravelOrderInfo();
                            isBLEControlCar = true;
                            closeDialog();
                            mControlCarType = 1;
                            checkAuth(false);
                        } else {
                            closeDialog();
                            ToastUtil.showToast(data.msg);
                        }
                    }
                })
        );
    }

    /**
     * 判断是否需要评价
     */
    private boolean isFinishAndUnEvaluate() {
        // True only for status "3" or "11" when the order is flagged unrated. False before any
        // order has loaded.
        boolean result = false;
        if (orderInfo != null && orderInfo.getOrderInfo() != null) {
            if (("3".equals(orderInfo.getOrderInfo().getStatus())
                    || "11".equals(orderInfo.getOrderInfo().getStatus()))
                    && orderInfo.getOrderInfo().isUnEvaluate()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Appends the dictionary to mDatas and hands the list to the evaluate dialog. Errors go only
     * to the base subscriber.
     */
    private void httpQueryEvaluateDictionary() {
        addSubscribe(Api.getInstance2()
                .getEvaluateDictionary()
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<EvaluateInfo>>(TravelOrderInfoActivity.this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(List<EvaluateInfo> datas) {
                        mDatas.addAll(datas);
                        mEvaluateDialog.setDatas(mDatas);
                    }
                }));
    }

    /**
     * Sends the order code, free text and selected choices. On "10000" it hides the keyboard,
     * shows the dialog's success view and removes the evaluate button.
     */
    private void httpSaveOrderEvaluate() {
        showDialog();
        addSubscribe(Api.getInstance2()
                .saveOrderEvaluate(orderInfo.getOrderInfo().getCode(),
                        mEvaluateDialog.getContentText(),
                        mEvaluateDialog.getSelectDatas())
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(TravelOrderInfoActivity.this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Result data) {
                        closeDialog();
                        if ("10000".equals(data.getStatus())) {
                            KeyBoardUtils.hideKeyBoard(TravelOrderInfoActivity.this);
                            mEvaluateDialog.showSuccess();
                            rlEvaluate.setVisibility(View.GONE);
                        }
                    }
                }));
    }

    //余额支付
    private void httpGetAccountAmountByUser(String payMoney) {
        // Queries the balance for the current user's phone and the amount due, then opens the pay
        // popup with the result.
        showDialog();
        addSubscribe(Api.getInstance2()
                .getAccountPayAmount(getCurrentUser().getPhone(), payMoney)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<AccountAmountInfo>(TravelOrderInfoActivity.this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(AccountAmountInfo data) {
                        closeDialog();
                        showPayWindow(data, payMoney);
                    }
                }));
    }

    private void showPayWindow(AccountAmountInfo accountAmountInfo, String payMoney) {
        // The popup is built only once. The accountAmountInfo used by the balance row comes from
        // the call that first builds it; the amount text is set on every call.
        if (pop == null) {
            pop = new PopupWindow(this);
            View popView = getLayoutInflater().inflate(R.layout.view_pay_popupwindows, null);
            popLayout = (LinearLayout) popView.findViewById(R.id.ll_popup);
            pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setOutsideTouchable(true);
            pop.setContentView(popView);
            LinearLayout parent = popView.findViewById(com.weldaren.R.id.parent);
            payMoneyTv = parent.findViewById(R.id.pay_money_tv);
            balanceTv = parent.findViewById(R.id.ll2_rl1_tv);
            balanceIv = parent.findViewById(R.id.ll2_rl1_iv);
            wechatIv = parent.findViewById(R.id.ll2_rl2_iv);
            alipayIv = parent.findViewById(R.id.ll2_rl3_iv);
            imgs = new ImageView[]{balanceIv, wechatIv, alipayIv};
            // Requests Alipay (index 2) as the starting choice, and the balance row is hidden.
            clickPay(2);
            parent.findViewById(R.id.ll2_rl1).setVisibility(View.GONE);
            parent.findViewById(R.id.ll1_close_iv).setOnClickListener(v -> {
                pop.dismiss();
                popLayout.clearAnimation();
            });
            parent.findViewById(R.id.ll2_rl1).setOnClickListener(v -> {
                if ("1".equals(accountAmountInfo.type)) {
                    clickPay(0);
                } else {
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
                // Pays through the base class with "23" and the order code. The outcome arrives in
                // payResultSuccess or payResultFail.
                goPay("23", orderInfo.getOrderInfo().getCode());
            });
            parent.findViewById(R.id.top_view).setOnClickListener(v -> {
                pop.dismiss();
                popLayout.clearAnimation();
            });
        }
        // The amount text and slide-in animation are refreshed each time the popup opens at the
        // bottom of the screen.
        payMoneyTv.setText(String.format("%s元", payMoney));
        popLayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
        pop.showAtLocation(llOrderStatus, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Dismisses the pay popup when it is showing and stops its animation. It does nothing when the
     * popup was never built.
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
     * Highlights the chosen row's icon and dims the rest. Choosing the current position again does
     * nothing, because currentPayPos is compared first.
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

    private void showCancleOrderDialog() {
        WMAnalyticsUtils.onEvent(this, "300011");
        // Unpaid orders ("0") confirm in a dialog showing the cancel count and then cancel at
        // once. Other statuses first ask the server what cancelling would cost.
        if (!"0".equals(orderInfo.getOrderInfo().getStatus())) {
            travelOrderCancelMoney();

        } else {
            CommonDialogUtil.showCustomDialog(TravelOrderInfoActivity.this,
                    getString(R.string.wm_order_cancel),
                    String.format(getString(R.string.wm_cancel_hint), orderInfo.getOrderInfo().getCancelNum()),
                    getString(R.string.wm_confirm),
                    getString(R.string.wm_click_wrong),
                    v -> {
                        WMAnalyticsUtils.onEvent(this, "300022");
                        httpCancelTravelOrder();
                    },
                    v -> {
                        WMAnalyticsUtils.onEvent(this, "300023");
                    });
        }
    }

    private void travelOrderCancelMoney() {
        showDialog();
        addSubscribe(TravelApi.getInstance()
                .calByCancel(orderInfo.getOrderInfo().getId())
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<OrderCancelMoney>(TravelOrderInfoActivity.this) {
                    @Override
                    public void onNext(OrderCancelMoney orderCancelMoney) {
                        closeDialog();
                        // Opens OrderCancelActivity with the order id, remaining cancel count,
                        // description and tier, but only when the returned info is non-empty.
                        if (!orderCancelMoney.info.equals("")) {
                            closeDialog();
                            ARouter.getInstance().build("/auth/OrderCancelActivity")
                                    .withInt("type", 2)
                                    .withString("cancelOrderID", orderInfo.getOrderInfo().getId())
                                    .withString("cancelSurplusNum", orderCancelMoney.getSurplusCancelNum())
                                    .withString("cancelDesc", orderCancelMoney.getInfo())
                                    .withString("cancelStair", orderCancelMoney.getStair())
                                    .navigation();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        closeDialog();
                        showToast(throwable.getMessage());
                    }
                })
        );
    }

    private void httpCancelTravelOrder() {
        showDialog();
        addSubscribe(TravelApi.getInstance()
                .cancelTravelOrder(mOrderId)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(TravelOrderInfoActivity.this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Result data) {
                        closeDialog();
                        showToast(data.getMsg());
                        // The server message is toasted either way. On "10000" it also posts the
                        // tip event, refetches the order and notifies the order list.
                        if ("10000".equals(data.getStatus())) {
                            EventBus.getDefault().post(new UpdateOrderTipEvent("06"));
                            httpGetTravelOrderInfo();
                            sendUpdateOrderListEvent();
                        }
                    }
                })
        );
    }

    /********************蓝牙控制车辆********************/
    public void checkAuth(boolean isOnlyInit) {
        // Prepares Bluetooth control. With isOnlyInit true it only initialises or connects. With
        // false it also shows a lock or unlock dialog and sends mControlCarType.
        isDisconnectBTShowToast = true;
        isBLEControlCar = true;
        if (mTraveBleUtils.getBleCallBack() == null) {
            mTraveBleUtils.initBleCallback(bleCallback);
        }
        if (!isOnlyInit) {
            showDialog(mControlCarType == 1 ? "开锁中..." : "关锁中...");
        }
        // Fresh credentials are fetched when the stored device id differs from this device, or
        // when aopId, authCode or vin is empty. The old key is deleted, and the returned values
        // are written into orderInfo before use.
        if (!orderInfo.getOrderInfo().getDeviceId().equals(WMCarControlManager.getInstance().getDeviceId())
                || TextUtils.isEmpty(orderInfo.getOrderInfo().getAopId())
                || TextUtils.isEmpty(orderInfo.getOrderInfo().getAuthCode())
                || TextUtils.isEmpty(orderInfo.getOrderInfo().getVin())) {
            mTraveBleUtils.deleteBTKey();
            addSubscribe(TravelApi.getInstance()
                    .refreshAuth(mOrderId, WMCarControlManager.getInstance().getDeviceId())
                    .compose(RxUtil.rxSchedulerHelper())
                    .compose(RxUtil.handleResult())
                    .subscribeWith(new CommonSubscriber<RefreshAuthModel>(TravelOrderInfoActivity.this) {
                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            isBLEControlCar = false;
                            closeDialog();
                            showToast(throwable.getMessage());
                        }

                        @Override
                        public void onNext(RefreshAuthModel data) {
                            orderInfo.getOrderInfo().setAuthCode(data.getAuthCode());
                            orderInfo.getOrderInfo().setAopId(data.getAopId());
                            orderInfo.getOrderInfo().setDeviceId(data.getDeviceId());
                            orderInfo.getOrderInfo().setVin(data.getVin());
                            if (!isOnlyInit) {
                                bleControllCar();
                            } else {
                                mTraveBleUtils.init(orderInfo.getOrderInfo().getAopId(),
                                        orderInfo.getOrderInfo().getDeviceId(),
                                        orderInfo.getOrderInfo().getAuthCode(),
                                        orderInfo.getOrderInfo().getVin(),
                                        true);
                            }
                        }
                    })
            );
        } else {
            // With valid credentials, a command goes straight to bleControllCar. An init-only call
            // initialises when the security environment for this aopId is not ready, and connects
            // otherwise.
            if (!isOnlyInit) {
                bleControllCar();
            } else {
                if (!WMCarControlManager.getInstance().isSecurityEnvInitialized(this, orderInfo.getOrderInfo().getAopId())) {
                    mTraveBleUtils.init(orderInfo.getOrderInfo().getAopId(),
                            orderInfo.getOrderInfo().getDeviceId(),
                            orderInfo.getOrderInfo().getAuthCode(),
                            orderInfo.getOrderInfo().getVin(),
                            true);
                } else {
                    mTraveBleUtils.connect(mControlCarType, orderInfo.getOrderInfo().getVin(), orderInfo.getOrderInfo().getAopId(), 0);
                }
            }
        }
    }

    /**
     * Sends the command when BLE permission is already granted. Otherwise the PermissionCallback
     * set in initControlCarView sends the same command once permission is granted.
     */
    public void bleControllCar() {
        if (permissionRequestUtils.requestBleSdkPermission()) {
            mTraveBleUtils.controllCar(mControlCarType, orderInfo.getOrderInfo().getVin(), orderInfo.getOrderInfo().getAopId(),
                    WMCarControlManager.getInstance().getDeviceId(), orderInfo.getOrderInfo().getAuthCode());
        }
    }

    private BleHandler bleHandler = new BleHandler(this);

    /**
     * Fires 5 s after a horn or location request. If neither has set isLoadSuccess by then, it
     * closes the dialog and toasts that the network is unavailable. Code 0 comes from findCar and
     * code 1 from carLoaction.
     */
    private static class BleHandler extends Handler {
        private final WeakReference<TravelOrderInfoActivity> mActivity;

        private BleHandler(TravelOrderInfoActivity mActivity) {
            this.mActivity = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            TravelOrderInfoActivity activity = mActivity.get();
            switch (msg.what) {
                case 0:
                case 1:
                    LogUtil.m("isLoad:" + activity.isLoadSuccess);
                    if (!activity.isLoadSuccess) {
                        activity.closeDialog();
                        ToastUtil.showToast("当前网络不可用");
                    }
                    break;
            }
        }
    }

    /**
     * Set once a horn or location response arrives in time. BleHandler reads it when its timeout
     * fires.
     */
    private boolean isLoadSuccess = false;

    /**
     * Sends the horn-and-flash command after a network check, with BleHandler's 5-second timeout
     * armed before the request.
     */
    private void findCar() {
        if (!AppUtils.isNetworkConnected(getApplicationContext())) {
            ToastUtil.showToast("当前网络不可用");
            return;
        }
        bleHandler.sendEmptyMessageDelayed(0, 5000);
        mLoadTime = System.currentTimeMillis();
        isLoadSuccess = false;
        showDialog();
        addSubscribe(TravelApi.getInstance()
                .travelControlCar(mOrderId, "1")
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(TravelOrderInfoActivity.this) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        closeDialog();
                        showToast(throwable.getMessage());
                    }

                    @Override
                    public void onNext(Result data) {
                        // A reply after 5 s is dropped, since the timeout has already handled the
                        // dialog.
                        if (System.currentTimeMillis() - mLoadTime > 5000) {
                            bleHandler.removeMessages(0);
                            return;
                        }
                        // A reply under 2 s waits out the remainder, so the dialog stays at least
                        // 2 s. A reply at 800 ms sleeps 1200 ms.
                        if (System.currentTimeMillis() - mLoadTime < 2000) {
                            try {
                                Thread.sleep(2000 - (System.currentTimeMillis() - mLoadTime));
                            } catch (InterruptedException e) {
                            }
                        }
                        closeDialog();
                        isLoadSuccess = true;
                        if ("10000".equals(data.getStatus())) {
                            showToast("鸣笛双闪指令已发送");
                        } else {
                            showToast("鸣笛双闪失败，请重试");
                        }
                    }
                })
        );
    }

    /**
     * Fetches the car's position under the same 5-second timeout. It then opens the navigation
     * chooser with the Baidu coordinates and a Gaode pair parsed from the longitude and latitude
     * strings.
     */
    private void carLoaction(View v) {
        if (!AppUtils.isNetworkConnected(getApplicationContext())) {
            ToastUtil.showToast("当前网络不可用");
            return;
        }
        bleHandler.sendEmptyMessageDelayed(1, 5000);
        mLoadTime = System.currentTimeMillis();
        isLoadSuccess = false;
        showDialog();
        addSubscribe(TravelApi.getInstance()
                .carLoaction(mOrderId)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CarLocationInfo>(TravelOrderInfoActivity.this) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        closeDialog();
                        showToast(throwable.getMessage());
                    }

                    @Override
                    public void onNext(CarLocationInfo data) {
                        closeDialog();
                        // A location that arrives after 5 s opens no chooser. The dialog is
                        // already closed above.
                        if (System.currentTimeMillis() - mLoadTime > 5000) {
                            bleHandler.removeMessages(1);
                            return;
                        }
                        isLoadSuccess = true;
                        showNaviWindow(v, "2", data.getLatBD(), data.getLonBD(),
                                new WmLngLatInfo(Double.valueOf(data.getLonGD()), Double.valueOf(data.getLatGD())));
                    }
                })
        );
    }

    /**
     * Posts an order-list update carrying this order id and type "06".
     */
    private void sendUpdateOrderListEvent() {
        UpdateOrderListEvent event = new UpdateOrderListEvent();
        event.orderId = mOrderId;
        event.orderType = "06";
        EventBus.getDefault().post(event);
    }

    /**
     * Closes the pay popup and posts events for type "06". updateOrderTipEvent in this class
     * answers that type by refetching the order.
     */
    @Override
    protected void payResultSuccess(String status) {
        LogUtil.m("支付成功：   " + status);
        closePayPop();
        EventBus.getDefault().post(new UpdateOrderTipEvent("06"));
        EventBus.getDefault().post(new PaySuccessEvent(mOrderId, "06"));
    }

    @Override
    protected void payResultFail(int error_code, String error_msg) {
        showToast(error_msg);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Popup menu choices: item 0 opens the rules page and item 1 starts cancellation.
     */
    @Override
    public void setOnItemClickListener(int position) {
        switch (position) {
            case 0:
                PageJumpUtil.goWebUrl(this, getString(R.string.wm_travel_rule_explain), H5Config.H5_TRAVEL_RULE_URL, "useCarRule", false, true);
                break;
            case 1:
                WMAnalyticsUtils.onEvent(this, "300026");
                showCancleOrderDialog();
                break;
        }
    }

    /**
     * Unregisters the Bluetooth receiver, clears the callback and releases the helper.
     * mTraveBleUtils is null afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTraveBleUtils.unRegisterBleReceiver();
        mTraveBleUtils.initBleCallback(null);
        mTraveBleUtils.contextDestroy();
        mTraveBleUtils = null;
    }
}
