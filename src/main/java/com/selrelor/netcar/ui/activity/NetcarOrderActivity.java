/*
 * Runs a ride-hailing order screen on a Baidu map. Before an order exists, it plans a driving
 * route between the two passed addresses, asks the server for a fare estimate and the best coupon,
 * and then creates the order. Once an order code is known, it fetches the order again and again
 * and redraws the bottom panel and the map for the order's status. Most button actions arrive as
 * BottomViewEvent posts on EventBus, dispatched by a string tag in viewClickListener, while server
 * calls run as Rx chains that report back on the main thread. Fields such as orderCode,
 * mOrderInfo, payType, mCoupon, mPayCoupon and mUpdateAddress carry state between these
 * asynchronous steps, so each callback reads what the latest one wrote. During a live trip a
 * SynchronizationDisplayManager tracks the driver and feeds remaining distance and time back
 * through the listener methods, which refresh an info window above the car.
 */
package com.selrelor.netcar.ui.activity;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.baidu.custom.Utils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.synchronization.DisplayOptions;
import com.baidu.mapapi.synchronization.RoleOptions;
import com.baidu.mapapi.synchronization.SyncCoordinateConverter;
import com.baidu.mapapi.synchronization.SynchronizationDisplayListener;
import com.baidu.mapapi.synchronization.SynchronizationDisplayManager;
import com.baidu.mapapi.utils.DistanceUtil;
import com.component.base.util.DateUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.component.CommonColorSpan;
import com.selrelor.dayango.config.ApiConfig;
import com.selrelor.dayango.config.Constants;
import com.selrelor.dayango.pojo.LocationInfo;
import com.selrelor.dayango.pojo.MaxDiscountModel;
import com.selrelor.dayango.pojo.ShareEntity;
import com.selrelor.dayango.pojo.WmLngLatInfo;
import com.selrelor.dayango.pojo.event.UpdateLocationEvent;
import com.selrelor.dayango.pojo.event.UpdateOrderTipEvent;
import com.selrelor.dayango.ui.activity.CouponListActivity;
import com.selrelor.dayango.ui.activity.UserLoginActivity;
import com.selrelor.dayango.ui.base.BaseNewPayActivity;
import com.selrelor.dayango.ui.view.WMShareDialog;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.NaviUtils;
import com.selrelor.dayango.util.PermissionRequestUtils;
import com.selrelor.dayango.util.PhoneUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ScreenUtils;
import com.selrelor.dayango.util.StringUtils;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.netcar.api.NetCarApi;
import com.selrelor.netcar.entity.BottomViewEvent;
import com.selrelor.netcar.entity.CancelOrderEntity;
import com.selrelor.netcar.entity.ChargDestForecastFeeEntity;
import com.selrelor.netcar.entity.CreateOrderEntity;
import com.selrelor.netcar.entity.ForecastFeeEntity;
import com.selrelor.netcar.entity.NetCarAddressPointInfo;
import com.selrelor.netcar.entity.NetCarUpdataUserAuthEvent;
import com.selrelor.netcar.entity.NetcarEvaluateEntity;
import com.selrelor.netcar.entity.NetcarMarkerEntity;
import com.selrelor.netcar.entity.OrderFeeDetails;
import com.selrelor.netcar.entity.OrderInfoEntity;
import com.selrelor.netcar.entity.UserCheckEntity;
import com.selrelor.netcar.entity.event.OrderDerateCoupenEntity;
import com.selrelor.netcar.ui.view.OrderNetCarBottomView;
import com.selrelor.netcar.ui.view.OrderNetCarEvaluate;
import com.selrelor.netcar.ui.view.OrderNetCarPay;
import com.selrelor.netcar.util.NetCarMapUtil;
import com.selrelor.netcar.util.NetCarUpdateAddressDialog;
import com.selrelor.netcar.util.NetcarUtil;
import com.selrelor.netcar.util.overlayUtil.DrivingRouteOverlay;
import com.view.dialog.CommonDialogUtil;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/netcar/NetcarOrderActivity")
public class NetcarOrderActivity extends BaseNewPayActivity implements SynchronizationDisplayListener {
    private static final float MAP_DEFAULT_LEVEL = 12;
    /**
     * 地图的最大缩放级别
     */
    private static final float MAP_MAX_LEVEL = 20;
    /**
     * Lower bound passed together with MAP_MAX_LEVEL to setMaxAndMinZoomLevel in initMapData.
     */
    private static final float MAP_MIN_LEVEL = 5;
    //异步处理
    private Disposable mRetPriceDisposable;
    /**
     * Extra keys for the route: whether to run the fare estimate on open, the pickup and drop-off
     * points, and an existing order code. A non-empty order code switches httpGetData from the
     * estimate flow to the order-tracking flow.
     */
    public static final String IS_INTENT_COMPUTE_FORECAST_FEE = "IsComputeForecastFee", INTENT_PLAN_FROM_ADDRESS = "planFromAddress", INTENT_PLAN_TO_ADDRESS = "planToAddress",
            INTENT_ORDER_CODE = "orderCode";
    //支付类型
    public static final int PAYTYPE_NORMAL_PROCESS = 0;
    /**
     * Values for payType. The two NEEDPAY kinds are prepayments, one demanded when the order is
     * created and one for a destination change, and both pay with code "15" in tag "16". The
     * normal process pays with "11" for status "8" and with "10" otherwise.
     */
    public static final int PAYTYPE_CALLCAR_NEEDPAY = 1;
    public static final int PAYTYPE_UPDATE_ADDRESS_NEEDPAY = 2;
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private MyLocationConfiguration mLocationConfig;
    /**
     * ARGB colours for the location accuracy circle set up in initMapData. Both share one colour,
     * and the stroke (alpha 0x4D) is more opaque than the fill (alpha 0x1F).
     */
    private int mAccuracyCircleFillColor = 0x1F40A9FF, mAccuracyCircleStrokeColor = 0x4D40A9FF;
    /**
     * Bottom panel that shows each stage of the order; most flows in this class end by switching
     * which view it shows.
     */
    private OrderNetCarBottomView mBottomContainer;
    private OrderNetCarEvaluate mEvaluateView;
    private PopupWindow mEvaluatePop;
    /**
     * Latest order returned by queryUserQueryOrderInfo. It stays null until the first successful
     * fetch, and most order-related event tags do nothing while it is null.
     */
    private OrderInfoEntity mOrderInfo;
    /**
     * Created on the first order fetch in updateSyncDisplayManager and released and set back to
     * null once the status reaches "4", "5" or "6", so every use checks it for null first.
     */
    private SynchronizationDisplayManager mSyncDisplayManager;
    private RoleOptions mRoleOptions;
    private DisplayOptions mDisplayOptions;
    private TextView tvCarInfoContent;
    private TextView tvCarInfoDistance;
    private TextView tvCarInfoTime;
    private TextView tvCarInfoPrice;
    private View vCarInfo;
    private View vCarPriceInfo;
    /**
     * Draws the static start and end pins and the route label while no live sync is running; it
     * needs mBaiduMap, so it is built after initMapData.
     */
    private NetCarMapUtil mNetCarMapUtil;
    /**
     * Pin icons and anchor offsets, rebuilt on each order update; mHandler reads them to re-anchor
     * the sync manager's start and end markers.
     */
    private NetcarMarkerEntity startMarkerEntity, endMarkerEntity;
    /**
     * Driving route drawn during the estimate. It is created lazily in goSearchRoute and taken off
     * the map once an order is created without prepayment, or after a prepayment succeeds.
     */
    private DrivingRouteOverlay routeOverlay;
    /**
     * Single payment popup, created on first use and reused; only its content view is swapped on
     * each opening.
     */
    private PopupWindow pop;
    private WMShareDialog mShareDialog;
    /**
     * Holds -1 while no payment is in progress. It is set just before a payment popup opens, and
     * read when a pay channel is chosen (tag "16"), when payment succeeds (tag "09") and when
     * payment fails.
     */
    private int payType = -1;
    /**
     * Best coupon for the fare estimate. An empty MaxDiscountModel is stored when none applies, so
     * later checks only need to test its id.
     */
    private MaxDiscountModel mCoupon;
    //未支付的时候展示优惠券
    private MaxDiscountModel mPayCoupon;
    /**
     * 传感器管理器
     */
    private SensorManager mSensorManager;
    /**
     * Previous compass reading; the sensor listener compares each new reading with it to filter
     * out tiny turns.
     */
    private float lastX = 0.0f;
    private float mCurrentDirection = 0;
    private ImageView ivBack;
    /**
     * Remaining distance and estimated time from the sync manager's last route refresh. They are
     * reused in the trip price window and passed to the cancel screen.
     */
    private float mRemainingDistance;
    private long mEstimatedTime;
    //记录价格的信息
    ForecastFeeEntity mForecastFeeEntity;
    /**
     * Route mileage and duration, stored only after a successful estimate. Both must be non-empty
     * before an order can be created from mFromAddress and mToAddress.
     */
    private String mRouteDuration, mRouteMileagen;
    /**
     * Status shown last, so the bottom panel animates only when the status actually changes.
     */
    private String currentOrderType;
    /**
     * ask car from
     */
    @Autowired(name = INTENT_PLAN_FROM_ADDRESS)
    NetCarAddressPointInfo mFromAddress;
    /**
     * ask car to
     */
    @Autowired(name = INTENT_PLAN_TO_ADDRESS)
    NetCarAddressPointInfo mToAddress;
    /**
     * Empty during the estimate. It is filled by the route, by queryUserCheck, by a created order
     * or by the fetched order itself, and it is cleared again when a call-car prepayment fails.
     */
    @Autowired(name = INTENT_ORDER_CODE)
    String orderCode;
    /**
     * is calculate Forecast fee
     */
    @Autowired(name = IS_INTENT_COMPUTE_FORECAST_FEE)
    boolean isExpectCallCar = false;
    /**
     * True while the fetched order is in status "0"; onBackPressed ignores the back key then.
     */
    private boolean isCallCar = false;
    /**
     * Makes goSearchRoute plan from the current location to mUpdateAddress instead of from pickup
     * to drop-off. The route callback clears it before it starts the fee check.
     */
    private boolean isUpdateAddress = false;
    /**
     * New destination chosen for a live order. It is kept through the fee check and cleared when
     * queryChangeDestination finishes, whether that succeeds or fails.
     */
    private NetCarAddressPointInfo mUpdateAddress;
    /**
     * isForecastFeeView records that login was opened from the call-car button, so queryUserCheck
     * can reload the coupon after login. isForecastFeeSuccess records whether the latest estimate
     * succeeded. isAgainForecastFee lets a redone estimate continue straight into order creation
     * once its coupon arrives.
     */
    private boolean isForecastFeeView = false, isForecastFeeSuccess = false, isAgainForecastFee = false;

