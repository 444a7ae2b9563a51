/*
 * Shows and drives one authorized rental order, identified by orderId. httpGetAuthOrderInfo
 * fetches the order and stores it in orderInfo and vehicleListInfo. refreshUI then redraws the
 * header, car, fee and bottom-bar sections from the order's status string. Header countdowns run
 * on MyHandler and share countTime, which refreshTopUI clears before each redraw. Bottom-bar
 * buttons lead to payment through a popup and goPay, cancellation, hazard flashing, finishing,
 * evaluation, and locking or unlocking. Orders whose isWmCtrl equals IS_EX5 lock through
 * TravelBleUtils; the rest use BluetoothUtils, with a server fallback timed by BleHandler, and
 * most successful actions and EventBus events end by reloading the order.
 */
package com.selrelor.dayango.ui.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.component.base.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.component.CommonBoldSpan;
import com.selrelor.dayango.config.Constants;
import com.selrelor.dayango.config.H5Config;
import com.selrelor.dayango.pojo.AccountAmountInfo;
import com.selrelor.dayango.pojo.AccountReturnDeposit;
import com.selrelor.dayango.pojo.AuthVehicleListInfo;
import com.selrelor.dayango.pojo.CheckVehCloseInfo;
import com.selrelor.dayango.pojo.EvaluateInfo;
import com.selrelor.dayango.pojo.LatLngInfo;
import com.selrelor.dayango.pojo.OrderInfo;
import com.selrelor.dayango.pojo.QueryVechicleInfo;
import com.selrelor.dayango.pojo.RefreshAuthModel;
import com.selrelor.dayango.pojo.event.OrderCancelEvent;
import com.selrelor.dayango.pojo.event.PaySuccessEvent;
import com.selrelor.dayango.pojo.event.PushFinishAuthOrderEvent;
import com.selrelor.dayango.pojo.event.PushRSAuthOrderEvent;
import com.selrelor.dayango.pojo.event.UpdateOrderListEvent;
import com.selrelor.dayango.pojo.event.UpdateOrderTipEvent;
import com.selrelor.dayango.ui.adapter.CancelOrderReasonAdapter;
import com.selrelor.dayango.ui.base.BaseNewPayActivity;
import com.selrelor.dayango.ui.view.CommonAdView;
import com.selrelor.dayango.ui.view.EvaluateDialog;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.BluetoothUtils;
import com.selrelor.dayango.util.ButtonUtils;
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
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.util.TravelBleUtils;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.view.dialog.CommonDialogUtil;
import com.view.dialog.WMCommonDialogUtil;
import com.view.dialog.WMNaviPopupWindow;
import com.weldaren.security.WMCarControlManager;

import ezy.ui.layout.LoadingLayout;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Registered with ARouter under this path. It implements BluetoothUtils.ConnectFailCallback, so
 * mBleUtils reports lock results to onLockResult and failed connections to onConnectFail.
 * Everything on screen is derived from orderInfo, which exists only after the first successful
 * load, so the refresh methods assume it is non-null.
 */
@Route(path = "/auth/OrderAuthInfoActivity")
public class OrderAuthInfoActivity extends BaseNewPayActivity implements BluetoothUtils.ConnectFailCallback {

    /**
     * Filled from the route parameter named "orderId". Every order request uses it.
     * isShowVechileNoDialog also uses it as the SharedPreferences key that marks the plate prompt
     * as already handled for this order.
     */
    @Autowired(name = "orderId")
    String orderId;

    private LoadingLayout loadingLayout;
    private SwipeRefreshLayout layoutRefresh;
    private LinearLayout llOrderStatus;
    private TextView tvOrderStatus;
    private TextView tvOrderInformation;
    private ImageView ivCar;
    private ImageView ivTakeNavigate;
    private ImageView ivReturnNavigate;
    private TextView tvCarModle;
    private TextView tvCarGear;
    private TextView tvCarSeat;
    private TextView tvCarDisplacement;
    private TextView tvCarTips;

    private TextView tvPickUpTime;
    private TextView tvPickUpBranch;
    private TextView tvReturnTime;
    private TextView tvRetrunBranch;

    private TextView tvUseCarTime;

    private TextView tvActualReturnTime;
    private TextView tvUseOvertime;
    private LinearLayout llActualReturnCar;
    private LinearLayout llUseOvertime;

    private RelativeLayout rlDedutibleService;

    private RelativeLayout rlOvertimeCost;
    private TextView tvRentCost;
    private TextView tvRentTime;
    private TextView tvDeductibleCost;
    private TextView tvDeductibleService;
    private TextView tvDedutibleCount;

    private TextView tvCostExplain;
    private TextView tvTotalCost;
    private TextView tvCouponCount;
    private TextView tvOvertimeCost;
    private TextView tvOrderNum;
    private TextView tvOrderTime;
    private TextView tvServiceTel;

    private TextView tvPayMode;
    private TextView tvLiquidatedDamages;
    private TextView tvRefuntInfo;
    private ImageView ivLiquidatedHelp;
    private TextView tvRefunt;
    private TextView tvOvertimeCostDetial;
    private TextView tvOvertimeCount;
    private ImageView ivOvertimeHelp;
    private TextView ivNeedPay;

    private RelativeLayout rlNotPay;
    private RelativeLayout rlWaitPickup;
    private RelativeLayout rlDriving;
    private RelativeLayout rlOvertime;
    /**
     * Indexed by order status: refreshBottomUI shows the entry whose index equals the parsed
     * status. The array order must therefore stay unpaid, waiting for pickup, in progress,
     * overdue, matching statuses 0 to 3.
     */
    private RelativeLayout[] bottomViewList;

    /**
     * Replaced wholesale by each successful load in httpGetAuthOrderInfo or httpGetVehicleNOInfo.
     * checkAuth later overwrites its auth code, AOP id, device id and VIN in place with refreshed
     * values before an EX5 Bluetooth command.
     */
    private OrderInfo orderInfo;
    /**
     * Parsed with fastjson from the order's vehicleInfo string, and only when that string is
     * non-empty. A reload whose vehicleInfo is empty therefore keeps the vehicle from the previous
     * load. While it is still null, refreshCarInfoUI skips the vehicle block.
     */
    private AuthVehicleListInfo vehicleListInfo;
    /**
     * Cleared to an empty string after the first redraw of a completed order (status 4 or 8). The
     * notification ad check in refreshTopUI therefore runs at most once per activity instance,
     * however often the order reloads.
     */
    private String mNotificationAdId = "24"; // 通知广告id

    /**
     * Message codes for MyHandler. refreshTopUI removes the first three before starting at most
     * one of them, so two countdowns never tick against the shared countTime at once.
     */
    private static final int REFUSH_ORDER_PAY_TIME = 0;
    private static final int REFUSH_ORDER_TAKE_TIME = 1;
    private static final int REFUSH_ORDER_RETURN_TIME = 2;
    private static final int TIMER_SHOW_VEHICLE_DIALOG = 3; // 显示车牌号弹窗
    private static final int TIMER_GET_VEHICLE_NO = 4; // 查询车牌号的接口

    /**
     * Each countdown tick lowers it by 1000. It may be negative for the pickup and return
     * countdowns, whose handlers keep ticking below zero to show how long ago the deadline passed.
     */
    private long countTime;// 设置的倒计时时间,以毫秒为单位
    private final MyHandler mHandler = new MyHandler(this);

    /**
     * Pay popup views, created on the first showPayWindow call and reused afterwards. imgs holds
     * the three method check icons in the index order clickPay uses: 0 for balance, then wechatIv,
     * then alipayIv.
     */
    private PopupWindow pop;
    private PopupWindow canclePop;
    private LinearLayout popLayout;
    private TextView payMoneyTv;
    private TextView balanceTv;
    private ImageView balanceIv;
    private ImageView wechatIv;
    private ImageView alipayIv;
    private ImageView[] imgs;

    private RecyclerView rvReason;//取消原因列表
    private ImageView ivClose;
    private TextView tvReasonTitle;
    private CancelOrderReasonAdapter reasonAdapter;
    /**
     * Rebuilt, all unselected, from the configured reason list every time showCancleReasonPop
     * runs. cancleReason holds the text of the one selected entry or an empty string, and it is
     * what httpCancelAuthOrderReason sends.
     */
    private List<AccountReturnDeposit> reasonDatas = new ArrayList<>();
    private String cancleReason = "";
    /**
     * Set by cancelResult before it cancels the order, then read and cleared by the next
     * refreshUI. The reason popup is therefore offered once, after the reload that follows an
     * OrderCancelEvent.
     */
    private boolean isShowReason = false;

    private RelativeLayout rlEvaluate;
    private EvaluateDialog mEvaluateDialog;
    /**
     * Evaluation word list, shared by reference with mEvaluateDialog through setDatas.
     * httpQueryEvaluateDictionary fills it by appending, and item taps in the dialog toggle each
     * entry's isSelect in place.
     */
    private List<EvaluateInfo> mDatas = new ArrayList<>(); //评价词数据

    public static final String INTENT_ORDER_ID = "orderId";  //订单id
    // 蓝牙操作
    private BluetoothUtils mBleUtils;
    /**
     * Compared with the order's isWmCtrl value. It chooses between the TravelBleUtils path and the
     * BluetoothUtils path for lock and unlock taps, and changes the vehicle-closed check in
     * httpCheckVehClose.
     */
    public static final String IS_EX5 = "1"; // EX5
    public static final String IN_JOURNE_OPEN = "inJourneOpen"; // 开锁的唯一标识
    public static final String IN_JOURNE_CLOSE = "inJourneClose"; // 关锁的唯一标识
    /**
     * Holds IN_JOURNE_OPEN or IN_JOURNE_CLOSE for the last BluetoothUtils command. onConnectFail
     * uses it to choose between server unlock and server lock, and lockError uses it to pick the
     * failure text. It stays null until the first lock or unlock tap on a non-EX5 order.
     */
    private String mBleClickSign; // 蓝牙开关锁的点击事件标识
    private final static int SEND_COMMAND_TIME = 0;  //蓝牙连接失败后的5秒超时检查
    private BleHandler bleHandler = new BleHandler(this);
    /**
     * bleTime records when the BluetoothUtils connection failed and the server fallback began;
     * fallback replies arriving more than 5000 ms after it are discarded. isSendCommand turns true
     * once a vehicle status result arrives within that window, which stops BleHandler from
     * reporting failure.
     */
    private boolean isSendCommand = false;
    private long bleTime;
    // EX5 开关锁操作  1--开锁  2--关锁
    private int mEX5ControlType;
    // EX5 蓝牙操作
    private TravelBleUtils mTravelBleUtils;

    /**
     * While true, a successful lock reported by EX5BleCallback is followed by httpFinishAuthOrder.
     * The failure and success callbacks both reset it to false, so it applies to one command only.
     */
    private boolean isControlFinishOrder = false;// 是否需要蓝牙控制完成订单的标识

    // 权限申请
    private PermissionRequestUtils permissionRequestUtils = new PermissionRequestUtils(this, new PermissionRequestUtils.PermissionCallback() {
        @Override
        public void onSuccessful() {
            // Runs when the Bluetooth SDK permission requested in bleControllCar is granted. It
            // sends the same controllCar command with the current orderInfo values; on failure the
            // dialog closes and the settings prompt is offered.
            mTravelBleUtils.controllCar(mEX5ControlType, orderInfo.getOrderInfo().getVin(),
                    orderInfo.getOrderInfo().getAopId(), WMCarControlManager.getInstance().getDeviceId(),
                    orderInfo.getOrderInfo().getAuthCode());
        }

        @Override
        public void onFailure(int requestCode, boolean isDenied) {
            closeDialog();
            noPermissionTips();
        }
    });

    // EX5 的蓝牙回调
    TravelBleUtils.BleCallback EX5BleCallback = new TravelBleUtils.BleCallback() {
        @Override
        public void onBleSwitch(boolean isEnable) {
        }

        @Override
        public void onBleFail(final String errorCode) {
            isControlFinishOrder = false;
            // EX5 callbacks post their UI work with runOnUiThread, so they behave the same when
            // TravelBleUtils invokes them from a background thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeDialog();
                    mTravelBleUtils.errorShowToast(errorCode);
                }
            });
        }

        @Override
        public void onBleSuccess(final int type) {
            LogUtil.m("回调成功：" + type);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // type 1 is an unlock and 2 a lock, matching mEX5ControlType; any other value
                    // shows the lock text.
                    ToastUtil.showToast(type == 1 ? "开锁成功" : "关锁成功");
                    closeDialog();
                    if (type == 1) {// 开锁成功后显示提示
                        mTravelBleUtils.showUnlockTip(OrderAuthInfoActivity.this);
                    }

                    // The order is finished only after a confirmed lock while isControlFinishOrder
                    // is set; an unlock never finishes it.
                    if (type == 2 && isControlFinishOrder) {
                        httpFinishAuthOrder();
                    }

                    isControlFinishOrder = false;
                }
            });
        }

        @Override
        public void onInitSuccess() {
        }
    };

    /**
     * isShowReason is set first, so that when the cancel request succeeds and the order reloads,
     * refreshUI offers the cancel reason popup for the resulting status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelResult(OrderCancelEvent event) {
        isShowReason = true;
        httpCancelAuthOrder();
    }

    /**
     * 收到授权订单完成推送
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushFinishAuthOrderEvent(PushFinishAuthOrderEvent event) {
        // A pushed completion reloads the order without the EX5 unlock step and tells order lists
        // to refresh. pushRSAuthOrderEvent below only reloads.
        httpGetAuthOrderInfo(false);
        sendUpdateOrderListEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushRSAuthOrderEvent(PushRSAuthOrderEvent event) {
        httpGetAuthOrderInfo(false);
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_order_auth_info;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_order_detail));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The right-hand title action opens the usage rule web page.
        titleBar.setRightText(getString(R.string.wm_rule_explain), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageJumpUtil.goWebUrl(OrderAuthInfoActivity.this, getString(R.string.wm_auth_rule_explain),
                        H5Config.H5_RULE_URL, "useCarRule", false, true);
            }
        });
    }

    @Override
    protected void initView() {
        // Created before any button can call sendCommand, with this activity as the target of its
        // failure callback.
        mBleUtils = new BluetoothUtils(this);
        mBleUtils.setConnectFailCallback(this);

        loadingLayout = (LoadingLayout) findViewById(R.id.loading);
        // Retry from the error page shows the loading state and reloads; httpGetAuthOrderInfo then
        // switches to content, or back to the error page.
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                httpGetAuthOrderInfo(false);
            }
        });

        layoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        layoutRefresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.getngo_212121));
        // Pull to refresh reloads the order. Both the success and error paths of
        // httpGetAuthOrderInfo stop the refresh indicator.
        layoutRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                httpGetAuthOrderInfo(false);
            }
        });

        llOrderStatus = (LinearLayout) findViewById(R.id.ll_order_status);
        tvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
        tvOrderInformation = (TextView) findViewById(R.id.tv_order_information);

        ivCar = (ImageView) findViewById(R.id.iv_car);
        ivTakeNavigate = (ImageView) findViewById(R.id.iv_take_navigate);
        ivReturnNavigate = (ImageView) findViewById(R.id.iv_return_navigate);
        tvCarModle = (TextView) findViewById(R.id.tv_car_modle);
        tvCarGear = (TextView) findViewById(R.id.tv_car_gear);
        tvCarSeat = (TextView) findViewById(R.id.tv_car_seat);
        tvCarDisplacement = (TextView) findViewById(R.id.tv_car_displacement);
        tvCarTips = (TextView) findViewById(R.id.tv_car_tips);

        tvPickUpTime = (TextView) findViewById(R.id.tv_pickup_time);
        tvPickUpBranch = (TextView) findViewById(R.id.tv_pickup_branch);
        tvReturnTime = (TextView) findViewById(R.id.tv_return_time);
        tvRetrunBranch = (TextView) findViewById(R.id.tv_return_branch);
        tvUseCarTime = (TextView) findViewById(R.id.tv_use_car_time);

        tvActualReturnTime = (TextView) findViewById(R.id.tv_actual_return_time);
        tvUseOvertime = (TextView) findViewById(R.id.tv_use_overtime);
        llActualReturnCar = (LinearLayout) findViewById(R.id.ll_actual_return_car);
        llUseOvertime = (LinearLayout) findViewById(R.id.ll_use_overtime);

        // 车辆费用信息
        rlDedutibleService = (RelativeLayout) findViewById(R.id.rl_deductible_service);
        rlOvertimeCost = (RelativeLayout) findViewById(R.id.rl_overtime_cost);
        tvRentCost = (TextView) findViewById(R.id.tv_rent_cost);
        tvRentTime = (TextView) findViewById(R.id.tv_rent_time);
        tvDeductibleCost = (TextView) findViewById(R.id.tv_deductible_cost);
        tvDeductibleService = (TextView) findViewById(R.id.tv_deductible_service);
        tvDedutibleCount = (TextView) findViewById(R.id.tv_deductible_count);
        tvCostExplain = (TextView) findViewById(R.id.tv_cost_explain);
        tvTotalCost = (TextView) findViewById(R.id.tv_total_cost);
        tvCouponCount = (TextView) findViewById(R.id.tv_coupon_count);
        tvOvertimeCost = (TextView) findViewById(R.id.tv_overtime_cost);

        // 订单信息
        tvOrderNum = (TextView) findViewById(R.id.tv_order_number);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        tvServiceTel = (TextView) findViewById(R.id.tv_service_tel);
        tvPayMode = (TextView) findViewById(R.id.tv_pay_mode);
        tvLiquidatedDamages = (TextView) findViewById(R.id.tv_liquidated_damages);
        tvRefuntInfo = (TextView) findViewById(R.id.tv_refunt_info);
        ivLiquidatedHelp = (ImageView) findViewById(R.id.iv_liquidated_help);
        tvRefunt = (TextView) findViewById(R.id.tv_refund);
        tvOvertimeCostDetial = (TextView) findViewById(R.id.tv_overtime_cost_detial);
        tvOvertimeCount = (TextView) findViewById(R.id.tv_overtime_count);
        ivOvertimeHelp = (ImageView) findViewById(R.id.iv_overtime_help);
        ivNeedPay = (TextView) findViewById(R.id.iv_need_pay);

        // 订单底部
        rlNotPay = (RelativeLayout) findViewById(R.id.rl_not_pay);
        rlWaitPickup = (RelativeLayout) findViewById(R.id.rl_wait_pickup);
        rlDriving = (RelativeLayout) findViewById(R.id.rl_driving);
        rlOvertime = (RelativeLayout) findViewById(R.id.rl_overtime);
        bottomViewList = new RelativeLayout[]{rlNotPay, rlWaitPickup, rlDriving, rlOvertime};
        rlEvaluate = (RelativeLayout) findViewById(R.id.rl_evaluate);
        mEvaluateDialog = new EvaluateDialog(this);

        // EX5 蓝牙
        mTravelBleUtils = new TravelBleUtils(this);
        // The receiver registered here is unregistered in onDestroy, which also clears this
        // callback. checkAuth sets the callback again if it finds it cleared.
        mTravelBleUtils.setBleType(2).registerBleReceiver().initBleCallback(EX5BleCallback);
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
        httpGetAuthOrderInfo(false);
    }

    /**
     * All four sections read orderInfo, so this must run only after a successful load. A pending
     * reason prompt is shown only for statuses 5, 6, 9, 10 and 11; for any other status the flag
     * is cleared without showing anything.
     */
    private void refreshUI() {
        refreshTopUI();
        refreshCarInfoUI();
        refreshOrderInfoUI();
        refreshBottomUI();
        if (isShowReason) {
            isShowReason = false;
            if (orderInfo.getOrderInfo().getStatus().equals("6") || orderInfo.getOrderInfo().getStatus().equals("9") ||
                    orderInfo.getOrderInfo().getStatus().equals("5") || orderInfo.getOrderInfo().getStatus().equals("11") ||
                    orderInfo.getOrderInfo().getStatus().equals("10")) {
                showCancleReasonPop(orderInfo.getOrderInfo().getId());
            }
        }
    }

    /**
     * 刷新头部UI
     */
    private void refreshTopUI() {
        // 先清空倒计时，再根据不同的状态进行相应的倒计时
        if (mHandler != null) {
            // Clearing all three countdowns and zeroing countTime before the switch means a status
            // with no countdown, such as 3 or 7, leaves no timer running and no stale remaining
            // time.
            mHandler.removeMessages(REFUSH_ORDER_PAY_TIME);
            mHandler.removeMessages(REFUSH_ORDER_TAKE_TIME);
            mHandler.removeMessages(REFUSH_ORDER_RETURN_TIME);
            countTime = 0;
        }

        // A status outside the listed cases changes neither header text and starts no countdown.
        switch (orderInfo.getOrderInfo().getStatus()) {
            case "0":
                tvOrderStatus.setText("等待支付");
                // The pay deadline is 15 minutes after the order time, measured against the
                // server's current time rather than the device clock. Example: order time
                // 1,000,000 and current time 1,300,000 give 1,000,000 + 900,000 − 1,300,000 =
                // 600,000 ms, so the first tick shows ten minutes. At zero or below no countdown
                // starts, and the information text keeps its previous value.
                countTime = Long.parseLong(orderInfo.getOrderInfo().getOrderTime()) + 1000 * 60 * 15 - orderInfo.getOrderInfo().getCurrentTime();
                if (countTime > 0) {
                    mHandler.sendEmptyMessage(REFUSH_ORDER_PAY_TIME);
                }
                break;
            case "1":
                tvOrderStatus.setText("等待取车");
                // Unlike the pay countdown, the pickup and return countdowns start even when the
                // deadline has passed: a negative countTime goes straight to MyHandler's overdue
                // text. Long.parseLong throws if the planned time is empty or not numeric.
                countTime = Long.parseLong(orderInfo.getOrderInfo().getPlanPickTime()) - orderInfo.getOrderInfo().getCurrentTime();
                mHandler.sendEmptyMessage(REFUSH_ORDER_TAKE_TIME);
                break;
            case "2":
                tvOrderStatus.setText("进行中");
                countTime = Long.parseLong(orderInfo.getOrderInfo().getPlanReturnTime()) - orderInfo.getOrderInfo().getCurrentTime();
                mHandler.sendEmptyMessage(REFUSH_ORDER_RETURN_TIME);
                break;
            case "3":
                tvOrderStatus.setText("需支付超时费用");
                // Shows the actual return time, and as overtime the getDatePoor difference between
                // the planned and actual return times.
                tvOrderInformation.setText(String.format("您的实际还车时间为%s，已超时还车%s",
                        DateUtils.formatTimes6(orderInfo.getOrderInfo().getReturnTime()),
                        DateUtils.getDatePoor(orderInfo.getOrderInfo().getPlanReturnTime(), orderInfo.getOrderInfo().getReturnTime())));
                break;
            case "5":
            case "10":
            case "11":
                tvOrderStatus.setText("订单已取消");
                tvOrderInformation.setText(orderInfo.getOrderInfo().getTopHints());
                break;
            case "6":
            case "9":
                tvOrderStatus.setText("退款中");
                // The bold span from 6 to 14 covers the two tabs after the six-character prefix
                // and then the first six characters of topHints. A longer hint is only partly
                // bold, and a shorter one carries the bold into the trailing tabs and text. The
                // string is always at least 17 characters long, so the span end never exceeds it.
                SpannableString spannableString = new SpannableString("退款金额会在\t\t" + orderInfo.getOrderInfo().getTopHints() + "\t\t退回到您的账户");
                spannableString.setSpan(new CommonBoldSpan(), 6, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvOrderInformation.setText(spannableString);
                break;
            case "7":
                tvOrderStatus.setText("退款完成");
                tvOrderInformation.setText(orderInfo.getOrderInfo().getTopHints());
                break;
            case "4":
            case "8":
                // 获取通知广告数据,展示广告
                if (!TextUtils.isEmpty(mNotificationAdId)) {
                    CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);
                    mNotificationAdId = "";
                }
                tvOrderStatus.setText("订单已完成");
                tvOrderInformation.setText(orderInfo.getOrderInfo().getTopHints());
                break;
        }
    }

    /**
     * Vehicle details are drawn only when vehicleListInfo is set; branch times, durations and
     * navigation icons are drawn regardless. Without a plate number, statuses 0, 5, 6, 7, 8, 9, 10
     * and 11 hide the tip, and every other status, including 1 to 4, shows the preparing text.
     */
    private void refreshCarInfoUI() {
        if (vehicleListInfo != null) {
            if (!TextUtils.isEmpty(vehicleListInfo.getSmallImg())) {
                GlideImageLoader.loadSmallImage(this, ivCar, vehicleListInfo.getSmallImg());
            }

            // Model and series are concatenated with no separator.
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
                if ("10".equals(orderInfo.getOrderInfo().getStatus()) || "0".equals(orderInfo.getOrderInfo().getStatus()) || "11".equals(orderInfo.getOrderInfo().getStatus()) || "5".equals(orderInfo.getOrderInfo().getStatus()) || "6".equals(orderInfo.getOrderInfo().getStatus()) || "7".equals(orderInfo.getOrderInfo().getStatus()) || "8".equals(orderInfo.getOrderInfo().getStatus()) || "9".equals(orderInfo.getOrderInfo().getStatus())) {
                    tvCarTips.setVisibility(View.GONE);
                } else {
                    tvCarTips.setText("车辆准备中...");
                    tvCarTips.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_ffffff));
                    tvCarTips.setBackgroundColor(ContextCompat.getColor(mContext, R.color.getngo_f5a623));
                    tvCarTips.setVisibility(View.VISIBLE);
                }
            }
        }

        tvPickUpTime.setText(DateUtils.formatOrderTime(orderInfo.getOrderInfo().getPlanPickTime()));
        tvPickUpBranch.setText(orderInfo.getOrderInfo().getPickBranch());
        tvReturnTime.setText(DateUtils.formatOrderTime(orderInfo.getOrderInfo().getPlanReturnTime()));
        tvRetrunBranch.setText(orderInfo.getOrderInfo().getReturnBranch());
        // Planned duration from pickup time to return time, as formatted by getDatePoor.
        tvUseCarTime.setText(String.format("共计%s", DateUtils.getDatePoor(orderInfo.getOrderInfo().getPlanPickTime(), orderInfo.getOrderInfo().getPlanReturnTime())));

        // The actual return and overtime rows are set only for status 4; for any other status they
        // keep whatever visibility the layout or an earlier redraw gave them. Example: a planned
        // return of 10:00 with an actual return of 10:20 gives a positive difference, so both rows
        // show twenty minutes of overtime. A return at 9:50 hides both rows.
        if ("4".equals(orderInfo.getOrderInfo().getStatus())) {
            if (!TextUtils.isEmpty(orderInfo.getOrderInfo().getReturnTime()) && !TextUtils.isEmpty(orderInfo.getOrderInfo().getPlanReturnTime())) {
                // 实际还车时间晚于计划还车时间时显示超时信息
                long returnTime = Long.parseLong(orderInfo.getOrderInfo().getReturnTime());
                long planReturnTime = Long.parseLong(orderInfo.getOrderInfo().getPlanReturnTime());
                if (returnTime - planReturnTime > 0) {
                    tvActualReturnTime.setText(DateUtils.formatOrderTime(orderInfo.getOrderInfo().getReturnTime()));
                    tvUseOvertime.setText(DateUtils.getDatePoor(orderInfo.getOrderInfo().getPlanReturnTime(), orderInfo.getOrderInfo().getReturnTime()));
                    llActualReturnCar.setVisibility(View.VISIBLE);
                    llUseOvertime.setVisibility(View.VISIBLE);
                } else {
                    llActualReturnCar.setVisibility(View.GONE);
                    llUseOvertime.setVisibility(View.GONE);
                }
            } else {
                llActualReturnCar.setVisibility(View.GONE);
                llUseOvertime.setVisibility(View.GONE);
            }
        }

        // 等待取车或进行中才允许导航
        if ("1".equals(orderInfo.getOrderInfo().getStatus())) {
            // Only status 1 offers pickup-branch navigation and only status 2 offers return-branch
            // navigation. Listeners are set again on each redraw. The unused icon is made
            // INVISIBLE rather than GONE, so the layout spacing stays the same.
            ivTakeNavigate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 取车导航
                    showNaviWindow(view, true, "2");
                }
            });
            ivTakeNavigate.setVisibility(View.VISIBLE);
            ivReturnNavigate.setVisibility(View.INVISIBLE);
        } else if ("2".equals(orderInfo.getOrderInfo().getStatus())) {
            ivReturnNavigate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 还车导航
                    showNaviWindow(view, false, "0");
                }
            });
            ivTakeNavigate.setVisibility(View.INVISIBLE);
            ivReturnNavigate.setVisibility(View.VISIBLE);
        } else {
            ivTakeNavigate.setVisibility(View.INVISIBLE);
            ivReturnNavigate.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示 导航导航的窗口
     *
     * @param view       点击的view控件对象
     * @param isFrom     是否导航到取车网点
     * @param navingType 导航方式
     */
    private void showNaviWindow(View view, boolean isFrom, final String navingType) {
        // Branch coordinates come from a JSON string on the order; true selects the pickup branch
        // and false the return branch. Gson returns null for a null or empty string, which shows
        // the data error toast instead of opening the map chooser.
        Gson gson = new Gson();
        LatLngInfo vehicleEndLatLngInfo = gson.fromJson(isFrom ?
                orderInfo.getOrderInfo().getFromBranchInfo() : orderInfo.getOrderInfo().getToBranchInfo(), LatLngInfo.class);

        if (vehicleEndLatLngInfo == null) {
            ToastUtil.showToast(R.string.server_date_error);
            return;
        }

        // The chooser supplies the starting coordinates and the tapped button id. navingType is
        // passed unchanged to whichever of the three map helpers matches the button, and an
        // unknown id does nothing.
        NaviUtils.showNaviWindow(this, view, vehicleEndLatLngInfo.lantitude, vehicleEndLatLngInfo.longitude, new WMNaviPopupWindow.OnNaviClickListener() {

            @Override
            public void onNaviClickListener(View view, String startLatitude, String startLongitude) {
                switch (view.getId()) {
                    case R.id.btn_gaode:
                        // 高德地图
                        NaviUtils.goToGaoDeMap(OrderAuthInfoActivity.this, startLatitude, startLongitude, navingType);
                        break;
                    case R.id.btn_tencent:
                        // 腾讯地图
                        NaviUtils.goToTencentMap(OrderAuthInfoActivity.this, startLatitude, startLongitude, navingType);
                        break;
                    case R.id.btn_baidu:
                        // 百度地图
                        NaviUtils.goToBaiduMap(OrderAuthInfoActivity.this, startLatitude, startLongitude, navingType);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Fee details are a JSON object keyed "0" for rent and "1" for the no-deductible service. Each
     * value is an array whose element 0 is the amount and element 1 a text. A missing "0" leaves
     * the rent views unchanged, and a missing "1" hides the service row. getAsDouble throws if
     * element 0 is not numeric.
     */
    private void refreshOrderInfoUI() {
        JsonArray rentJa = null;//总租车费
        JsonArray deductJa = null;//免赔费

        // Two fixed decimals: 12.5 formats as "12.50" and 3 as "3.00".
        DecimalFormat df = new DecimalFormat("0.00");

        if (orderInfo.getFeeDetails().has("0")) {
            rentJa = orderInfo.getFeeDetails().getAsJsonArray("0");
        }

        if (orderInfo.getFeeDetails().has("1")) {
            deductJa = orderInfo.getFeeDetails().getAsJsonArray("1");
        }

        if (rentJa != null) {
            tvRentCost.setText(String.format("%s元", df.format(rentJa.get(0).getAsDouble())));
            tvRentTime.setText(String.format("%s", rentJa.get(1).getAsString()));
        }
        if (deductJa != null) {
            if (deductJa.get(0).getAsDouble() > 0.00) {
                tvDeductibleCost.setText(String.format("%s元", df.format(deductJa.get(0).getAsDouble())));
                tvDedutibleCount.setText(String.format("%s", deductJa.get(1).getAsString()));
                if (!TextUtils.isEmpty(deductJa.get(1).getAsString())) {
                    // The service label shows the part of the count text before the first "x", so
                    // a count text of "30x2" gives 不计免赔服务(30). An amount of 0 or less hides the
                    // row regardless of the text.
                    String[] deduList = deductJa.get(1).getAsString().split("x");
                    if (deduList.length > 0) {
                        tvDeductibleService.setText(String.format("不计免赔服务(%s)", deduList[0]));
                    }
                }

                rlDedutibleService.setVisibility(View.VISIBLE);
            } else {
                rlDedutibleService.setVisibility(View.GONE);
            }
        } else {
            rlDedutibleService.setVisibility(View.GONE);
        }

         // The balance row appears for any positive balance except in status 3, where the same
         // amount is shown in the overtime detail section instead. Double.parseDouble throws on a
         // non-empty, non-numeric balance.
         if (!TextUtils.isEmpty(orderInfo.getOrderInfo().getBalanceAmount()) &&
                Double.parseDouble(orderInfo.getOrderInfo().getBalanceAmount()) > 0 &&
                !orderInfo.getOrderInfo().getStatus().equals("3")) {
            tvOvertimeCost.setText(orderInfo.getOrderInfo().getBalanceAmount() + "元");
            tvOvertimeCost.setVisibility(View.VISIBLE);
            rlOvertimeCost.setVisibility(View.VISIBLE);
        } else {
            tvOvertimeCost.setVisibility(View.GONE);
            rlOvertimeCost.setVisibility(View.GONE);
        }

        // Label for the total. Status 0 shows the amount still to pay; 5, 8, 10 and 11 show the
        // total; 4 shows the amount actually paid; every other status shows the amount already
        // paid. The figure follows the same split: waitAmount for status 0 and paidAmount
        // otherwise.
        if ("0".equals(orderInfo.getOrderInfo().getStatus())) {
            tvCostExplain.setText("需支付");
        } else if ("10".equals(orderInfo.getOrderInfo().getStatus()) || "11".equals(orderInfo.getOrderInfo().getStatus()) || "5".equals(orderInfo.getOrderInfo().getStatus())) {
            tvCostExplain.setText("总费用");
        } else if ("4".equals(orderInfo.getOrderInfo().getStatus())) {
            tvCostExplain.setText("实付费用");
        } else if ("8".equals(orderInfo.getOrderInfo().getStatus())) {
            tvCostExplain.setText("总费用");
        } else {
            tvCostExplain.setText("已支付");
        }
        tvTotalCost.setText(String.format("%s元", "0".equals(orderInfo.getOrderInfo().getStatus()) ? orderInfo.getOrderInfo().getWaitAmount() : orderInfo.getOrderInfo().getPaidAmount()));

        tvOrderNum.setText(orderInfo.getOrderInfo().getCode());
        tvOrderTime.setText(DateUtils.formatOrderDate(orderInfo.getOrderInfo().getOrderTime()));
        tvServiceTel.setText(PhoneUtils.getCustomPhone(Constants.CUSTOMER_PHONE));
        // The listener is attached again on every redraw and replaces the earlier one.
        findViewById(R.id.tv_service_tel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showContactPhoneDialog("");
            }
        });

        if (!TextUtils.isEmpty(orderInfo.getOrderInfo().getPayMethod())) {
            tvPayMode.setText(AppUtils.getPayMode(orderInfo.getOrderInfo().getPayMethod()));
            findViewById(R.id.rl_pay_type).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_pay_type).setVisibility(View.GONE);
        }

        // The coupon row shows only when coupon ids are present. The derate amount must parse as a
        // number. For coupon type "4" the discount text is appended after a space.
        if (!TextUtils.isEmpty(orderInfo.getOrderInfo().getCouponIds())) {
            findViewById(R.id.rl_coupon).setVisibility(View.VISIBLE);
            StringBuilder CouponAmount = new StringBuilder();
            CouponAmount.append(String.format(getResources().getString(R.string.share_unit_yuan_minus),
                    Double.valueOf(orderInfo.getOrderInfo().getDerateAmount())));
            // 如果是折扣券的话，显示优惠券折扣
            if (!TextUtils.isEmpty(orderInfo.getOrderInfo().getCouponType()) &&
                    "4".equals(orderInfo.getOrderInfo().getCouponType())) {
                CouponAmount.append(" " + orderInfo.getOrderInfo().getCouponsDiscount());
            }
            tvCouponCount.setText(CouponAmount);
        } else {
            findViewById(R.id.rl_coupon).setVisibility(View.GONE);
        }

        // The liquidated damages and overtime detail sections are chosen per status, and a status
        // outside these cases leaves both as they were. For 5, 10 and 11 the damages row appears
        // only when cancelAmount is positive; 6, 7 and 9 show it regardless and differ only in the
        // refund label.
        switch (orderInfo.getOrderInfo().getStatus()) {
            case "4"://已完成订单
            case "8":
            case "0"://待支付
            case "1"://待取车
            case "2"://进行中
                findViewById(R.id.ll_liquidated_damages).setVisibility(View.GONE);
                findViewById(R.id.ll_overtime_detial).setVisibility(View.GONE);
                break;
            case "10"://已取消
            case "5"://已取消
            case "11"://已取消
                if (orderInfo.getOrderInfo().getCancelAmount() > 0) {
                    findViewById(R.id.ll_liquidated_damages).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_overtime_detial).setVisibility(View.GONE);
                    tvRefuntInfo.setText("退款金额");
                    tvLiquidatedDamages.setText(String.format("-%s元", orderInfo.getOrderInfo().getCancelAmount()));
                    tvRefunt.setText(String.format(getString(R.string.wm_yuan_string), orderInfo.getOrderInfo().getRefundAmount()));
                    ivLiquidatedHelp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WMCommonDialogUtil.showPopupWindow(OrderAuthInfoActivity.this, initCostView(), getString(R.string.wm_cost_description)).show();
                        }
                    });

                } else {
                    findViewById(R.id.ll_liquidated_damages).setVisibility(View.GONE);
                    findViewById(R.id.ll_overtime_detial).setVisibility(View.GONE);
                }
                break;
            case "6"://退款中
            case "9"://退款中
                tvRefuntInfo.setText("预计退款金额");
                tvLiquidatedDamages.setText(String.format("-%s元", orderInfo.getOrderInfo().getCancelAmount()));
                tvRefunt.setText(String.format(getString(R.string.wm_yuan_string), orderInfo.getOrderInfo().getRefundAmount()));
                ivLiquidatedHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WMCommonDialogUtil.showPopupWindow(OrderAuthInfoActivity.this, initCostView(), getString(R.string.wm_cost_description)).show();
                    }
                });
                findViewById(R.id.ll_liquidated_damages).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_overtime_detial).setVisibility(View.GONE);
                break;
            case "7"://退款完成
                tvRefuntInfo.setText("退款金额");
                tvLiquidatedDamages.setText(String.format("-%s元", orderInfo.getOrderInfo().getCancelAmount()));
                tvRefunt.setText(String.format(getString(R.string.wm_yuan_string), orderInfo.getOrderInfo().getRefundAmount()));
                ivLiquidatedHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WMCommonDialogUtil.showPopupWindow(OrderAuthInfoActivity.this, initCostView(), getString(R.string.wm_cost_description)).show();
                    }
                });
                findViewById(R.id.ll_liquidated_damages).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_overtime_detial).setVisibility(View.GONE);
                break;
            case "3"://待缴纳超时费用
                // In status 3 the outstanding balanceAmount fills both the detail text and the
                // pay-needed text. The bottom bar's pay button charges waitAmount.
                tvOvertimeCostDetial.setText(String.format(getString(R.string.wm_yuan_string), orderInfo.getOrderInfo().getBalanceAmount()));
                tvOvertimeCount.setText(String.format("超时：%s", DateUtils.getDatePoor(orderInfo.getOrderInfo().getPlanReturnTime(), orderInfo.getOrderInfo().getReturnTime())));
                ivNeedPay.setText(String.format(getString(R.string.wm_yuan_string), orderInfo.getOrderInfo().getBalanceAmount()));
                ivOvertimeHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WMCommonDialogUtil.showPopupWindow(OrderAuthInfoActivity.this, initCostView(), getString(R.string.wm_cost_description)).show();
                    }
                });
                findViewById(R.id.ll_liquidated_damages).setVisibility(View.GONE);
                findViewById(R.id.ll_overtime_detial).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 费用明细弹窗
     */
    private View initCostView() {
        // A new view is inflated on each call. Its four texts come from the configured cost rule
        // only when the rule's first title is non-empty; otherwise the layout's own texts stay.
        View costView = LayoutInflater.from(this).inflate(R.layout.view_dialog_overtime, null);
        if (!TextUtils.isEmpty(DataUtil.getConfigInfo().getCostRule().getCostTitle1())) {
            ((TextView) costView.findViewById(R.id.tv_title1)).setText(DataUtil.getConfigInfo().getCostRule().getCostTitle1());
            ((TextView) costView.findViewById(R.id.tv_title2)).setText(DataUtil.getConfigInfo().getCostRule().getCostTitle2());
            ((TextView) costView.findViewById(R.id.tv_content1)).setText(DataUtil.getConfigInfo().getCostRule().getCostInfo1());
            ((TextView) costView.findViewById(R.id.tv_content2)).setText(DataUtil.getConfigInfo().getCostRule().getCostInfo2());
        }
        return costView;
    }

    /**
     * 初始化底部布局
     */
    private void refreshBottomUI() {
        // Example: status "2" shows only rlDriving. Status "4" parses to 4, matches no index and
        // hides all four bars, leaving the evaluate branch below. A non-numeric status makes
        // Integer.parseInt throw. Click listeners are attached on each redraw, and only for the
        // current status.
        for (int i = 0; i < bottomViewList.length; i++) {
            if (i == Integer.parseInt(orderInfo.getOrderInfo().getStatus())) {
                bottomViewList[i].setVisibility(View.VISIBLE);
            } else {
                bottomViewList[i].setVisibility(View.GONE);
            }
        }

        // 待支付
        if ("0".equals(orderInfo.getOrderInfo().getStatus())) {
            findViewById(R.id.btn_notpay_cancle_order).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCancleOrderDialog();
                }
            });
            findViewById(R.id.tv_to_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    httpGetAccountAmountByUser(orderInfo.getOrderInfo().getWaitAmount());
                }
            });
            //等待取车
        } else if ("1".equals(orderInfo.getOrderInfo().getStatus())) {
            findViewById(R.id.tv_wait_cancle_order).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCancleOrderDialog();
                }
            });
            findViewById(R.id.tv_wait_flicker).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flash tap checks location permission, then network, then a fast
                    // double-click guard keyed on this button's id, in that order, before sending
                    // the request. A failed permission check returns with no further action here.
                    LogUtil.e("双闪 -->");

                    if (!PermissionRequestUtils.checkLocationPermission(OrderAuthInfoActivity.this)) {
                        return;
                    }
                    if (!AppUtils.isNetworkConnected(getApplicationContext())) {
                        ToastUtil.showToast("网络不可用");
                        return;
                    }

                    if (!ButtonUtils.isFastDoubleClick(R.id.tv_wait_flicker)) {
                        httpOpenFlasherAuth();
                    }
                }
            });
            findViewById(R.id.tv_wait_unlock).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.e("开锁 -->");

                    if (!PermissionRequestUtils.checkLocationPermission(OrderAuthInfoActivity.this)) {
                        return;
                    }
                    if (!AppUtils.isNetworkConnected(getApplicationContext())) {
                        ToastUtil.showToast("当前网络不可用");
                        return;
                    }

                    if (!ButtonUtils.isFastDoubleClick(R.id.tv_wait_unlock)) {
                        httpUnLockByStartAuth();
                    }

                }
            });

            //进行中
        } else if ("2".equals(orderInfo.getOrderInfo().getStatus())) {
            // Finishing first asks the server whether the vehicle is closed; httpCheckVehClose
            // then decides between the confirmation screen and an explanatory dialog.
            findViewById(R.id.tv_driving_over).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    httpCheckVehClose();
                }
            });
            findViewById(R.id.tv_driving_close_lock).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.e("关锁 -->");
                    if (!ButtonUtils.isFastDoubleClick(R.id.tv_driving_close_lock)) {
                        // EX5 orders go through checkAuth with type 2. Other orders show the
                        // dialog, record IN_JOURNE_CLOSE for the fallback, and send the command
                        // through mBleUtils using vehicleListInfo's bid and Bluetooth name; false
                        // is passed for this lock tap and true for the unlock tap below.
                        // vehicleListInfo must be non-null here.
                        if (orderInfo.getOrderInfo().getIsWmCtrl().equals(IS_EX5)) {
                            // 关锁
                            mEX5ControlType = 2;
                            checkAuth();
                        } else {
                            showDialog();
                            mBleClickSign = IN_JOURNE_CLOSE;
                            mBleUtils.sendCommand(vehicleListInfo.getBid(), vehicleListInfo.getBtName(), false);
                        }
                    }

                }
            });
            findViewById(R.id.tv_driving_unlock).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.e("开锁 -->");
                    if (!ButtonUtils.isFastDoubleClick(R.id.tv_driving_unlock)) {
                        if (orderInfo.getOrderInfo().getIsWmCtrl().equals(IS_EX5)) {
                            // 开锁
                            mEX5ControlType = 1;
                            checkAuth();
                        } else {
                            showDialog();
                            mBleClickSign = IN_JOURNE_OPEN;
                            mBleUtils.sendCommand(vehicleListInfo.getBid(), vehicleListInfo.getBtName(), true);
                        }
                    }

                }
            });

            //超出规定时间未还车
        } else if ("3".equals(orderInfo.getOrderInfo().getStatus())) {
            ((TextView) findViewById(R.id.tv_overtime_price)).setText(String.format("%s元", orderInfo.getOrderInfo().getWaitAmount()));
            findViewById(R.id.tv_overtime_to_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    httpGetAccountAmountByUser(orderInfo.getOrderInfo().getWaitAmount());
                }
            });
            //订单完成
        } else if (isFinishAndUnEvaluate()) {
            // Completed, unevaluated orders get the evaluate row. Each tap reinstalls both dialog
            // listeners. An item tap flips that entry's isSelect, redraws the list and lets the
            // dialog update its submit button.
            findViewById(R.id.rl_evaluate).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_evaluate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEvaluateDialog.show();
                    mEvaluateDialog.setOnEvaluateClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            httpSaveOrderEvaluate();
                        }
                    });
                    mEvaluateDialog.setOnItemClickListener(new WMBaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int type, View view, int position) {
                            mDatas.get(position).setSelect(!mDatas.get(position).isSelect());
                            mEvaluateDialog.notifyDataSetChanged();
                            mEvaluateDialog.setBtnEnable();
                        }
                    });
                }
            });
        }
    }

    /**
     * Result from BluetoothUtils for a command over its own connection. The dialog closes and the
     * message is shown whether the command succeeded or not.
     */
    @Override
    public void onLockResult(boolean isUnlock, String callbackMessage) {
        closeDialog();

        ToastUtil.showToast(callbackMessage);
    }

    /**
     * Worked timing: the connection fails at t with network available, so the 5-second timer is
     * queued, isSendCommand is cleared and bleTime becomes t; then the server is asked to unlock
     * or lock according to mBleClickSign. A reply after t+5000 is dropped. An accepted command
     * waits 3 s before its status query, and if the timer fires first with isSendCommand still
     * false, BleHandler closes the dialog and calls lockError. With no network, lockError runs at
     * once.
     */
    @Override
    public void onConnectFail() {
        closeDialog();

        if (AppUtils.isNetworkConnected(getApplicationContext())) {
            bleHandler.sendEmptyMessageDelayed(SEND_COMMAND_TIME, 5000); // 连接失败后开启5秒超时计时
            isSendCommand = false;
            bleTime = System.currentTimeMillis();
            if (mBleClickSign.equals(IN_JOURNE_OPEN)) {
                httpUnLockByUsingAuth();
            } else if (mBleClickSign.equals(IN_JOURNE_CLOSE)) {
                httpLockByUsingAuth();
            }
        } else {
            lockError();
        }

    }

    /**
     * With Bluetooth on, a retry toast matching the last tap is shown. With Bluetooth off, the
     * Bluetooth dialog is offered unless the activity is finishing.
     */
    private void lockError() {
        if (mBleUtils.getBleStatus()) {
            if (mBleClickSign.equals(IN_JOURNE_OPEN)) {
                ToastUtil.showToast("开锁失败，请重试");
            } else if (mBleClickSign.equals(IN_JOURNE_CLOSE)) {
                ToastUtil.showToast("关锁失败，请重试");
            }
        } else {
            if (!isFinishing()) {
                mBleUtils.showBluetoothDialog(this);
            }
        }
    }

    // ---------------------------------------------------------------------------------
    // 接口请求
    // ---------------------------------------------------------------------------------
    private void httpGetAuthOrderInfo(final boolean isBleControl) {
        // httpUnLockByStartAuth passes true so that an EX5 order also sends the Bluetooth unlock
        // once the refreshed order is loaded; the other callers here pass false. The reply is
        // handled on the main thread, and the subscription is registered with addSubscription.
        Subscription subscribe = Api.getInstance().queryAuthOrderInfo(orderId).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Result<OrderInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        closeDialog();
                        layoutRefresh.setRefreshing(false);
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(Result<OrderInfo> result) {
                        closeDialog();
                        layoutRefresh.setRefreshing(false);
                        // Only status "10000" with data counts as success. Any other reply swaps
                        // the screen to the error page with the server message, even if content
                        // was shown before, and leaves orderInfo unchanged.
                        if ("10000".equals(result.status) && result.data != null) {
                            orderInfo = result.data;
                            if (!TextUtils.isEmpty(orderInfo.getOrderInfo().getVehicleInfo())) {
                                vehicleListInfo = JSON.parseObject(orderInfo.getOrderInfo().getVehicleInfo(), AuthVehicleListInfo.class);
                            }

                            refreshUI();
                            loadingLayout.showContent();

                            // 已完成且未评价的订单，在没有评价字典数据时获取评价字典数据
                            if (isFinishAndUnEvaluate() && AppUtils.listIsEmpty(mDatas)) {
                                // The dictionary loads only while mDatas is empty, because
                                // httpQueryEvaluateDictionary appends to it; without this check
                                // each reload of a completed order would repeat the words.
                                httpQueryEvaluateDictionary();
                            }

                            // 判断是否需要弹框提示车牌号
                            if (isShowVechileNoDialog()) {
                                // isShowVechileNoDialog is called for its side effects, marking
                                // the order and scheduling a dialog or plate query; this branch
                                // only logs.
                                LogUtil.e("需要弹框提示车牌号 -->");
                            } else {
                                LogUtil.e("不需要弹框提示车牌号 -->");
                            }

                            // EX5的单子点击了开锁判断是否需要蓝牙操作
                            if (orderInfo.getOrderInfo().getIsWmCtrl().equals(IS_EX5) && isBleControl) {
                                // Runs after refreshUI, so checkAuth reads the reloaded order's
                                // auth code, AOP id, device id and VIN. Type 1 requests an unlock.
                                mEX5ControlType = 1;
                                checkAuth();
                            }
                        } else {
                            loadingLayout.setErrorText(result.msg);
                            loadingLayout.showError();
                        }
                    }
                });
        addSubscription(subscribe);
    }

    /**
     * 是否为已完成状态并且没有评论的单子
     */
    private boolean isFinishAndUnEvaluate() {
        // Returns false before the first load. It returns true only for status 4 or 8 with the
        // unevaluated flag set.
        if (orderInfo == null || orderInfo.getOrderInfo() == null) {
            return false;
        }

        if (("4".equals(orderInfo.getOrderInfo().getStatus()) ||
                "8".equals(orderInfo.getOrderInfo().getStatus())) && orderInfo.getOrderInfo().isUnEvaluate()) {
            return true;
        }

        return false;
    }

    /**
     * 判断是否需要弹框提示车牌号
     */
    private boolean isShowVechileNoDialog() {
        // Only status 1 orders not yet marked in SharedPreferences qualify, and the mark is saved
        // before scheduling, so the prompt happens once per order on this device. Example: pickup
        // 45 minutes away gives 2,700,000 ms, above 1,800,000, so the generic dialog appears after
        // 1 s. Pickup 20 minutes away schedules the plate query after 1 s instead.
        boolean isShowDialog = "1".equals(orderInfo.getOrderInfo().getStatus()) &&
                !SPUtils.getBoolean(mContext, orderId, false);
        if (isShowDialog) {
            SPUtils.saveBoolean(mContext, orderId, true);
            // 距离取车时间超过30分钟时延时弹框提示，否则延时查询车牌号
            if (Long.parseLong(orderInfo.getOrderInfo().getPlanPickTime()) -
                    orderInfo.getOrderInfo().getCurrentTime() > 1000 * 30 * 60) {
                mHandler.sendEmptyMessageDelayed(TIMER_SHOW_VEHICLE_DIALOG, 1000);
            } else {
                mHandler.sendEmptyMessageDelayed(TIMER_GET_VEHICLE_NO, 1000);
            }
            return true;
        }

        return false;
    }

    /**
     * 重新获取订单信息，获取车牌号
     */
    private void httpGetVehicleNOInfo() {
        // Reloads the same order as httpGetAuthOrderInfo but leaves the loading layout, refresh
        // indicator and dialog alone, and errors are only logged. After redrawing, it shows the
        // plate number when the reloaded vehicle has one, and the no-plate dialog otherwise.
        Subscription subscribe = Api.getInstance().queryAuthOrderInfo(orderId).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Result<OrderInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("获取车牌号信息失败 -->" + e.toString());
                    }

                    @Override
                    public void onNext(Result<OrderInfo> result) {
                        if ("10000".equals(result.status) && result.data != null) {
                            orderInfo = result.data;
                            if (!TextUtils.isEmpty(orderInfo.getOrderInfo().getVehicleInfo())) {
                                vehicleListInfo = JSON.parseObject(orderInfo.getOrderInfo().getVehicleInfo(), AuthVehicleListInfo.class);
                            }
                            refreshUI();
                            if (vehicleListInfo != null && !TextUtils.isEmpty(vehicleListInfo.getVno())) {
                                View contentView = View.inflate(mContext, R.layout.dialog_auth_info_vch_no_3, null);
                                contentView.findViewById(R.id.open_bluetooth_tv).setVisibility(View.VISIBLE);
                                ((TextView) contentView.findViewById(R.id.tv)).setText(vehicleListInfo.getVno());
                                CommonDialogUtil.showCustomNoTitleAndCancelDialog(OrderAuthInfoActivity.this, contentView, "知道了");
                            } else {
                                CommonDialogUtil.showCustomNoTitleAndCancelDialog(OrderAuthInfoActivity.this, R.layout.dialog_auth_info_vch_no_2, "知道了");
                            }
                        } else {
                            LogUtil.e("获取车牌号信息失败 -->" + result.msg);
                        }
                    }
                });
        addSubscription(subscribe);
    }

    /**
     * 取消订单
     */
    private void httpCancelAuthOrder() {
        // Success posts the order tip event, shows the server message, reloads the order and tells
        // order lists to refresh; the reload closes the dialog in its own callbacks. onCompleted
        // also closes it.
        showDialog();
        Subscription subscribe = Api.getInstance().cancelAuthOrder(orderId).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.e("onCompleted -->");
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("onError -->" + e.toString());
                        ToastUtil.showToast(R.string.http_no_net_tip);
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result result) {
                        if ("10000".equals(result.status)) {
                            EventBus.getDefault().post(new UpdateOrderTipEvent("01"));
                            ToastUtil.showToast(result.msg);
                            httpGetAuthOrderInfo(false);
                            sendUpdateOrderListEvent();
                        } else {
                            closeDialog();
                            ToastUtil.showToast(result.msg);
                        }
                    }
                });
        addSubscription(subscribe);
    }

    /**
     * 授权订单-检测车辆关闭(完成订单时)
     */
    private void httpCheckVehClose() {
        // The second argument is sent as "0" as it stands. On success, the reply's isClose decides
        // the next step, and result.data must be non-null.
        showDialog();
        Subscription subscribe = Api.getInstance().checkVehClose(orderId, "0").subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<CheckVehCloseInfo>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.e("onCompleted -->");
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtil.showToast(R.string.http_no_net_tip);
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result<CheckVehCloseInfo> result) {
                        closeDialog();
                        if ("10000".equals(result.status)) {
                            // && binds tighter than ||, so this reads as isClose == 0 and either a
                            // non-EX5 order or an EX5 order with Bluetooth enabled. The
                            // confirmation screen receives the order id, the auth fields and
                            // whether the order is EX5.
                            if (result.data.isClose == 0 && !orderInfo.getOrderInfo().getIsWmCtrl().equals(IS_EX5) || (result.data.isClose == 0 && orderInfo.getOrderInfo().getIsWmCtrl().equals(IS_EX5) && mTravelBleUtils.isBleEnabled())) {
                                ARouter.getInstance().build("/share/ConfirmFinishOrderActivity")
                                        .withString(OrderAuthInfoActivity.INTENT_ORDER_ID, orderInfo.getOrderInfo().getId())
                                        .withString("aopid", orderInfo.getOrderInfo().getAopId())
                                        .withString("vin", orderInfo.getOrderInfo().getVin())
                                        .withString("deviceID", orderInfo.getOrderInfo().getDeviceId())
                                        .withString("authCode", orderInfo.getOrderInfo().getAuthCode())
                                        .withBoolean("orderType", true)
                                        .withBoolean("isEx5", orderInfo.getOrderInfo().getIsWmCtrl().equals(IS_EX5))
                                        .navigation();
                            } else {
                                // Otherwise the server message explains the refusal. EX5 orders
                                // also show the Bluetooth check line, and when isClose is 0 but
                                // Bluetooth is off, the message is replaced with the Bluetooth-off
                                // text.
                                View contentView = LayoutInflater.from(OrderAuthInfoActivity.this).inflate(R.layout.dialog_auth_info_finish_order2, null);
                                TextView tv = (TextView) contentView.findViewById(R.id.tv_veh_status);
                                tv.setText(result.msg);
                                TextView tvBle = (TextView) contentView.findViewById(R.id.tv_bluetooth_checke);
                                if (orderInfo.getOrderInfo().getIsWmCtrl().equals(IS_EX5)) {
                                    tvBle.setVisibility(View.VISIBLE);
                                    if (result.data.isClose == 0 && !mTravelBleUtils.isBleEnabled()) {
                                        tv.setText("未开启手机蓝牙");
                                    }
                                } else {
                                    tvBle.setVisibility(View.INVISIBLE);
                                }
                                CommonDialogUtil.showCustomNoTitleAndCancelDialog(OrderAuthInfoActivity.this, contentView, getString(R.string.wm_know));
                            }
                        } else {
                            ToastUtil.showToast(result.msg);
                        }
                    }
                });
        addSubscription(subscribe);
    }

    /**
     * 授权订单-完成订单
     */
    private void httpFinishAuthOrder() {
        // Called after a confirmed EX5 lock while isControlFinishOrder is set. Success reloads the
        // order and notifies lists; any other status shows the server message.
        showDialog();
        Subscription subscribe = Api.getInstance().finishAuthOrder(orderId).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.e("onCompleted -->");
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtil.showToast(R.string.http_no_net_tip);

                        closeDialog();
                    }

                    @Override
                    public void onNext(Result result) {
                        closeDialog();
                        if ("10000".equals(result.status)) {
                            EventBus.getDefault().post(new UpdateOrderTipEvent("01"));
                            httpGetAuthOrderInfo(false);
                            sendUpdateOrderListEvent();
                        } else {
                            ToastUtil.showToast(result.msg);
                        }
                    }
                });
        addSubscription(subscribe);
    }

    /**
     * 等待取车时开锁，成功后刷新订单信息
     */
    private void httpUnLockByStartAuth() {
        // On success the reload runs with isBleControl true, so EX5 orders also unlock over
        // Bluetooth; other orders rely on this server request alone.
        showDialog();
        Subscription subscribe = Api.getInstance().unLockByStartAuth(orderId).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.e("onCompleted -->");
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("onError -->" + e.toString());
                        ToastUtil.showToast(R.string.http_no_net_tip);
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result result) {
                        if ("10000".equals(result.status)) {
                            httpGetAuthOrderInfo(true);
                            sendUpdateOrderListEvent();
                            // 更新提示数字
                            EventBus.getDefault().post(new UpdateOrderTipEvent("01"));
                        } else {
                            closeDialog();
                            ToastUtil.showToast(result.msg);
                        }
                    }
                });
        addSubscription(subscribe);
    }

    /**
     * 开锁-蓝牙连接失败后由后台发送开锁指令
     */
    private void httpUnLockByUsingAuth() {
        // Server fallback after a BluetoothUtils connection failure. The dialog opened here stays
        // up into the status query, because onCompleted does nothing and success hands over to
        // httpQueryVechileStatus.
        showDialog();
        Subscription subscribe = Api.getInstance().unLockByUsingAuth(orderId).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("onError -->" + e.toString());
                        ToastUtil.showToast(R.string.http_no_net_tip);
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result result) {
                        // Example: bleTime is t and the reply arrives at t+6000; 6000 is more than
                        // 5000, so the reply is ignored whatever its status and the timer message
                        // is removed. A reply at t+1000 with status "10000" schedules the unlock
                        // status query.
                        if (System.currentTimeMillis() - bleTime > 5000) {
                            closeDialog();
                            bleHandler.removeMessages(SEND_COMMAND_TIME);
                        } else {
                            if ("10000".equals(result.status)) {
                                // 发送指令成功 查询状态 0:开锁 1:关锁
                                LogUtil.e("指令发送成功 查询状态-->");
                                httpQueryVechileStatus(orderId, "0", 0);
                            } else {
                                closeDialog();
                                ToastUtil.showToast(result.msg);
                            }
                        }

                    }
                });
        addSubscription(subscribe);

    }

    /**
     * 关锁-蓝牙连接失败后由后台发送关锁指令
     */
    private void httpLockByUsingAuth() {
        // Follows the same 5-second rule as the unlock fallback. Statuses 20040, 20041 and 20042
        // each show a dialog asking the user to check the door, the window, or both.
        showDialog();
        Subscription subscribe = Api.getInstance().lockByUsingAuth(orderId).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("onError -->" + e.toString());
                        ToastUtil.showToast(R.string.http_no_net_tip);
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result result) {
                        if (System.currentTimeMillis() - bleTime > 5000) {
                            closeDialog();
                            bleHandler.removeMessages(SEND_COMMAND_TIME);
                        } else {
                            if ("10000".equals(result.status)) {
                                // 发送指令成功 查询状态 0:开锁 1:关锁
                                LogUtil.e("指令发送成功 查询状态-->");
                                httpQueryVechileStatus(orderId, "0", 1);
                            } else if ("20040".equals(result.status)) {
                                closeDialog();
                                CommonDialogUtil.showDialog(OrderAuthInfoActivity.this, "关锁失败",
                                        "请检查车门是否关闭", null);
                            } else if ("20041".equals(result.status)) {
                                closeDialog();
                                CommonDialogUtil.showDialog(OrderAuthInfoActivity.this, "关锁失败",
                                        "请检查车窗是否关闭", null);
                            } else if ("20042".equals(result.status)) {
                                closeDialog();
                                CommonDialogUtil.showDialog(OrderAuthInfoActivity.this, "关锁失败",
                                        "请检查车门和车窗是否关闭", null);
                            } else {
                                closeDialog();
                                ToastUtil.showToast(result.msg);
                            }
                        }
                    }
                });
        addSubscription(subscribe);

    }

    /**
     * 授权-双闪
     */
    private void httpOpenFlasherAuth() {
        // Shows the server message whether or not the request succeeded; a network error shows the
        // generic tip.
        showDialog();
        Subscription subscribe = Api.getInstance().openFlasherAuth(orderId).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.e("onCompleted -->");
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("onError -->" + e.toString());
                        ToastUtil.showToast(R.string.http_no_net_tip);
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result result) {
                        closeDialog();
                        if ("10000".equals(result.status)) {

                            ToastUtil.showToast(result.msg);
                        } else {
                            ToastUtil.showToast(result.msg);
                        }

                    }
                });
        addSubscription(subscribe);
    }

    /**
     * 3秒后查询车辆状态
     *
     * @param doType 0-开锁,1-关锁
     */
    private void httpQueryVechileStatus(final String orderId, final String orderType, final int doType) {
        // Waits 3 seconds, then queries the vehicle and reports on the main thread. Only the timer
        // subscription is registered with addSubscription. Both callers pass "0" as orderType.
        Subscription subscribe = Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        Api.getInstance().checkVehStatus(orderId, orderType).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<Result<QueryVechicleInfo>>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        LogUtil.e("查询车辆状态 onError -->" + e.toString());
                                        closeDialog();
                                        ToastUtil.showToast(R.string.http_no_net_tip);
                                    }

                                    @Override
                                    public void onNext(Result<QueryVechicleInfo> result) {
                                        closeDialog();
                                        // The timer is removed before the lateness check, so even
                                        // a late result stops BleHandler from firing.
                                        // isSendCommand is set only for results that arrive within
                                        // 5 s of bleTime.
                                        bleHandler.removeMessages(SEND_COMMAND_TIME);  //查询状态、停止计时
                                        // 请求状态完成超过5秒 （发命令之后5秒未发送命令成功）
                                        if (System.currentTimeMillis() - bleTime > 5000) {
                                            return;
                                        }
                                        isSendCommand = true;
                                        if ("10000".equals(result.status) && result.data != null) {
                                            // For unlock, doorIsOpen true shows the unlocked toast
                                            // and false the retry toast. For lock: door and window
                                            // open asks to check both, door open only asks to
                                            // check the door, window open only asks to check the
                                            // window, and both closed shows the locked toast.
                                            if (doType == 0) {
                                                if (result.data.doorIsOpen) {
                                                    ToastUtil.showToast("已开锁");
                                                } else {
                                                    ToastUtil.showToast("开锁失败，请重试");

                                                }
                                            } else if (doType == 1) {
                                                if (result.data.doorIsOpen) {
                                                    if (result.data.windowIsOpen) {
                                                        CommonDialogUtil.showDialog(OrderAuthInfoActivity.this, "关锁失败",
                                                                "请检查车门和车窗是否关闭", null);
                                                    } else {
                                                        CommonDialogUtil.showDialog(OrderAuthInfoActivity.this, "关锁失败",
                                                                "请检查车门是否关闭", null);
                                                    }
                                                } else {
                                                    if (result.data.windowIsOpen) {
                                                        CommonDialogUtil.showDialog(OrderAuthInfoActivity.this, "关锁失败",
                                                                "请检查车窗是否关闭", null);
                                                    } else {
                                                        ToastUtil.showToast("已关锁");
                                                    }
                                                }
                                            }
                                        } else {
                                            ToastUtil.showToast(R.string.server_date_error);
                                        }
                                    }
                                });
                    }
                });
        addSubscription(subscribe);
    }

    /**
     * 获取评价字典数据
     */
    private void httpQueryEvaluateDictionary() {
        // Appends to mDatas and hands the same list to the dialog. The caller runs it only while
        // the list is empty.
        addSubscribe(Api.getInstance2().getEvaluateDictionary().compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<List<EvaluateInfo>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(List<EvaluateInfo> data) {
                        mDatas.addAll(data);
                        mEvaluateDialog.setDatas(mDatas);
                    }
                }));
    }

    /**
     * 评价当前订单
     */
    private void httpSaveOrderEvaluate() {
        // Sends the order code, the dialog's text and its selected words. On success it hides the
        // keyboard, shows the dialog's success state and hides the evaluate row. A non-success
        // status only closes the dialog.
        showDialog();
        addSubscribe(Api.getInstance2().saveOrderEvaluate(orderInfo.getOrderInfo().getCode(),
                mEvaluateDialog.getContentText(), mEvaluateDialog.getSelectDatas())
                .compose(RxUtil.rxSchedulerHelper()).subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Result data) {
                        closeDialog();
                        if ("10000".equals(data.getStatus())) {
                            KeyBoardUtils.hideKeyBoard(OrderAuthInfoActivity.this);
                            mEvaluateDialog.showSuccess();
                            rlEvaluate.setVisibility(View.GONE);
                        }
                    }
                }));
    }

    /**
     * 查询账户可用余额后显示支付弹窗
     */
    private void httpGetAccountAmountByUser(final String payMoney) {
        // Asks for the user's available balance for this amount, then opens the pay popup with the
        // reply. Both pay buttons pass waitAmount.
        showDialog();
        addSubscribe(Api.getInstance2().getAccountPayAmount(getCurrentUser().getPhone(), payMoney)
                .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<AccountAmountInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(AccountAmountInfo data) {
                        closeDialog();
                        showPayWindow(data, payMoney);
                    }
                }));
    }

    // --------------------------------------------------------------------------------------------------
    // 支付相关
    // --------------------------------------------------------------------------------------------------
    private void showPayWindow(final AccountAmountInfo accountAmountInfo, String payMoney) {
        // The pay popup is built only once. The amount text, balance row and default method are
        // set on every show.
        if (pop == null) {
            pop = new PopupWindow(this);
            View popView = this.getLayoutInflater().inflate(R.layout.view_pay_popupwindows, null);
            popLayout = (LinearLayout) popView.findViewById(R.id.ll_popup);
            pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setOutsideTouchable(true);
            pop.setContentView(popView);

            LinearLayout parent = (LinearLayout) popView.findViewById(R.id.parent);
            payMoneyTv = (TextView) parent.findViewById(R.id.pay_money_tv);
            balanceTv = (TextView) parent.findViewById(R.id.ll2_rl1_tv);
            balanceIv = (ImageView) parent.findViewById(R.id.ll2_rl1_iv);
            wechatIv = (ImageView) parent.findViewById(R.id.ll2_rl2_iv);
            alipayIv = (ImageView) parent.findViewById(R.id.ll2_rl3_iv);
            imgs = new ImageView[]{balanceIv, wechatIv, alipayIv};
            //返回
            parent.findViewById(R.id.ll1_close_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pop.dismiss();
                    popLayout.clearAnimation();
                }
            });
            //选择微信支付
            parent.findViewById(R.id.ll2_rl2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickPay(1);
                }
            });
            //选择支付宝支付
            parent.findViewById(R.id.ll2_rl3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickPay(2);
                }
            });

            //去支付
            parent.findViewById(R.id.pay_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goPay("0", orderInfo.getOrderInfo().getCode());
                }
            });

            parent.findViewById(R.id.top_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    popLayout.clearAnimation();
                }
            });
        }

        View payView = pop.getContentView();
        payMoneyTv.setText(String.format("%s元", payMoney));

        // Float.valueOf throws on a non-numeric amount. Example: "0.00" parses to 0.0, so the
        // balance row is hidden and index 1 is selected. A positive balance with type "1" selects
        // balance; any other type selects index 1 and shows the not-enough text in the greyer
        // colour.
        if (Float.valueOf(accountAmountInfo.totalAmount) == 0) {
            //无余额默认选择微信支付
            clickPay(1);
            payView.findViewById(R.id.ll2_rl1).setVisibility(View.GONE);
        } else {
            if ("1".equals(accountAmountInfo.type)) {
                //余额可支付全部金额
                balanceTv.setText(String.format(getString(R.string.wm_amount_balance), accountAmountInfo.totalAmount));
                balanceTv.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_616161));
                clickPay(0);
            } else {
                //余额不足支付全部金额，剩多少支付多少，还需要第三方补足
                balanceTv.setText(String.format(getString(R.string.wm_amount_balance_not_enough), accountAmountInfo.totalAmount));
                balanceTv.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_9e9e9e));
                clickPay(1);
            }

            //显示余额支付项
            payView.findViewById(R.id.ll2_rl1).setVisibility(View.VISIBLE);
        }
        //选择余额支付
        payView.findViewById(R.id.ll2_rl1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The balance listener is attached again on every show, so it reads this call's
                // accountAmountInfo. Balance can be picked only when its type is "1".
                if ("1".equals(accountAmountInfo.type)) {
                    clickPay(0);
                } else {
                    ToastUtil.showToast("余额不足，请选择其他支付方式");
                }
            }
        });

        // Slides the content in and shows the popup at the bottom of the window that holds
        // llOrderStatus.
        popLayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
        pop.showAtLocation(llOrderStatus, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Dismisses the popup only when it is showing, and clears the slide animation either way.
     */
    private void closePayPop() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        if (popLayout != null) {
            popLayout.clearAnimation();
        }
    }

    //点击不同的支付方式时作出状态变化
    private void clickPay(int pos) {
        // A repeat of the current selection is ignored. Otherwise index pos is marked and the
        // other icons are cleared. Because the popup is reused, the selection carries over between
        // shows until clickPay picks another index.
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

    //显示取消订单弹框
    private void showCancleOrderDialog() {
        // Outside status 0, cancellation goes to the cancel screen with type 1 and the remaining
        // cancel count as a string. In status 0, a confirm dialog showing the count cancels
        // directly.
        if (!"0".equals(orderInfo.getOrderInfo().getStatus())) {
            ARouter.getInstance().build("/auth/OrderCancelActivity")
                    .withInt("type", 1)
                    .withString("cancelSurplusNum", "" + orderInfo.getCancelNum())
                    .navigation();
        } else {
            CommonDialogUtil.showCustomDialog(OrderAuthInfoActivity.this, getString(R.string.wm_order_cancel),
                    String.format(getString(R.string.wm_cancel_hint), String.valueOf(orderInfo.getCancelNum())),
                    getString(R.string.wm_confirm), getString(R.string.wm_click_wrong),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            httpCancelAuthOrder();
                        }
                    }, null);
        }
    }

    /**
     * Tells order lists to refresh this order, using the same "01" type as the tip and pay success
     * events.
     */
    private void sendUpdateOrderListEvent() {
        UpdateOrderListEvent message = new UpdateOrderListEvent();
        message.orderId = orderId;
        message.orderType = "01";
        EventBus.getDefault().post(message);
    }

    /**
     * Closes the pay popup, reloads the order, and posts the tip and pay success events.
     */
    @Override
    protected void payResultSuccess(String result) {
        closePayPop();
        httpGetAuthOrderInfo(false);
        EventBus.getDefault().post(new UpdateOrderTipEvent("01"));
        EventBus.getDefault().post(new PaySuccessEvent(orderId, "01"));
    }

    @Override
    protected void payResultFail(int code, String msg) {
        ToastUtil.showToast(msg);
    }

    /**
     * Static, with a weak reference, so queued countdown messages do not keep a destroyed activity
     * alive; onDestroy also removes all of its messages. A message that arrives after the activity
     * has been collected goes to the default handler and is otherwise ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<OrderAuthInfoActivity> mActivity;

        public MyHandler(OrderAuthInfoActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OrderAuthInfoActivity activity = mActivity.get();
            if (activity == null) {
                super.handleMessage(msg);
                return;
            }

            if (msg.what == REFUSH_ORDER_PAY_TIME) {
                // At zero the pay countdown stops ticking and reloads the order, so the server
                // decides whether it was auto-cancelled; the reload restarts the countdown only if
                // status is still 0 and time is left.
                if (activity.countTime > 0) {
                    String timeString = DateUtils.formatTravelOrderCountTime(activity.countTime);
                    SpannableString spannableString = new SpannableString(timeString + "\t\t后未支付将自动取消订单");
                    spannableString.setSpan(new CommonBoldSpan(), 0, timeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.tvOrderInformation.setText(spannableString);
                    // Example: countTime 600,000 shows ten minutes, and 599,000 one second later;
                    // after 600 ticks it reaches zero and triggers the reload.
                    activity.countTime -= 1000;
                    sendEmptyMessageDelayed(REFUSH_ORDER_PAY_TIME, 1000);
                } else {
                    activity.showDialog();
                    activity.httpGetAuthOrderInfo(false);
                }
            } else if (msg.what == REFUSH_ORDER_TAKE_TIME) {
                if (activity.countTime > 0) {
                    // Bold starts at index 8, just after the eight-character prefix, so it covers
                    // the two tabs and the remaining time.
                    SpannableString spannableString = new SpannableString(String.format("距离取车时间还剩\t\t%s", DateUtils.formatTravelOrderTime(activity.countTime, true)));
                    spannableString.setSpan(new CommonBoldSpan(), 8, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.tvOrderInformation.setText(spannableString);
                    activity.countTime -= 1000;
                    sendEmptyMessageDelayed(REFUSH_ORDER_TAKE_TIME, 1000);
                } else {
                    // Once overdue, countTime keeps falling by 1000 per tick and is formatted with
                    // false. The span from 7 to length − 6 bolds exactly the formatted time
                    // between the seven-character prefix and the six-character suffix.
                    SpannableString spannableString = new SpannableString(String.format("已超过取车时间%s，请尽快取车", DateUtils.formatTravelOrderTime(activity.countTime, false)));
                    spannableString.setSpan(new CommonBoldSpan(), 7, spannableString.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.tvOrderInformation.setText(spannableString);
                    activity.countTime -= 1000;
                    sendEmptyMessageDelayed(REFUSH_ORDER_TAKE_TIME, 1000);
                }
            } else if (msg.what == REFUSH_ORDER_RETURN_TIME) {
                if (activity.countTime > 0) {
                    // Same layout as the pickup countdown, using the return deadline; the next
                    // refreshTopUI stops it.
                    SpannableString spannableString = new SpannableString(String.format("距离还车时间还剩\t\t%s", DateUtils.formatTravelOrderTime(activity.countTime, true)));
                    spannableString.setSpan(new CommonBoldSpan(), 8, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.tvOrderInformation.setText(spannableString);
                    activity.countTime -= 1000;
                    sendEmptyMessageDelayed(REFUSH_ORDER_RETURN_TIME, 1000);
                } else {
                    SpannableString spannableString = new SpannableString(String.format("已超过还车时间%s，请尽快还车", DateUtils.formatTravelOrderTime(activity.countTime, false)));
                    spannableString.setSpan(new CommonBoldSpan(), 7, spannableString.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.tvOrderInformation.setText(spannableString);
                    activity.countTime -= 1000;
                    sendEmptyMessageDelayed(REFUSH_ORDER_RETURN_TIME, 1000);
                }
            } else if (msg.what == TIMER_SHOW_VEHICLE_DIALOG) {  // 延时弹框提示车牌号
                // Generic plate reminder, used when pickup is more than 30 minutes away.
                View v = View.inflate(activity.mContext, R.layout.dialog_auth_info_vch_no_1, null);
                v.findViewById(R.id.open_bluetooth_tv).setVisibility(View.VISIBLE);
                CommonDialogUtil.showCustomNoTitleAndCancelDialog(activity, v, "知道了");
            } else if (msg.what == TIMER_GET_VEHICLE_NO) { // 接口请求车牌
                activity.httpGetVehicleNOInfo();
            }
        }
    }

    /*********
     * 蓝牙连接失败后5秒，发送命令未完成则停止转圈并提示
     ***********/
    private static class BleHandler extends Handler {

        private final WeakReference<OrderAuthInfoActivity> mActivity;

        private BleHandler(OrderAuthInfoActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OrderAuthInfoActivity activity = mActivity.get();
            // Fires 5 s after a BluetoothUtils connection failure. If no status result has set
            // isSendCommand by then, the dialog closes and lockError reports the failure.
            // httpQueryVechileStatus removes this message when its result arrives.
            if (msg.what == SEND_COMMAND_TIME && !activity.isSendCommand) {
                activity.closeDialog();
                activity.lockError();
            }
        }
    }

    /**************** EX5 的蓝牙操作********/
    // 检查所需参数
    public void checkAuth() {
        // Re-attaches EX5BleCallback if it was cleared, then stops if checkBleStatus rejects the
        // current control type. The dialog is closed and reopened, so only one is showing.
        if (mTravelBleUtils.getBleCallBack() == null) {
            mTravelBleUtils.initBleCallback(EX5BleCallback);
        }
        if (!mTravelBleUtils.checkBleStatus(mEX5ControlType)) {
            return;
        }

        closeDialog();
        showDialog();
        // When the security environment is not set up for the order's AOP id, or the order's
        // device id differs from this device's, fresh auth values are fetched and stored into
        // orderInfo before bleControllCar runs. Otherwise the stored values are used directly.
        if (!mTravelBleUtils.isSecurityEnvInitialized(orderInfo.getOrderInfo().getAopId()) || !orderInfo.getOrderInfo().getDeviceId().equals(WMCarControlManager.getInstance().getDeviceId())) {
            addSubscribe(Api.getInstance().refreshAuth(orderId, WMCarControlManager.getInstance().getDeviceId())
                    .compose(RxUtil.rxSchedulerHelper())
                    .compose(RxUtil.handleResult())
                    .subscribeWith(new CommonSubscriber<RefreshAuthModel>(this) {
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            closeDialog();
                            ToastUtil.showToast(t.getMessage());
                        }

                        @Override
                        public void onNext(final RefreshAuthModel data) {
                            orderInfo.getOrderInfo().setAuthCode(data.getAuthCode());
                            orderInfo.getOrderInfo().setAopId(data.getAopId());
                            orderInfo.getOrderInfo().setDeviceId(data.getDeviceId());
                            orderInfo.getOrderInfo().setVin(data.getVin());
                            // 授权信息已刷新
                            bleControllCar();
                        }
                    }));
        } else {
            bleControllCar();
        }
    }

    /**
     * Sends the command at once when requestBleSdkPermission returns true. Otherwise nothing is
     * sent here, and the permission callback above sends it once permission is granted.
     */
    public void bleControllCar() {
        if (permissionRequestUtils.requestBleSdkPermission()) {
            mTravelBleUtils.controllCar(mEX5ControlType, orderInfo.getOrderInfo().getVin(),
                    orderInfo.getOrderInfo().getAopId(), WMCarControlManager.getInstance().getDeviceId(),
                    orderInfo.getOrderInfo().getAuthCode());
        }
    }

    /**
     * Offers to open the app's permission settings; cancel does nothing.
     */
    private void noPermissionTips() {
        CommonDialogUtil.showCustomDialog(OrderAuthInfoActivity.this, getString(R.string.wm_tip),
                getString(R.string.travel_permission_location_fail_hint), getString(R.string.wm_go_setting),
                getString(R.string.wm_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionRequestUtils.gotoPermissionSetting(OrderAuthInfoActivity.this);
                    }
                }, null);
    }

    /**
     * Stops both Bluetooth helpers and removes every pending MyHandler message and the BleHandler
     * timer, so no countdown or timeout reaches the activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        mTravelBleUtils.unRegisterBleReceiver();
        mTravelBleUtils.initBleCallback(null);
        mTravelBleUtils.contextDestroy();
        mBleUtils.destroyBle();
        mHandler.removeCallbacksAndMessages(null);
        mBleUtils = null;
        if (bleHandler != null) {
            bleHandler.removeMessages(SEND_COMMAND_TIME);
            bleHandler = null;
        }
    }

    //显示原因弹框
    private void showCancleReasonPop(String orderId) {

        // Does nothing when the config has no reason list. The popup and adapter are built once.
        // reasonDatas is refilled, all unselected, on every call, while cancleReason is not reset
        // here.
        List<String> canclist = DataUtil.getConfigInfo().getCancelReason();
        if (canclist == null) {
            return;
        }

        reasonDatas.clear();
        for (int i = 0; i < canclist.size(); i++) {
            reasonDatas.add(new AccountReturnDeposit(canclist.get(i), false));
        }

        if (canclePop == null) {
            canclePop = new PopupWindow(this);
            View popView = this.getLayoutInflater().inflate(R.layout.view_reason_popupwindows, null);
            popLayout = (LinearLayout) popView.findViewById(R.id.ll_popup);
            canclePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            canclePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            canclePop.setBackgroundDrawable(new BitmapDrawable());
            canclePop.setFocusable(true);
            canclePop.setOutsideTouchable(true);
            canclePop.setContentView(popView);
            rvReason = (RecyclerView) popView.findViewById(R.id.rv_cancle_reason);
            tvReasonTitle = (TextView) popView.findViewById(R.id.tv_reason_title);
            tvReasonTitle.setText("" + DataUtil.getConfigInfo().getCancelReasonTitle());
            ivClose = (ImageView) popView.findViewById(R.id.iv_close);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing sends one of two analytics events, depending on whether the status
                    // is "6".
                    if (orderInfo.getOrderInfo().getStatus().equals("6")) {
                        WMAnalyticsUtils.onEvent(OrderAuthInfoActivity.this, "100048");
                    } else {
                        WMAnalyticsUtils.onEvent(OrderAuthInfoActivity.this, "100050");
                    }
                    if (canclePop != null) {
                        canclePop.dismiss();
                    }
                }
            });
        }
        if (reasonAdapter == null) {
            reasonAdapter = new CancelOrderReasonAdapter(reasonDatas);
            reasonAdapter.setIsShowLine(true);
            rvReason.setLayoutManager(new LinearLayoutManager(this));
            rvReason.setAdapter(reasonAdapter);

            reasonAdapter.setOnItemClickListener(new WMBaseAdapter.OnItemClickListener() {
                // Single selection: tapping an unselected entry selects it and clears the rest,
                // while tapping the selected entry deselects it, leaving cancleReason empty and
                // showing the retry toast instead of sending. Example: with entry 0 selected,
                // tapping entry 2 turns entry 0 off and entry 2 on, sets cancleReason to entry 2's
                // text, logs analytics and sends the reason.
                @Override
                public void onItemClick(int viewId, View view, int position) {
                    // 切换点击项的选中状态，其余项取消选中
                    for (int i = 0; i < reasonDatas.size(); i++) {
                        if (i == position) {
                            reasonDatas.get(i).setSelect(!reasonDatas.get(i).isSelect());
                            cancleReason = reasonDatas.get(i).isSelect() ? reasonDatas.get(i).getReason() : "";
                        } else {
                            reasonDatas.get(i).setSelect(false);
                        }
                    }
                    reasonAdapter.notifyDataSetChanged();
                    if (TextUtils.isEmpty(cancleReason)) {
                        ToastUtil.showToast("选择失败，请重试");
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("cancle", reasonDatas.get(position).getReason());
                        String unsubsribeUM = "";
                        // The analytics id is chosen by status, with the selected reason attached
                        // under "cancle".
                        if (orderInfo.getOrderInfo().getStatus().equals("6") || orderInfo.getOrderInfo().getStatus().equals("9")) {
                            unsubsribeUM = "100044";
                        } else {
                            unsubsribeUM = "100047";
                        }
                        WMAnalyticsUtils.onEvent(OrderAuthInfoActivity.this, unsubsribeUM, map);
                        httpCancelAuthOrderReason(orderId);
                    }
                }
            });
        } else {
            reasonAdapter.notifyDataSetChanged();
        }

        popLayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
        canclePop.showAtLocation(tvCarModle, Gravity.BOTTOM, 0, 0);
    }


    /**
     * 取消订单原因
     */
    private void httpCancelAuthOrderReason(String orderId) {
        // Sends the current cancleReason for the given order. Success dismisses the reason popup,
        // and onCompleted closes the dialog.
        showDialog();
        Subscription subscribe = Api.getInstance().cancelAuthOrderReason(orderId, cancleReason).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.e("onCompleted -->");
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("onError -->" + e.toString());
                        ToastUtil.showToast(R.string.http_no_net_tip);
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result result) {
                        if ("10000".equals(result.status)) {
                            if (canclePop != null) {
                                canclePop.dismiss();
                            }
                        } else {
                            closeDialog();
                            ToastUtil.showToast(result.msg);
                        }
                    }
                });
        addSubscription(subscribe);
    }

}