    /**
     * Pay view placed inside pop; a new one is built on every showPayWindow call.
     */
    OrderNetCarPay payView;
    NetCarUpdateAddressDialog netCarUpdateAddressDialog;

    /**
     * Runs after the user's login or verification state changes. queryUserCheck then either
     * resumes an existing order or refreshes the estimate's coupon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserMessage(NetCarUpdataUserAuthEvent event) {
        if (getCurrentUser() != null) {
            queryUserCheck();
        }
    }

    @Override
    protected int setContentViewId() {
        return R.layout.netcar_activity_order;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initStatusBar() {
        // Transparent status bar with dark icons; the title bar view is padded below it.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .navigationBarColor(R.color.getngo_ffffff)
                .titleBar(R.id.rl_title)
                .init();
    }

    @Override
    protected void initView() {
        mBottomContainer = findViewById(R.id.content_bottom_pop_container);
        ivBack = findViewById(R.id.iv_map_back);
        // Leaves with no transition animation, matching the one suppressed on entry.
        ivBack.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.noanim, R.anim.noanim);
        });
        // initMapData assigns mBaiduMap, which initMap and NetCarMapUtil below both use, so it has
        // to run first.
        initMapData();
        initMap();
        initInfoWindow();
        mNetCarMapUtil = new NetCarMapUtil(mBaiduMap, this);
        // Only looked up here; the orientation listener is registered in onResume and removed in
        // onPause.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        overridePendingTransition(R.anim.noanim, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
        // With no order code, the estimate runs only when the route asked for it and both
        // addresses arrived; otherwise nothing is requested. With a code, the order is loaded and
        // the map follows its status.
        if (TextUtils.isEmpty(orderCode)) {
            //开始计算预估费用
            if (isExpectCallCar && mFromAddress != null && mToAddress != null) {
                goSearchRoute();
                mBottomContainer.showAnimation();
                // Shows the call-car panel with an empty price and an empty discount until the
                // estimate fills them in.
                mBottomContainer.showCallCarView("", "");
            }
        } else {
            queryUserQueryOrderInfo(false);
        }
    }

    /**
     * Pushes the cached location, its accuracy radius and the last compass heading to the map's
     * location layer. It runs on location events and on heading changes.
     */
    private void updateLocation() {
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(DataUtil.getLocInfo().getRadius())
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(mCurrentDirection).latitude(DataUtil.getLocInfo().lat)
                .longitude(DataUtil.getLocInfo().lng).build();
        mBaiduMap.setMyLocationData(locData);
    }

    /**
     * 更新位置
     * @param event 位置更新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLocationEvent(UpdateLocationEvent event) {
        updateLocation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderListEvent(UpdateOrderTipEvent event) {
        // Only updates for order type "13" refresh this screen, and only once an order code
        // exists.
        if ("13".equals(event.getOrderType())) {
            if (!TextUtils.isEmpty(orderCode))
                queryUserQueryOrderInfo(false);
        }
    }

    /**
     * 修改地址
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chooseFromAddress(NetCarAddressPointInfo event) {
        // Only address events flagged "1" are destination changes for the current order. The route
        // from the current location is planned first, and the fee check follows in the route
        // callback.
        if (!TextUtils.isEmpty(event.getIsUpdateAddress()) && event.getIsUpdateAddress().equals("1")) {
            isUpdateAddress = true;
            mUpdateAddress = event;
            goSearchRoute();
        }
    }

    /**
     * 获取订单最新优惠卷
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaxDiscountModelEvent(MaxDiscountModel event) {
        //如果订单状态为待支付
        if (mOrderInfo.getStatus().equals("5"))
            httpBindOrderCoupon(event);
    }


    /**
     * Dispatches BottomViewEvent tags from EventBus; httpGetCouponCount also calls it directly
     * with "6". isForecastFeeView is reset on every event and set again only when tag "6" or "21"
     * sends a logged-out user to login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void viewClickListener(BottomViewEvent mEvent) {
        isForecastFeeView = false;
        StringBuilder couponDiscount ;
        switch (mEvent.getTag()){
            case "1":
            // Tag "1" requires login and then opens the security center.
            if (getCurrentUser()==null){
                Intent intent = new Intent(this, UserLoginActivity.class);
                startActivity(intent);
            }
            else {
                ARouter.getInstance().build("/netcar/SecurityCenterActivity").navigation();
            }
                break;
            case "2":
                // Tag "2" recentres the map on the user's location.
                locationBtnClick();
                break;
                case "3":
                   // Tag "3" requires login and then opens identity verification.
                   if (getCurrentUser()==null){
                    Intent intent = new Intent(this, UserLoginActivity.class);
                    startActivity(intent);
                }
                else {
                   ARouter.getInstance().build("/netcar/VerifiedActivity").navigation();
                }
                break;
            case "5":
                // Tag "5" shows the fare rules for the estimate and does nothing before an
                // estimate exists. With a coupon it passes the discounted amount and a discount
                // label; otherwise it passes the full estimated total.
                if (mForecastFeeEntity == null)
                    break;
                //判断有没有优惠卷
                String amountTemp;
                couponDiscount = new StringBuilder();
                if (mCoupon != null && !TextUtils.isEmpty(mCoupon.getId())) {
                    couponDiscount.append(String.format(getResources().getString(R.string.share_unit_yuan_minus), mCoupon.getDiscount()));
                    // Coupons of type "4" also append their description to the discount label.
                    if (String.valueOf(mCoupon.getCouponType()).equals("4"))
                        couponDiscount.append(" " + mCoupon.description);
                    amountTemp = String.valueOf(mCoupon.amount);
                } else {
                    amountTemp = mForecastFeeEntity.getFeeDetails().getTotalAmount();
                }

                ARouter.getInstance().build("/netcar/ValuationRulesActivity")
                        .withBoolean("isEstimate", true)
                        .withString("amount", amountTemp)
                        .withString("coupon", couponDiscount.toString())
                        .withString("orderTime", DateUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))) // 获取当期日期
                        .withSerializable("feeDetails", mForecastFeeEntity.getFeeDetails()).navigation();
                break;
            case "13":
                // Tag "13" shows the fare rules for a placed order, dated by the order's creation
                // time in milliseconds.
                if (mOrderInfo != null) {
                    String amount;
                    couponDiscount = new StringBuilder();
                    // The amount depends on the status. "5" uses the bound coupon's amount when
                    // one exists, or the order total otherwise. "6" and "7" use the paid amount,
                    // plus a label for any coupon applied. Any other status shows only the paid
                    // amount.
                    switch (mOrderInfo.getStatus()) {
                        case "5": //待支付
                            if (mPayCoupon != null && !TextUtils.isEmpty(mPayCoupon.getId())) {
                                couponDiscount.append(String.format(getResources().getString(R.string.share_unit_yuan_minus), mPayCoupon.getDiscount()));
                                if (String.valueOf(mPayCoupon.getCouponType()).equals("4"))
                                    couponDiscount.append(" " + mPayCoupon.description);
                                amount = String.valueOf(mPayCoupon.amount);
                            } else {
                                amount = String.valueOf(mOrderInfo.getTotalAmount());
                            }
                            break;
                        case "6": //已支付
                        case "7": //已取消
                            if (!TextUtils.isEmpty(mOrderInfo.getCouponIds())) {
                                couponDiscount.append(String.format(getResources().getString(R.string.share_unit_yuan_minus), mOrderInfo.getDerateAmount()));
                                if (String.valueOf(mOrderInfo.getCouponsType()).equals("4"))
                                    couponDiscount.append(" " + mOrderInfo.getCouponsDiscount());
                            }
                            amount = String.valueOf(mOrderInfo.getPaidAmount());
                            break;
                        default:
                            amount = String.valueOf(mOrderInfo.getPaidAmount());
                            break;
                    }
                    ARouter.getInstance().build("/netcar/ValuationRulesActivity")
                            .withBoolean("isEstimate", false)
                            .withString("amount", amount)
                            .withString("coupon", couponDiscount.toString())
                            .withString("orderStatus", mOrderInfo.getStatus())
                            .withString("orderTime", DateUtils.millis2String(Long.valueOf(mOrderInfo.getCreateTime()), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())))
                            .withSerializable("feeDetails", mOrderInfo.getFeeDetails()).navigation();
                }
                break;
            case "6":
            case "21":
                // Tags "6" and "21" create the order. Logged-out users go to login first, and
                // isForecastFeeView lets queryUserCheck pick the flow up again afterwards.
                if (getCurrentUser() == null) {
                    isForecastFeeView = true;
                    Intent intent = new Intent(this, UserLoginActivity.class);
                    startActivity(intent);
                } else {
                    // When forced verification is on and the user has no identity card,
                    // verification comes before ordering.
                    if (TextUtils.isEmpty(getCurrentUser().getIdentityCard())&&MyApplication.isNetcarForceAuth){
                        ARouter.getInstance().build("/netcar/VerifiedActivity").navigation();
                    }else {
                        LocationInfo locationInfo = DataUtil.getLocInfo();
                        // Current position sent as "lng,lat", the same order the other LngLat
                        // strings use.
                        String placeOrderLngLat = locationInfo.lng + "," + locationInfo.lat;
                        // Tag "6" after a failed or missing estimate reruns the route search with
                        // isAgainForecastFee set. httpGetCouponCount re-posts "6" once the new
                        // estimate and coupon arrive, so ordering resumes without another tap. Tag
                        // "21" skips this check.
                        if (!isForecastFeeSuccess && mEvent.getTag().equals("6")) {
                            isAgainForecastFee = true;
                            goSearchRoute();
                            return;
                        }
                        // An empty id means the order is created without a coupon.
                        String couponIds = "";
                        if (mCoupon != null && !TextUtils.isEmpty(mCoupon.getId())) {
                            couponIds = mCoupon.getId();
                        }
                        //用户自定义的地址优先级更高
                        if (mToAddress != null && mFromAddress != null && !TextUtils.isEmpty(mRouteDuration) && !TextUtils.isEmpty(mRouteMileagen))
                            queryCreateOrder(locationInfo.cityCode, mToAddress.getAddress(), mToAddress.getName(), mToAddress.getParkingGDLngLat(), mFromAddress.getName(), mFromAddress.getAddress(), mFromAddress.getParkingGDLngLat(), locationInfo.address, placeOrderLngLat, mRouteMileagen, mRouteDuration, couponIds);
                        else if (mOrderInfo != null)
                            queryCreateOrder(mOrderInfo.getCityCode(), mOrderInfo.getPlanToAddress(), mOrderInfo.getPlanToName(), NaviUtils.bd2gdString(mOrderInfo.getPlanToLngLat()), mOrderInfo.getPlanFromName(), mOrderInfo.getPlanFromAddress(), NaviUtils.bd2gdString(mOrderInfo.getPlanFromLngLat()), mOrderInfo.getPlaceOrderAddress(), NaviUtils.bd2gdString(mOrderInfo.getPlaceOrderLngLat()), mOrderInfo.getPlanMileage(), mOrderInfo.getPlanDuration(), mOrderInfo.getCouponIds());
                    }

                }
                break;
            case "7":
                // Tag "7" cancels. Status "0" cancels after a confirmation dialog; any other
                // status hands over to the cancel screen with the latest remaining distance and
                // time.
                if (!TextUtils.isEmpty(orderCode) && mOrderInfo != null) {
                    if (mOrderInfo.getStatus().equals("0")) {
                        CommonDialogUtil.showDialog(this, "确定要取消订单吗?", "取消订单重新叫车需要等待更长时间", "取消订单", v -> {
                            cancelOrder();
                        }, "继续等待", null);
                    } else {
                        ARouter.getInstance().build("/netcar/NetcarTripCancelActivity")
                                .withString("orderCode", orderCode)
                                .withFloat("Mileage", mRemainingDistance)
                                .withLong("Duration", mEstimatedTime)
                                .withString("orderStatus", mOrderInfo.getStatus()).navigation();
                    }
                }
                break;
            case "8":
                if (mOrderInfo != null) {
                     // Once a paid order is past the limit checked by NetcarPayTimeOut, only the
                     // customer-service line is offered instead of the driver.
                     if (mOrderInfo.getStatus().equals("6")&& com.selrelor.dayango.util.DateUtils.NetcarPayTimeOut(mOrderInfo.getPayTime())){
                        CommonDialogUtil.showDialog(this, "提示", "订单支付30分钟后，司机和乘客不能再相互联系，如有疑问，可联系客服", "呼叫客服", v -> showContactPhoneDialog(""), "取消", null);
                        return;
                    }
                	String phoneNum = "";
                	// Prefers the secret number over the driver's own phone. With neither, an
                	// empty number is shown and dialled.
                	if (!TextUtils.isEmpty(mOrderInfo.getSecretNo())) {
                		phoneNum = mOrderInfo.getSecretNo();
                	} else if (!TextUtils.isEmpty(mOrderInfo.getDriverPhone())) {
                		phoneNum = mOrderInfo.getDriverPhone();
                	}
                    // Copied into an effectively final local so the lambdas can capture it.
                    String finalPhoneNum = phoneNum;
                    CommonDialogUtil.showNoTitleDialog(this,
                            PhoneUtils.getCustomPhone2(finalPhoneNum),
                            getString(R.string.wm_call),
                            v -> PhoneUtils.callPhoneNOAct(NetcarOrderActivity.this, finalPhoneNum),
                            getString(R.string.wm_cancel),
                            v -> {
                            });
                }
                break;
            case "9":
                if (mOrderInfo != null) {
                    // Tag "9" shares a link to the H5 trip page for this order code, titled with
                    // the vehicle number.
                    ShareEntity mShareEntity = new ShareEntity();
                    mShareEntity.setTitle("我正在乘坐星途专车，车牌号为[" + mOrderInfo.getVehicleInfo().getVno() + "]");
                    mShareEntity.setDescription("点击查看行程动态");
                    mShareEntity.setShareTrip(true);
                    mShareEntity.setShareUrl(ApiConfig.getBaseH5Url() + "/CarHailling/CarHailling.html?orderCode=" + mOrderInfo.getCode());
                    mShareEntity.setShareType(ShareEntity.SHARETYPE.URL);
                    mShareDialog = new WMShareDialog(NetcarOrderActivity.this, mShareEntity);
                    mShareDialog.show();
                }
                break;
            case "10":
                if (mOrderInfo != null)
                    ARouter.getInstance().build("/netcar/AlarmActivity").navigation();
                break;
            case "11":
                if (mOrderInfo != null)
                    showContactPhoneDialog("");
                break;
            case "12":
                if (mOrderInfo != null) {
                    // Tag "12" opens the coupon list for this order, passing its total and the
                    // currently bound coupon id.
                    Intent intent = new Intent(this, CouponListActivity.class);
                    intent.putExtra("page", 3);
                    intent.putExtra("type", "5");
                    intent.putExtra("price", mOrderInfo.getTotalAmount());
                    intent.putExtra("orderId", mOrderInfo.getCode());
                    intent.putExtra("id", mPayCoupon.getId());
                    startActivity(intent);
                }
                break;
            case "14":
                if (mOrderInfo != null) {
                    // Tag "14" opens a normal payment. It charges the bound coupon's amount when
                    // one is set, and the order's waiting amount otherwise.
                    payType = PAYTYPE_NORMAL_PROCESS;
                    if (mPayCoupon != null)
                        showPayWindow(String.valueOf(mPayCoupon.amount), payType);
                    else
                        showPayWindow(mOrderInfo.getWaitAmount(), payType);
                }
                break;
            case "15":
                // Tag "15" closes the pay window and clears payType, so a later "09" does no
                // prepayment follow-up.
                payType = -1;
                closePayPop();
                break;
            case "16":
                // Tag "16" means a pay channel was chosen. With payType -1 no payment starts, and
                // without an order code nothing happens.
                closePayPop();
                if (!TextUtils.isEmpty(orderCode)) {
                    currentPayPos = mEvent.getPayChannel();
                    switch (payType) {
                        case PAYTYPE_CALLCAR_NEEDPAY:
                        case PAYTYPE_UPDATE_ADDRESS_NEEDPAY:
                            goPay("15", orderCode);
                            break;
                        case PAYTYPE_NORMAL_PROCESS:
                            if (mOrderInfo.getStatus().equals("8"))
                                goPay("11", orderCode);
                            else
                                goPay("10", orderCode);
                            break;
                    }
                }
                break;
            case "19":
                if (mOrderInfo != null)
                    showEvaluateWindow();
                break;
            case "20":
                if (mOrderInfo != null) {
                    closeEvaluatePop();
                    evaluate(mEvent.getEvaluateMsg(), mEvent.getEvaluateStarNum());
                }
                break;
            // Tag "09" follows a successful payment. After a call-car prepayment the estimate
            // route and info window are removed first. The order is then fetched again, with
            // isChangeEndPoint true only after a destination-change payment. payType is reset only
            // after both checks have read it.
            case "09":
                if (payType == PAYTYPE_CALLCAR_NEEDPAY) {
                    if (routeOverlay != null)
                        routeOverlay.removeFromMap();
                    if (mNetCarMapUtil != null) {
                        mNetCarMapUtil.hideInfoWindow();
                    }
                    if (!TextUtils.isEmpty(orderCode))
                        queryUserQueryOrderInfo(false);
                }
                if (!TextUtils.isEmpty(orderCode))
                    queryUserQueryOrderInfo(payType == PAYTYPE_UPDATE_ADDRESS_NEEDPAY);
                payType = -1;
                break;
            // Tag "010" is posted by cancelOrder; it and tag "23" just reload the order.
            case "010":
            case "23":
                if (!TextUtils.isEmpty(orderCode))
                    queryUserQueryOrderInfo(false);
                break;
            case "22":
                // Tag "22" opens address search in update mode; chooseFromAddress acts only on
                // address events carrying that same "1" flag.
                ARouter.getInstance().build("/netcar/NetcarSearchActivity")
                        .withString("selectCityName", DataUtil.getLocInfo().city)
                        .withString("searchType", "1")
                        .withString("isUpdateAddress", "1")
                        .navigation();
                break;
        }
    }


    /**
     * Places the start and end pins, then centres and zooms the map so both fit above the bottom
     * panel. When isComplete is true, the coordinates come from a fetched order: they are
     * converted with NaviUtils.gd2bd and labelled from mOrderInfo. Otherwise they are the estimate
     * addresses, used as given, and the mileage and minutes label is shown too.
     */
    private void showStartEndPoint(boolean isComplete, double fromLat, double fromLng, double toLat, double toLng, String mileage, String minutes) {
        LatLng bdFromLatLng, bdToLatLng;
        if (isComplete) {
            WmLngLatInfo fromLatLng = NaviUtils.gd2bd(new WmLngLatInfo(fromLng, fromLat));
            WmLngLatInfo toLatLng = NaviUtils.gd2bd(new WmLngLatInfo(toLng, toLat));
            bdFromLatLng = new LatLng(fromLatLng.getLantitude(), fromLatLng.getLongitude());
            bdToLatLng = new LatLng(toLatLng.getLantitude(), toLatLng.getLongitude());
        } else {
            bdFromLatLng = new LatLng(fromLat, fromLng);
            bdToLatLng = new LatLng(toLat, toLng);
        }


        //标点
        mNetCarMapUtil.showStartPointMarker(bdFromLatLng, isComplete ? mOrderInfo.getPlanFromName() : mFromAddress.getName());
        mNetCarMapUtil.showEndPointMarker(bdToLatLng, isComplete ? mOrderInfo.getPlanToName() : mToAddress.getName());
        if (!isComplete && !StringUtils.isEmpty(mileage) && !StringUtils.isEmpty(minutes)) {
            // In this message, the mileage sits after a two-character prefix and is followed by a
            // two-character unit, then a four-character phrase. So the first span covers indexes 2
            // to 4+L (mileage plus unit), and the second covers 8+L to the end (minutes plus
            // unit). For example, mileage "12.5" (L=4) bolds 2..8 and then 12 onward.
            String msg = "全程" + mileage + "公里，约行驶" + minutes + "分钟";
            SpannableString ss = new SpannableString(msg);
            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.getngo_162a5a));
            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.getngo_162a5a));
            ss.setSpan(colorSpan1, 2, 4 + mileage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 2, 4 + mileage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(colorSpan2, 8 + mileage.length(), msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 8 + mileage.length(), msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mNetCarMapUtil.showEndLoctionInfoWidow(ss);
        }


        // Straight-line distance in metres between the two pins; the route length is not used
        // here.
        double maxdis = DistanceUtil.getDistance(bdFromLatLng, bdToLatLng);


        final int[] zoomSize = {10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000, 2000000};
        final int[] zoomlevel = {20, 19, 18, 17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3};
        int zoomIndex = 0;

        // Picks the first scale step above one ninth of the distance, then zooms out one more
        // level. For example, 9,000 m gives 1,000, which is not below 1000, so index 7 (2000) maps
        // to level 13, and 13 - 1 = 12.
        double mapWidth = (maxdis) / 9.0;
        for (int i = 0; i < zoomSize.length; i++) {
            if (mapWidth < zoomSize[i]) {
                zoomIndex = i;
                break;
            }
        }
        float zoomLevel = zoomlevel[zoomIndex] - 1;

        LatLng centerLatLng = new LatLng((bdFromLatLng.latitude + bdToLatLng.latitude) / 2.0,
                (bdFromLatLng.longitude + bdToLatLng.longitude) / 2.0);


        Point point = new Point();
        point.x = ScreenUtils.getScreenWidth(this) / 2;
        // The centre is placed halfway across the screen and halfway down the area above a 210dp
        // panel, shifted by half the status bar height.
        point.y = (ScreenUtils.getScreenHeight(this) - getResources().getDimensionPixelSize(cn.udesk.R.dimen.dp_210) + ImmersionBar.getStatusBarHeight(this)) / 2;

        MapStatus mMapStatus = new MapStatus.Builder()
                .target(centerLatLng)
                .targetScreen(point)
                .zoom(zoomLevel)
                .build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
    }

    /**
     * 1、查看订单信息
     */
    private void queryUserQueryOrderInfo(boolean isChangeEndPoint) {
        // Fetches the order for orderCode and redraws the panel and map from it. isChangeEndPoint
        // is passed on so that a changed destination reaches the sync manager. Almost every
        // completed action ends with this call.
        showDialog();
        addSubscribe(NetCarApi.getInstance()
                .queryUserQueryOrderInfo(orderCode)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<OrderInfoEntity>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeDialog();
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(OrderInfoEntity data) {
                        closeDialog();
                        // A null body leaves the screen as it was and clears no state.
                        if (data == null) {
                            return;
                        }
                        isCallCar = false;
                        // The server's code replaces orderCode, so later calls use whatever code
                        // the order carries.
                        orderCode = data.getCode();
                        mOrderInfo = data;
                        mBottomContainer.setOrderInfo(data);
                        ivBack.setVisibility(data.getStatus().equals("0") ? View.GONE : View.VISIBLE);
                        // Animates the panel only on a real status change; repeated fetches with
                        // the same status just refresh its content.
                        if (!data.getStatus().equals(currentOrderType)) {
                            mBottomContainer.showAnimation();
                            currentOrderType = data.getStatus();
                        }
                        switch (data.getStatus()) {
                            case "0": //排队计算中
                                mBottomContainer.showSeekCarView(data.getCalWaitTime());
                                ivBack.setVisibility(View.GONE);
                                isCallCar = true;
                                break;
                            case "1": //待出发
                            case "2": //司机已到达
                                mBottomContainer.showNotStart(getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getIdentityCard()));
                                break;
                            case "3":
                            case "4":
                                mBottomContainer.showRunningStyle(getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getIdentityCard()));
                                break;
                            case "5": //待支付
                                // A coupon already bound on the server wins. Otherwise the one
                                // chosen earlier on this screen is reused. Only when neither
                                // exists is the best coupon looked up, and httpGetCouponCount then
                                // binds it through onMaxDiscountModelEvent.
                                if (!TextUtils.isEmpty(data.getCouponIds())) {
                                    mPayCoupon = new MaxDiscountModel();
                                    mPayCoupon.setId(data.getCouponIds());
                                    mPayCoupon.setDescription(data.getCouponsDiscount());
                                    mPayCoupon.setDiscount(Double.valueOf(data.getDerateAmount()));
                                    mPayCoupon.setAmount(Double.valueOf(data.getWaitAmount()));
                                    mBottomContainer.showNoPay(mPayCoupon);
                                } else if (mPayCoupon != null)
                                    mBottomContainer.showNoPay(mPayCoupon);
                                else
                                    httpGetCouponCount(false);
                                break;
                            case "6": //已支付
                                // "0" offers the rating step. "1" shows a placeholder score of 1.0
                                // while queryOrderEvaluate fetches the real one.
                                if (data.getBeUserDiscuss().equals("0")) {
                                    mBottomContainer.showGoEvaluate();
                                } else if (data.getBeUserDiscuss().equals("1")) {
                                    queryOrderEvaluate();
                                    mBottomContainer.showCompleteEvaluate(1.0f, "1.0");
                                }
                                break;
                            case "7": //已取消
                            case "8": //已过期
                                mBottomContainer.showCancelView();
                                break;
                        }
                        // Pins from an earlier estimate or fetch are removed before the sync
                        // manager or showStartEndPoint draws them again.
                        mNetCarMapUtil.removeStartPointMarker();
                        mNetCarMapUtil.removeEndPointMarker();
                        updateSyncDisplayManager(data, isChangeEndPoint);
                    }
                }));
    }


    /**
     * 提交订单评价
     * @param content
     * @param fraction
     */
    private void evaluate(String content, String fraction) {
        // Submits the rating for this order and its driver. On success it reloads both the order
        // and the rating; those requests close the progress dialog opened here.
        showDialog();
        addSubscribe(NetCarApi.getInstance()
                .evaluate(orderCode, content, mOrderInfo.getDriverCode(), fraction)
                .compose(RxUtil.handleResult())
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Object>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeDialog();
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Object data) {
                        queryUserQueryOrderInfo(false);
                        queryOrderEvaluate();
                        mBottomContainer.showAnimation();
                    }
                }));
    }


    /**
     * 获取评价
     */
    private void queryOrderEvaluate() {
        // Shows the first returned evaluation's score, both as a number and as text with ".0"
        // appended. An error or an empty list shows 0.
        showDialog();
        addSubscribe(NetCarApi.getInstance().queryOrderEvaluate(mOrderInfo.getCode(), mOrderInfo.getDriverCode(), "4", "2")
                .compose(RxUtil.handleResult())
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<NetcarEvaluateEntity>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeDialog();
                        ToastUtil.showToast("获取评价失败");
                        mBottomContainer.showCompleteEvaluate(0, "0");
                    }

                    @Override
                    public void onNext(NetcarEvaluateEntity data) {
                        closeDialog();
                        if (data.getRows() != null && data.getRows().size() > 0) {
                            mBottomContainer.showCompleteEvaluate(data.getRows().get(0).getFraction(), data.getRows().get(0).getFraction() + ".0");
                        } else {
                            ToastUtil.showToast("获取评价失败");
                            mBottomContainer.showCompleteEvaluate(0, "0");
                        }
                    }
                }));
    }

    /**
     * 获取当前优惠卷的数量
     */
    private void httpGetCouponCount(boolean isForecastFee) {
        // true prices the estimate's total; false prices the order's waiting amount. The result
        // updates either the call-car panel and mCoupon, or, for a logged-in user on an existing
        // order, goes through onMaxDiscountModelEvent so it is bound to the order.
        String waitAmount = isForecastFee ? mForecastFeeEntity.getFeeDetails().getTotalAmount() : mOrderInfo.getWaitAmount();
        addSubscribe(Api.getInstance2().maxDiscount("5", "0", waitAmount, "0", "", "")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<MaxDiscountModel>(this) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        //预估状态
                        if (isForecastFee) {
                            // If the lookup fails during the estimate, an empty coupon and the
                            // undiscounted total are shown instead.
                            mCoupon = new MaxDiscountModel();
                            mBottomContainer.showCallCarView(mForecastFeeEntity.getFeeDetails().getTotalAmount(), "");
                        }

                    }

                    @Override
                    public void onNext(MaxDiscountModel couponInfo) {
                        if (isForecastFee) {
                            // No id means no usable coupon: the full amount is shown and the empty
                            // model is kept.
                            if (TextUtils.isEmpty(couponInfo.getId())) {
                                mCoupon = couponInfo;
                                mBottomContainer.showCallCarView(waitAmount, "");
                            } else {
                                mCoupon = couponInfo;
                                mBottomContainer.showCallCarView(String.valueOf(couponInfo.amount), String.valueOf(couponInfo.discount));
                            }
                            // Continues an order creation that had to redo the estimate first, by
                            // re-posting the call-car tag.
                            if (isAgainForecastFee)
                                viewClickListener(new BottomViewEvent("6", ""));
                        } else {
                            // With no coupons left, the amount is set to the full waiting amount
                            // before binding; onMaxDiscountModelEvent binds only while the order
                            // is in status "5".
                            if (getCurrentUser() != null) {
                                //判断有没有优惠卷数量
                                if (couponInfo.getCouponNum() <= 0)
                                    couponInfo.setAmount(Double.valueOf(waitAmount));
                                onMaxDiscountModelEvent(couponInfo);
                            }
                        }
                    }
                }));
    }

    /**
     * 获取订单最新优惠卷
     */
    private void httpBindOrderCoupon(MaxDiscountModel event) {
        // Sends an empty couponId when no coupon is chosen. On success, the passed model itself
        // becomes mPayCoupon and is overwritten with the server's coupon id, label, discount and
        // waiting amount, so the panel shows the server's figures.
        String couponId = "";
        if (event != null && !TextUtils.isEmpty(event.getId()))
            couponId = event.getId();
        showDialog();
        addSubscribe(NetCarApi.getInstance()
                .queryDerateOrder(mOrderInfo.getCode(), couponId)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<OrderDerateCoupenEntity>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeDialog();
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(OrderDerateCoupenEntity result) {
                        closeDialog();
                        mPayCoupon = event;
                        mPayCoupon.setId(result.getOrderInfo().getCouponIds());
                        mPayCoupon.setDescription(result.getOrderInfo().getCouponsDiscount());
                        mPayCoupon.setDiscount(Double.valueOf(result.getOrderInfo().getDerateAmount()));
                        mPayCoupon.setAmount(Double.valueOf(result.getOrderInfo().getWaitAmount()));
                        mBottomContainer.showNoPay(mPayCoupon);
                    }
                }));
    }


    /**
     * 显示评价弹框
     */
    private void showEvaluateWindow() {
        // A new evaluate view is built with the current order each time; closing it from inside
        // dismisses the popup.
        mEvaluateView = new OrderNetCarEvaluate(mContext, mOrderInfo);
        mEvaluateView.setOnCloseListener(() -> closeEvaluatePop());
        // The popup is configured only on first use.
        if (mEvaluatePop == null) {
            mEvaluatePop = new PopupWindow(mContext);
            mEvaluatePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mEvaluatePop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mEvaluatePop.setBackgroundDrawable(new BitmapDrawable());
            mEvaluatePop.setOutsideTouchable(true);
            mEvaluatePop.setFocusable(true);
            mEvaluatePop.setContentView(mEvaluateView);
            // Input-method mode and resize adjustment let the soft keyboard be used inside this
            // full-screen popup.
            mEvaluatePop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            mEvaluatePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        mEvaluateView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
        mEvaluatePop.showAtLocation(mBottomContainer, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 关闭评价弹框
     */
    private void closeEvaluatePop() {
        // Safe to call when nothing is showing; it only dismisses a visible popup.
        if (mEvaluatePop != null && mEvaluatePop.isShowing()) {
            mEvaluatePop.dismiss();
        }
        if (mEvaluateView != null)
            mEvaluateView.clearAnimation();
    }

    /**
     * 展示支付界面
     */
    private void showPayWindow(String waitAmount, int payType) {
        // Overload for payments that have no destination name to show.
        showPayWindow(waitAmount, "", payType);
    }

    /**
     * 展示支付界面
     */
    private void showPayWindow(String waitAmount, String chargAddress, int payType) {
        // A fresh pay view is set into the single reused popup, carrying the amount, payType and,
        // for destination changes, the new destination name. Tags "15" and "16" in
        // viewClickListener close it again.
        payView = new OrderNetCarPay(mContext);
        payView.showPayView(waitAmount, payType, chargAddress, false);
        if (pop == null) {
            pop = new PopupWindow(mContext);
            pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setOutsideTouchable(true);
        }
        pop.setContentView(payView);
        payView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
        pop.showAtLocation(mBottomContainer, Gravity.BOTTOM, 0, 0);
    }

    private void closePayPop() {
        // Dismisses only when showing, then stops the slide-in animation on the last pay view.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        if (payView != null)
            payView.clearAnimation();
    }


    /**
     * 进入页面判断认证状态
     */
    private void queryUserCheck() {
        // When the check comes back with its flag set, the returned order code is adopted and that
        // order is loaded. Otherwise, if login was started from the call-car button and an
        // estimate exists, the coupon is reloaded for the now logged-in user.
        addSubscribe(NetCarApi.getInstance().queryUserCheck()
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<UserCheckEntity>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(UserCheckEntity data) {
                        closeDialog();
                        if (data == null) {
                            return;
                        }

                        if (data.isFlag()) {
                            orderCode = data.getOrderCode();
                            queryUserQueryOrderInfo(false);
                        } else if (isForecastFeeView && mForecastFeeEntity != null){
                            httpGetCouponCount(true);
                        }


                    }
                }));
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        // On success it posts "010" on EventBus and also reloads the order to show its new status.
        addSubscribe(NetCarApi.getInstance().queryUserCancelOrder(orderCode)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CancelOrderEntity>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeDialog();
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(CancelOrderEntity incompleteOrderInfo) {
                        BottomViewEvent messageEvent = new BottomViewEvent("010", "");
                        EventBus.getDefault().post(messageEvent);
                        queryUserQueryOrderInfo(false);
                    }
                }));
    }


    /**
     * 费用试算
     */
    private void httpUserRetPrice(String orderCode) {
        // A newer request replaces any running one, so overlapping route refreshes cannot show an
        // older price after a newer one.
        if (mRetPriceDisposable != null)
            mRetPriceDisposable.dispose();
        mRetPriceDisposable = NetCarApi.getInstance().userRetPrice(orderCode)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<ForecastFeeEntity>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(ForecastFeeEntity data) {
                        // Combines the sync manager's latest distance and time with the returned
                        // fee in the car's info window.
                        createTripInfoWindow(NetcarUtil.formatDistance(mRemainingDistance), NetcarUtil.formatTime(mEstimatedTime), data.getFeeDetails());
                    }
                });
    }


    @Override
    protected void payResultSuccess(String status) {
        // Success is routed through the "09" tag, so the follow-up chosen by payType runs there.
        closePayPop();
        BottomViewEvent messageEvent = new BottomViewEvent("09", "");
        EventBus.getDefault().post(messageEvent);
    }

    @Override
    protected void payResultFail(int errId, String errMsg) {
        showToast(errMsg);
        // A failed call-car prepayment forgets the order code, so later actions treat the screen
        // as having no order.
        if (payType == PAYTYPE_CALLCAR_NEEDPAY)
            orderCode = "";
    }

    private void initMapData() {
        mMapView = (MapView) findViewById(R.id.mv_order);
        // Map type is set before mBaiduMap caches the same map object.
        mMapView.getMap().setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap = mMapView.getMap();
        mMapView.getMap().setMaxAndMinZoomLevel(MAP_MAX_LEVEL, MAP_MIN_LEVEL);
        // Normal mode keeps the camera from following the user. Direction display is on, so
        // mCurrentDirection rotates the marker, and a null icon keeps the default marker.
        mLocationConfig = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null,
                mAccuracyCircleFillColor, mAccuracyCircleStrokeColor);
        mMapView.getMap().setMyLocationConfiguration(mLocationConfig);
        mMapView.getMap().setMyLocationEnabled(true);
        // Custom styling is switched on here; Utils.setMapCustomFile applies the style file at the
        // end.
        mMapView.setMapCustomStyleEnable(true);
        mMapView.getMap().setBuildingsEnabled(false);
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);

        UiSettings uiSettings = mMapView.getMap().getUiSettings();
        // Compass, rotation and tilt are disabled, leaving a flat north-up map.
        uiSettings.setCompassEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);
        Utils.setMapCustomFile(getApplicationContext(), mMapView);
    }

    private void initInfoWindow() {
        // Inflates the car info window early; createTripInfoWindow and updateCarInfoWindow inflate
        // again only if these views are missing.
        vCarInfo = LayoutInflater.from(mContext).inflate(R.layout.netcar_info_window, null);
        tvCarInfoContent = vCarInfo.findViewById(R.id.tv_content);

        //出行距离信息
        vCarPriceInfo = LayoutInflater.from(mContext).inflate(R.layout.netcar_trip_info_window, null);
        vCarPriceInfo.findViewById(R.id.tv_distance);
        vCarPriceInfo.findViewById(R.id.tv_time);
        vCarPriceInfo.findViewById(R.id.tv_money);
    }

    /**
     * 更新订单同步信息
     *
     * @param data
     */
    private void updateSyncDisplayManager(OrderInfoEntity data, boolean isChangeEndPoint) {

        // Sets up the synchronization display for the order. Role options carry the order id,
        // driver id and start and end positions; display options choose which icons show for the
        // status. The manager is created once and updated afterwards, then told the order state.
        startMarkerEntity = mNetCarMapUtil.getMarkerEntity(R.drawable.netcar_icon_pin_originc, data.getPlanFromName());
        endMarkerEntity = mNetCarMapUtil.getMarkerEntity(R.drawable.netcar_icon_pin_destination, data.getPlanToName());

        // Built once with a fixed user id, role type 0 and COMMON coordinates; only order, driver
        // and positions change later.
        if (mRoleOptions == null) {
            mRoleOptions = new RoleOptions();
            mRoleOptions.setUserId("WM_SCTX_SERVICE");
            mRoleOptions.setRoleType(0);
            mRoleOptions.setCoordType(SyncCoordinateConverter.CoordType.COMMON);
        }
        if (TextUtils.isEmpty(data.getDriverCode())) {
            //for test
            data.setDriverCode("test");
        }
        mRoleOptions.setOrderId(data.getCode());
        mRoleOptions.setDriverId(data.getDriverCode());
        // Coordinates arrive as "lng,lat" strings, split at the comma and read as longitude then
        // latitude before NaviUtils.bd2gd converts them.
        String[] plantFromLatlng = data.getPlanFromLngLat().split(",");
        String[] plantToLatlng = data.getPlanToLngLat().split(",");

        WmLngLatInfo fromLatLng = NaviUtils.bd2gd(new WmLngLatInfo(Float.valueOf(plantFromLatlng[0]), Float.valueOf(plantFromLatlng[1])));
        WmLngLatInfo toLatLng = NaviUtils.bd2gd(new WmLngLatInfo(Float.valueOf(plantToLatlng[0]), Float.valueOf(plantToLatlng[1])));
        mRoleOptions.setStartPosition(new LatLng(fromLatLng.getLantitude(), fromLatLng.getLongitude()));
        mRoleOptions.setEndPosition(new LatLng(toLatLng.getLantitude(), toLatLng.getLongitude()));
        // Created once with padding and the pin icons. The car icon comes from the skin file when
        // it exists, otherwise from the bundled drawable.
        if (mDisplayOptions == null) {
            mDisplayOptions = new DisplayOptions();
            mDisplayOptions.setMapViewPadding(200, 200, 200, 800);
            if (new File(Constants.SKIN_NETCAR_LOCATION_CAR).exists())
                mDisplayOptions.setCarIcon(BitmapDescriptorFactory.fromPath(Constants.SKIN_NETCAR_LOCATION_CAR));
            else
                mDisplayOptions.setCarIcon(BitmapDescriptorFactory.fromResource(R.drawable.netcar_icon_car));
            mDisplayOptions.setStartPositionIcon(startMarkerEntity.getBitmapDescriptor());
            mDisplayOptions.setEndPositionIcon(endMarkerEntity.getBitmapDescriptor());
        }
        // On a destination change, the end icon is applied again to the existing options.
        if (isChangeEndPoint)
            mDisplayOptions.setEndPositionIcon(endMarkerEntity.getBitmapDescriptor());
        // "1" and "2" show the pickup pin and car window. "3" and "4" show the destination pin and
        // turn off the user's own location. "5" to "7" hide both pins and the location. Any other
        // status keeps the previous flags.
        switch (data.getStatus()) {
            case "1"://待出发
            case "2"://司机已到达
                mDisplayOptions.showStartPositionIcon(true);
                mDisplayOptions.showEndPositionIcon(false);
                mDisplayOptions.showCarInfoWindow(true);
                mDisplayOptions.showCarInfoWindowInSpan(true);
                mDisplayOptions.showPassengereIcon(false);
                break;
            case "3":
            case "4":
                mDisplayOptions.showStartPositionIcon(false);
                mDisplayOptions.showEndPositionIcon(true);
                mDisplayOptions.showCarInfoWindowInSpan(true);
                mDisplayOptions.showPassengereIcon(false);
                mMapView.getMap().setMyLocationEnabled(false);
                break;
            case "5"://待支付
            case "6"://已支付
            case "7"://已取消
                mDisplayOptions.showStartPositionIcon(false);
                mDisplayOptions.showEndPositionIcon(false);
                mDisplayOptions.showPassengereIcon(false);
                mMapView.getMap().setMyLocationEnabled(false);
                break;
        }
        // Created only once; later fetches push the updated options into the same manager.
        if (mSyncDisplayManager == null) {
            mSyncDisplayManager = new SynchronizationDisplayManager(this, mBaiduMap, mRoleOptions, mDisplayOptions);
            mSyncDisplayManager.registerSynchronizationDisplayListener(this);
            // Freezes automatic view changes briefly after the user moves the map.
            mSyncDisplayManager.setOperatedMapFrozenInterval(2);
        } else {
            mSyncDisplayManager.updateRoleOptions(mRoleOptions);
            mSyncDisplayManager.updateDisplayOptions(mDisplayOptions);
        }
        // Sends the converted new destination to the running manager, reusing the role's POI uid.
        if (isChangeEndPoint)
            mSyncDisplayManager.updateOrderEndPositionInfo(new LatLng(toLatLng.getLantitude(), toLatLng.getLongitude()), "", mRoleOptions.getEndPositionPoiUid(), SyncCoordinateConverter.CoordType.COMMON);
        // 延迟调整起终点标记的锚点
        mHandler.sendEmptyMessageDelayed(1, 300);

        // "0", "7" and "8" draw static pins. "1" to "3" refresh every 2 units and map to sync
        // states 2 to 4. "4" to "6" send state 5, release the manager and draw static pins, so a
        // later fetch builds a new manager.
        switch (data.getStatus()) {
            case "0":
            case "7"://已取消
            case "8"://已过期
                showStartEndPoint(true, fromLatLng.getLantitude(), fromLatLng.getLongitude(), toLatLng.getLantitude(), toLatLng.getLongitude(), null, null);
                break;
            case "1":
                mSyncDisplayManager.setDriverPositionFreshFrequency(2);
                mSyncDisplayManager.updateOrderState(2);
                break;
            case "2":
                mSyncDisplayManager.setDriverPositionFreshFrequency(2);
                mSyncDisplayManager.updateOrderState(3);
                break;
            case "3":
                mSyncDisplayManager.setDriverPositionFreshFrequency(2);
                mSyncDisplayManager.updateOrderState(4);
                break;
            case "4":
            case "5"://待支付
            case "6":
                mSyncDisplayManager.setDriverPositionFreshFrequency(2);
                mSyncDisplayManager.updateOrderState(5);
                mSyncDisplayManager.unRegisterSynchronizationDisplayListener(this);
                mSyncDisplayManager.release();
                mSyncDisplayManager = null;
                showStartEndPoint(true, fromLatLng.getLantitude(), fromLatLng.getLongitude(), toLatLng.getLantitude(), toLatLng.getLongitude(), null, null);
                break;
        }
    }

    /**
     * Inflates lazily if needed, sets the text, and attaches the view above the car; without a
     * running manager only the text changes.
     */
    private void updateCarInfoWindow(CharSequence content) {
        if (vCarInfo == null)
            vCarInfo = LayoutInflater.from(mContext).inflate(R.layout.netcar_info_window, null);
        if (tvCarInfoContent == null)
            tvCarInfoContent = vCarInfo.findViewById(R.id.tv_content);
        tvCarInfoContent.setText(content);
        if (mSyncDisplayManager != null)
            mSyncDisplayManager.updateCarPositionInfoWindowView(vCarInfo);
    }

    /**
     * 更新车辆行程信息
     *
     * @param distance 剩余距离
     * @param time     预计时间
     * @param data     费用明细
     */
    private void createTripInfoWindow(CharSequence distance, CharSequence time, OrderFeeDetails data) {
        // Looks up each text view once and then reuses it for later price refreshes.
        if (vCarPriceInfo == null)
            vCarPriceInfo = LayoutInflater.from(mContext).inflate(R.layout.netcar_trip_info_window, null);
        if (tvCarInfoDistance == null)
            tvCarInfoDistance = vCarPriceInfo.findViewById(R.id.tv_distance);
        if (tvCarInfoTime == null)
            tvCarInfoTime = vCarPriceInfo.findViewById(R.id.tv_time);
        if (tvCarInfoPrice == null)
            tvCarInfoPrice = vCarPriceInfo.findViewById(R.id.tv_money);
        tvCarInfoDistance.setText(distance);
        tvCarInfoTime.setText(time);
        // Formats the total amount with the currency string resource.
        tvCarInfoPrice.setText(String.format(getString(R.string.wm_yuan_string), data.getTotalAmount()));
        if (mSyncDisplayManager != null)
            mSyncDisplayManager.updateCarPositionInfoWindowView(vCarPriceInfo);
    }

    @Override
    protected void onResume() {
        // The map view and the sync manager follow the activity lifecycle. The orientation
        // listener is registered at UI rate and removed again in onPause.
        mMapView.onResume();
        super.onResume();
        if (mSyncDisplayManager != null)
            mSyncDisplayManager.onResume();
        if (mSensorManager != null)
            mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
        if (mSyncDisplayManager != null)
            mSyncDisplayManager.onPause();
        if (mSensorManager != null)
            mSensorManager.unregisterListener(mSensorEventListener);
    }

    /**
     * 发起创建订单
     */
    private void queryCreateOrder(String cityCode, String planToAddress, String planToName, String planToLngLat,
                                 String planFromName, String planFromAddress, String planFromLngLat,
                                 String placeOrderAddress, String placeOrderLngLat,
                                 String planMileage, String planDuration, String couponIds) {
        // Adopts the new order code on success. A required prepayment with a non-"0" amount opens
        // the pay window as PAYTYPE_CALLCAR_NEEDPAY and waits for "09"; otherwise the estimate
        // route is cleared and the order loaded.
        showDialog();
        addSubscribe(NetCarApi.getInstance().queryCreateOrder(cityCode, planToAddress, planToName, planToLngLat,
                planFromName, planFromAddress, planFromLngLat, placeOrderAddress, placeOrderLngLat, planMileage, planDuration, couponIds)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CreateOrderEntity>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeDialog();
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(CreateOrderEntity data) {
                        closeDialog();
                        if (data == null) {
                            return;
                        }
                        orderCode = data.getOrderCode();
                        if (!TextUtils.isEmpty(data.getNeedPrePay()) && data.getNeedPrePay().equals("1") && !TextUtils.isEmpty(data.getWaitAmount()) && !data.getWaitAmount().equals("0")) {
                            payType = PAYTYPE_CALLCAR_NEEDPAY;
                            showPayWindow(data.getWaitAmount(), payType);
                        } else {
                            if (routeOverlay != null)
                                routeOverlay.removeFromMap();
                            if (mNetCarMapUtil != null)
                                mNetCarMapUtil.hideInfoWindow();
                            queryUserQueryOrderInfo(false);
                        }
                    }
                }));
    }

    private void initMap() {
        // Centres on the cached location only when it is not marked as a last-known fix; the zoom
        // stays at the map default.
        if (DataUtil.getLocInfo() != null && !DataUtil.getLocInfo().isLastLocation) {
            // 定义地图状态
            LatLng location = new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(location);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }

    }

    /**
     * 地图上定位到当前位置
     */
    private void locationBtnClick() {
        // Does nothing without location permission; otherwise it animates the camera to the cached
        // location.
        if (!PermissionRequestUtils.checkLocationPermission(this))
            return;
        LatLng ll = new LatLng(DataUtil.getLocInfo().lat,
                DataUtil.getLocInfo().lng);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
    }

    @Override
    public void onRoutePlanInfoFreshFinished(float remainingDistance, long estimatedTime) {
        // Stores distance and time even when they are zero. A zero pair then stops here. Status
        // "3" requests a live price, "1" shows distance and time to pickup, and any other status
        // removes the car window.
        mRemainingDistance = remainingDistance;
        mEstimatedTime = estimatedTime;
        if (mRemainingDistance == 0 && mEstimatedTime == 0)
            return;
        if (mOrderInfo != null)
            switch (mOrderInfo.getStatus()) {
                case "3":
                    httpUserRetPrice(mOrderInfo.getCode());
                    break;
                case "1": //待出发
                    String str = "距您 " + NetcarUtil.formatDistance(remainingDistance) + " " + NetcarUtil.formatTime(estimatedTime);
                    SpannableString spannableString = new SpannableString(str);
                    // Colours everything after the prefix, that is, the distance and the time.
                    spannableString.setSpan(new CommonColorSpan(str, ContextCompat.getColor(this, R.color.getngo_162a5a)), "距您 ".length(), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    updateCarInfoWindow(spannableString);
                    break;
                default:
                    if (mSyncDisplayManager != null)
                        mSyncDisplayManager.updateCarPositionInfoWindowView(null);
                    break;
            }
    }

    @Override
    public void onSynchronizationProcessResult(int statusCode, String message) {
        // Only in status "2" does each sync result refresh the waiting time: now minus
        // getDriverToTime in milliseconds, formatted by netCarCallCarTime.
        if (mOrderInfo != null)
            switch (mOrderInfo.getStatus()) {
                case "2": //司机已到达
                    String str = "车辆已到达 等候 " + com.selrelor.dayango.util.DateUtils.netCarCallCarTime((System.currentTimeMillis() - Long.valueOf(mOrderInfo.getDriverToTime())));
                    SpannableString spannableString = new SpannableString(str);
                    spannableString.setSpan(new CommonColorSpan(str, ContextCompat.getColor(this, R.color.getngo_162a5a)), "车辆已到达 等候 ".length(), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    updateCarInfoWindow(spannableString);
                    break;
            }
    }

    /**
     * Handles the delayed message from updateSyncDisplayManager. It re-anchors whichever start and
     * end markers the sync manager holds, using the marker entities' offsets; the message's what
     * value is not checked.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mSyncDisplayManager != null && startMarkerEntity != null && endMarkerEntity != null) {
                if (mSyncDisplayManager.getStartPositionMarker() != null)
                    mSyncDisplayManager.getStartPositionMarker().setAnchor(startMarkerEntity.getXoffset(), startMarkerEntity.getYoffset());
                if (mSyncDisplayManager.getEndPositionMarker() != null)
                    mSyncDisplayManager.getEndPositionMarker().setAnchor(endMarkerEntity.getXoffset(), endMarkerEntity.getYoffset());
            }
        }
    };

    SensorEventListener mSensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                float x = sensorEvent.values[0];
                // Applies a reading only if it differs from the previous reading by more than one
                // degree; for example, 90.0 then 91.5 is applied, but 90.0 then 90.8 is not. lastX
                // follows every reading.
                if (Math.abs(x - lastX) > 1.0) {
                    mCurrentDirection = x;
                    updateLocation();
                }
                lastX = x;

            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from these releases is caught and printed; steps after the failing one are
        // skipped.
        try {
            if (mRouteSearch != null)
                mRouteSearch.destroy();
            if (mSyncDisplayManager != null) {
                mSyncDisplayManager.unRegisterSynchronizationDisplayListener(this);
                mSyncDisplayManager.release();
            }
            if (mMapView != null) {
                mMapView.onDestroy();
                mMapView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the first goSearchRoute and destroyed in onDestroy.
     */
    private RoutePlanSearch mRouteSearch = null;

    /**
     * Plans a driving route with traffic. One listener, attached once, handles results for both
     * modes: isUpdateAddress is read when the request is built and again when the result arrives.
     */
    public void goSearchRoute() {
        if (routeOverlay == null)
            routeOverlay = new DrivingRouteOverlay(mBaiduMap);
        if (mRouteSearch == null) {
            mRouteSearch = RoutePlanSearch.newInstance();
            mRouteSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
                @Override
                public void onGetWalkingRouteResult(WalkingRouteResult result) {

                }

                @Override
                public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

                }

                @Override
                public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

                }

                @Override
                public void onGetDrivingRouteResult(DrivingRouteResult result) {
                    closeDialog();
                    // An ambiguous address and other failures show different toasts. In the
                    // estimate mode the panel is reset to an empty price and the estimate marked
                    // failed.
                    if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                        if (result != null && result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                            showToast("路径规划失败");
                        } else {
                            showToast("抱歉，未找到结果");
                        }
                        if (!isUpdateAddress) {
                            mBottomContainer.showAnimation();
                            mCoupon = new MaxDiscountModel();
                            isForecastFeeSuccess = false;
                            mBottomContainer.showCallCarView("", "");
                        }
                        return;
                    }
                    // Only the first route line is used; it is drawn only in the estimate mode,
                    // never for a destination change.
                    if (result.getRouteLines().size() > 0) {
                        routeOverlay.setData(result.getRouteLines().get(0));
                        if (!isUpdateAddress) {
                            routeOverlay.addToMap();
                        }
                    }
                    LocationInfo locationInfo = DataUtil.getLocInfo();
                    // Mileage and duration are read back from the overlay and sent to the server
                    // as text.
                    String mileage = String.valueOf(routeOverlay.getRouteDistance());
                    String duration = String.valueOf(routeOverlay.getRouteDuration());
                    // The flag is cleared before the fee check, so the next route search defaults
                    // to estimate mode.
                    if (isUpdateAddress) {
                        isUpdateAddress = false;
                        queryChargeBeforeChangeDest(locationInfo, mileage, duration);
                    } else
                        computeForecastFee(locationInfo.cityCode, mileage, duration);
                }

                @Override
                public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

                }

                @Override
                public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

                }
            });
        }
        showDialog();
        PlanNode stNode, enNode;
        // A destination change starts from the current location; the estimate starts from the
        // pickup address.
        if (isUpdateAddress) {
            LocationInfo locationInfo = DataUtil.getLocInfo();
            stNode = PlanNode.withLocation(new LatLng(locationInfo.lat, locationInfo.lng));
            enNode = PlanNode.withLocation(new LatLng(mUpdateAddress.getLat(), mUpdateAddress.getLng()));
        } else {
            stNode = PlanNode.withLocation(new LatLng(mFromAddress.getLat(), mFromAddress.getLng()));
            enNode = PlanNode.withLocation(new LatLng(mToAddress.getLat(), mToAddress.getLng()));
        }
        DrivingRoutePlanOption routePlanOption = new DrivingRoutePlanOption();
        routePlanOption.trafficPolicy(DrivingRoutePlanOption.DrivingTrafficPolicy.ROUTE_PATH_AND_TRAFFIC);
        routePlanOption.from(stNode).to(enNode);
        mRouteSearch.drivingSearch(routePlanOption);
    }


    /**
     * 发起费用试算
     */
    private void computeForecastFee(String cityCode, String mileage, String duration) {
        // On success it stores the fee, mileage and duration for order creation and draws the pins
        // with the route label. Logged-in users then get the best coupon; others see the full
        // total with an empty coupon.
        showDialog();
        addSubscribe(NetCarApi.getInstance().queryCalByCreate(cityCode, mileage, duration)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<ForecastFeeEntity>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeDialog();
                        ToastUtil.showToast(e.getMessage());
                        mCoupon = new MaxDiscountModel();
                        isForecastFeeSuccess = false;
                        mBottomContainer.showCallCarView("", "");
                    }

                    @Override
                    public void onNext(ForecastFeeEntity data) {
                        closeDialog();
                        if (data == null) {
                            isForecastFeeSuccess = false;
                            return;
                        }
                        mForecastFeeEntity = data;
                        mRouteDuration = duration;
                        mRouteMileagen = mileage;
                        isForecastFeeSuccess = true;
                        showStartEndPoint(false, mFromAddress.getLat(), mFromAddress.getLng(), mToAddress.getLat(), mToAddress.getLng(), mileage, duration);
                        if (getCurrentUser() != null)
                            httpGetCouponCount(true);
                        else { //未登录时直接显示价格，不使用优惠卷
                            mCoupon = new MaxDiscountModel();
                            mBottomContainer.showCallCarView(mForecastFeeEntity.getFeeDetails().getTotalAmount(), "");
                        }
                    }
                }));
    }


    /**
     * 确认修改目的地费用试算
     */
    private void queryChargeBeforeChangeDest(LocationInfo locationInfo, String mileage, String duration) {
        // Asks what changing the destination would cost. If a non-"0" prepayment is needed, the
        // change is submitted at once and the pay window opens. Otherwise a dialog shows the new
        // total, and the change is submitted only after confirmation.
        String currentLngLat = locationInfo.lng + "," + locationInfo.lat;
        showDialog();
        addSubscribe(NetCarApi.getInstance().queryChargeBeforeChangeDest(orderCode, locationInfo.cityCode,
                currentLngLat, locationInfo.address, mUpdateAddress.getParkingGDLngLat(), mUpdateAddress.getAddress(), mUpdateAddress.getName(), mileage, duration)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<ChargDestForecastFeeEntity>(this) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeDialog();
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(ChargDestForecastFeeEntity data) {
                        closeDialog();
                        if (data == null) {
                            return;
                        }
                        //弹出框
                        if (!TextUtils.isEmpty(data.getNeedPrePay()) && data.getNeedPrePay().equals("1") && !TextUtils.isEmpty(data.getWaitAmount()) && !data.getWaitAmount().equals("0")) {//需要支付
                            // mUpdateAddress is still set when showPayWindow reads it below,
                            // because queryChangeDestination clears it only in its asynchronous
                            // callbacks.
                            queryChangeDestination(mileage, duration);
                            payType = PAYTYPE_UPDATE_ADDRESS_NEEDPAY;
                            showPayWindow(data.getWaitAmount(), mUpdateAddress.getName(), payType);
                        } else {
                            netCarUpdateAddressDialog = new NetCarUpdateAddressDialog(NetcarOrderActivity.this, mUpdateAddress.getName(), data.getTotalAmount(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    netCarUpdateAddressDialog.dismiss();
                                    queryChangeDestination(mileage, duration);
                                }
                            });
                            netCarUpdateAddressDialog.show();
                        }
                    }
                }));
    }

    /**
     * 确认修改目的地
     */
    private void queryChangeDestination(String mileage, String duration) {
        // Submits the change from the current location. A prepayment opens the pay window as
        // PAYTYPE_UPDATE_ADDRESS_NEEDPAY, and "09" then reloads the order with the new end point;
        // otherwise the order is reloaded with true directly.
        LocationInfo locationInfo = DataUtil.getLocInfo();
        String currentLngLat = locationInfo.lng + "," + locationInfo.lat;
        showDialog();
        addSubscribe(NetCarApi.getInstance().queryChangeDestination(orderCode, locationInfo.cityCode,
                currentLngLat, locationInfo.address, mUpdateAddress.getParkingGDLngLat(), mUpdateAddress.getAddress(), mUpdateAddress.getName(), mileage, duration)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<ChargDestForecastFeeEntity>(this) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeDialog();
                        mUpdateAddress = null;
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(ChargDestForecastFeeEntity data) {
                        // The name is captured before mUpdateAddress is cleared, so the pay window
                        // can still show it.
                        String updateAddressName = mUpdateAddress != null ? mUpdateAddress.getName() : "";
                        mUpdateAddress = null;
                        closeDialog();
                        //弹出框
                        if (!TextUtils.isEmpty(data.getNeedPrePay()) && data.getNeedPrePay().equals("1") && !TextUtils.isEmpty(data.getWaitAmount()) && !data.getWaitAmount().equals("0")) {//需要支付
                            payType = PAYTYPE_UPDATE_ADDRESS_NEEDPAY;
                            showPayWindow(data.getWaitAmount(), updateAddressName, payType);
                        } else
                            queryUserQueryOrderInfo(true);
                    }
                }));
    }

    @Override
    public void onBackPressed() {
        // While an order is in status "0" the back key is ignored. Otherwise each press closes the
        // pay popup first, then the evaluate popup, and only then leaves the screen.
        if (isCallCar || (mOrderInfo != null && mOrderInfo.getStatus().equals("0"))) {
            //派单中不允许返回
        } else if (pop != null && pop.isShowing()) {
            closePayPop();
        } else if (mEvaluatePop != null && mEvaluatePop.isShowing()) {
            closeEvaluatePop();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.noanim, R.anim.noanim);
        }
    }
}
