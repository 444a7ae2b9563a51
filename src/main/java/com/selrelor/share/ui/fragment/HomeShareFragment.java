/*
 * Runs the time-share rental tab: a map fragment that switches between four map modes (search,
 * selected pick-up point, reserved order, car in use) and redraws map markers, the top banner and
 * the bottom car panel for each mode. EventBus messages, map and marker taps, and SharePresenter
 * callbacks through the ShareContract.View methods all lead into refreshUIByModel. That method
 * stores the mode in the static mCurrentViewModel, then calls refreshMapUI and refreshBottomView
 * in that order. The order held in mCurrentOrderInfo picks the mode after each order fetch, and it
 * also supplies the vehicle identifiers that checkAuth and bleControllCar pass to TravelBleUtils
 * to lock or unlock the car over Bluetooth. initFragmentView must attach the map before anything
 * is drawn, because the drawing methods return early while mBaiduMap is null.
 */
package com.selrelor.share.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.baidu.overlayutil.ClearMapListener;
import com.app.baidu.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.AdInfo;
import com.selrelor.dayango.pojo.ApplicationInitInfo;
import com.selrelor.dayango.pojo.CheckVehCloseInfo;
import com.selrelor.dayango.pojo.CreatShareOrderInfo;
import com.selrelor.dayango.pojo.FinishShareOrderInfo;
import com.selrelor.dayango.pojo.LatLngInfo;
import com.selrelor.dayango.pojo.QueryVechicleInfo;
import com.selrelor.dayango.pojo.RetOrderInfo;
import com.selrelor.dayango.pojo.ShareOrderInfo;
import com.selrelor.dayango.pojo.ShareVehicleInfo;
import com.selrelor.dayango.pojo.ShareVehiclePointInfo;
import com.selrelor.dayango.pojo.event.LoginEvent;
import com.selrelor.dayango.pojo.event.PaySuccessEvent;
import com.selrelor.dayango.pojo.event.PushFinishShareOrderEvent;
import com.selrelor.dayango.pojo.event.UpdateShareVehiclePointEvent;
import com.selrelor.dayango.pojo.event.UpdateUserInfoUIEvent;
import com.selrelor.dayango.ui.activity.MainActivity;
import com.selrelor.dayango.ui.base.BaseMapFragment;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.ButtonUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.NaviUtils;
import com.selrelor.dayango.util.PermissionRequestUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.StringUtils;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.util.TravelBleUtils;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.share.api.ShareApi;
import com.selrelor.share.config.ShareConstants;
import com.selrelor.share.contract.ShareContract;
import com.selrelor.share.model.event.ShareFinishOrderEvent;
import com.selrelor.share.model.pojo.MessageEvent;
import com.selrelor.share.model.pojo.RefreshAuthModel;
import com.selrelor.share.presenter.SharePresenter;
import com.selrelor.share.ui.view.ShareCarView;
import com.selrelor.share.ui.view.ShareTopView;
import com.selrelor.share.util.InfoWindowUtil;
import com.selrelor.share.util.route.WMShareWalkingRouteOverlay;
import com.view.dialog.CommonDialog;
import com.view.dialog.CommonDialogUtil;
import com.view.dialog.WMCommonDialogUtil;
import com.view.dialog.WMNaviPopupWindow;
import com.weldaren.security.WMCarControlManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//分时租用
public class HomeShareFragment extends BaseMapFragment implements View.OnClickListener, WMNaviPopupWindow.OnNaviClickListener, ShareContract.View {

    /**
     * Zoom level applied once, when updateMapLocation receives the first location fix.
     */
    private static final float MAP_DEFAULT_LEVEL = 15;

    private MainActivity mActivity;
    private BaiduMap mBaiduMap;
    private LinearLayout mContentBottomPopContainer;
    private LinearLayout mHomeShareTopAdView;
    private LinearLayout mHomeShareTopOrderView;
    private SharePresenter mPresenter;
    /**
     * The order currently shown, or null when there is none. Package-private, and reset to null by
     * the search branch of refreshMapUI, so any code that needs the order id after switching to
     * search must read it first.
     */
    ShareOrderInfo mCurrentOrderInfo;
    private RetOrderInfo mRetOrderInfo;
    /**
     * View modes passed to refreshUIByModel. VIEW_RETURN is only stored in mCurrentPageinType for
     * page analytics; refreshMapUI and refreshBottomView have no branch for it.
     */
    private static final int VIEW_SEARCH_NORMAL = 0;
    private static final int VIEW_SELECTED_CAR = 1;
    private static final int VIEW_ORDER = 2;
    private static final int VIEW_USE = 3;
    private static final int VIEW_RETURN = 4;
    /**
     * Static, so every instance of this fragment sees the same value. It holds the last mode
     * passed to refreshUIByModel and is read later by the async route callback, the map and marker
     * listeners, and the navigation handler.
     */
    private static int mCurrentViewModel = 0;
    /**
     * Page currently counted for analytics: 2 seek car, 3 use car, 4 return car, -1 after message
     * tag "23". pageOutEvent reads it to decide which page-out event to log.
     */
    private static int mCurrentPageinType = 0;
    private TravelBleUtils mTravelBleUtils;

    /**
     * Index in currentPickPointList of the point whose vehicle list was last requested. Quick
     * start and marker taps set it before the request, and showSelectCarView passes it back as the
     * selected point.
     */
    private int mVehiclePosition;
    /**
     * Destination handed to the navigation window. It is filled whenever a route is drawn to a
     * pick-up point, a reserved car or a return point.
     */
    private String naviLat;
    private String naviLng;
    private PermissionRequestUtils permissionRequestUtils;

    private CommonDialog orderCancelDialog;
    private CommonDialog orderTimeDelayedDialog;
    /**
     * Unpaid-order state. It is set from order status "2" or tag "32" and cleared on logout or on
     * a successful "05" payment. While set with an id, the top banner shows the unpaid notice
     * instead of ads and the timer skips fetching ads.
     */
    private boolean ORDER_SHARE_NO_PAY = false;
    private String shareNoPayOrderId;
    private ShareCarView mShareCarView;
    private ShareTopView mShareTopView;

    /**
     * Pick-up points loaded from DataUtil by showCurrentCarPoint, and return points delivered by
     * setReturnCarPoint. The "pos" value stored on each marker is an index into whichever list is
     * drawn.
     */
    private List<ShareVehiclePointInfo> currentPickPointList = new ArrayList<>();
    private List<ShareVehiclePointInfo> currentReturnPointList = new ArrayList<>();


    private final String defaultTabName = "分时租用";
    /**
     * Compared with pressPos in refreshMapUI. A pressPos equal to it means "restore the last
     * selection", which is how refreshUIByCurrentOrderStatus brings back the chosen return point,
     * and -1 means no selection.
     */
    private int currentType = -2;

    /**
     * Index of the last selected return point, or -1. refreshMapUI updates it on every VIEW_USE
     * redraw.
     */
    private int currentReturnPointId = -1;
    List<ShareVehicleInfo> mShareVehicleInfos = new ArrayList<ShareVehicleInfo>();
    /**
     * Index of the last selected pick-up point, or -1. refreshMapUI updates it on every
     * VIEW_SELECTED_CAR redraw.
     */
    private int currentPointId = -1;
    private List<AdInfo> mAdDatas = new ArrayList<AdInfo>();
    /**
     * Set when quick start (tag "11") requests a vehicle list, and cleared by showSelectCarView
     * and by marker taps.
     */
    private boolean isNowStart = false;
    /**
     * Makes updateMapLocation jump the camera to the user only on the first fix; after that the
     * map moves only when asked.
     */
    private volatile boolean isFirstLocation = true;
    // 点击地图触发的刷新，不移动地图
    private final int TYPE_CLICK_MAP = -9999;
    // 定时刷新网点触发的刷新，不移动地图
    private final int TYPE_TIME_RS_MAP = -9998;

    /**
     * On a user-info change with no signed-in user, drops the unpaid-order state and returns to
     * the search view. It does nothing until the map is attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfoUIEvent(UpdateUserInfoUIEvent event) {
        if (mBaiduMap == null) {
            return;
        }
        if (mActivity.getCurrentUser() == null) {
            ORDER_SHARE_NO_PAY = false;
            this.shareNoPayOrderId = null;
            refreshUIByModel(0);
        }
    }

    /**
     * After login, restarts the two-minute ad timer and reloads start-up info.
     * responseGetShareOrderInfo then chooses the view from the user's open order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEvent event) {
        getAdvertInfo();
        mPresenter.httpInitializeInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccessEvent(PaySuccessEvent event) {
        // Only order type "05", the same type responseGetShareOrderInfo accepts, clears the unpaid
        // state and reloads start-up info so the view follows the paid order.
        if ("05".equals(event.orderType)) {
            ORDER_SHARE_NO_PAY = false;
            this.shareNoPayOrderId = null;
            mPresenter.httpInitializeInfo();
        }
    }

    /**
     * 确认还车页确认后结束当前分时订单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareFinishOrderEvent(ShareFinishOrderEvent event) {
        // The presenter's result comes back through finishShareOrder(FinishShareOrderInfo), which
        // returns to the search view and handles payment.
        if (event.isFinishOrder()) {
            mPresenter.finishShareOrder();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushFinishShareOrderEvent(PushFinishShareOrderEvent event) {
        if (mCurrentOrderInfo == null) {
            return;
        }
        // A push only triggers a refetch while the order is in a status that
        // refreshUIByCurrentOrderStatus handles (0, 1 or 2).
        if ("0".equals(mCurrentOrderInfo.getOrderInfo().getStatus()) || "1".equals(mCurrentOrderInfo.getOrderInfo().getStatus()) || "2".equals(mCurrentOrderInfo.getOrderInfo().getStatus())) {
            httpGetShareOrderInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateShareVehiclePointEvent(UpdateShareVehiclePointEvent event) {
        if (mBaiduMap == null) {
            LogUtil.e("updateShareVehiclePointEvent 无权刷新地图-->");
            return;
        }
        // Timed point updates redraw only the idle search view. TYPE_TIME_RS_MAP makes
        // refreshMapUI skip recentering, so the camera stays where the user left it.
        if (mCurrentViewModel == VIEW_SEARCH_NORMAL) {
            refreshUIByModel(0, -1, TYPE_TIME_RS_MAP);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void viewClickListener(MessageEvent messageEvent) {
        if (messageEvent == null) {
            LogUtil.d("收到消息：数据为空");
            return;
        }
        // One map is shared by every analytics call in this handler, including those in the dialog
        // callbacks. Each use fills it, sends it and clears it so keys don't carry over.
        Map<String, String> map = new HashMap<>();
        switch (messageEvent.getTag()) {
            case "23":
                // Closes the current analytics page and sets the page to -1, so the next page
                // shown logs a fresh page-in.
                pageOutEvent(-1);
                mCurrentPageinType = -1;
                break;
            case "01":
                // Mode 3 is VIEW_USE. Inside it, the recenter event differs by whether the return
                // page (4) is active.
                if (mCurrentViewModel == 3) {
                    if (mCurrentPageinType == 4) {
                        WMAnalyticsUtils.onEvent("06004002");
                    } else {
                        WMAnalyticsUtils.onEvent("06003001");
                    }
                } else if (mCurrentViewModel == VIEW_SEARCH_NORMAL || mCurrentViewModel == VIEW_SELECTED_CAR) {
                    WMAnalyticsUtils.onEvent("06001001");
                }
                setAnimateMapStatus();
                break;
            case "11"://立即起租
                // Quick start: once location permission is granted, it takes the first pick-up
                // point with a free car. For example, free counts [0, 2, 5] give pos 1. It then
                // requests that point's vehicle list, and showSelectCarView selects it.
                new PermissionRequestUtils(getActivity(), new PermissionRequestUtils.PermissionCallback() {
                    @Override
                    public void onSuccessful() {
                        // No points at all and no free car anywhere show the same toast but log
                        // different analytics values ("02" and "01").
                        if (AppUtils.listIsEmpty(currentPickPointList)) {
                            map.put("Opening service", "02");
                            WMAnalyticsUtils.onEvent("06001004", map);
                            map.clear();
                            showToast(mActivity.getResources().getString(R.string.share_tips_no_point));
                            return;
                        }
                        int pos = -1;
                        for (int i = 0; i < currentPickPointList.size(); i++) {
                            if (currentPickPointList.get(i).freeCount > 0) {
                                pos = i;
                                break;
                            }
                        }
                        if (pos == -1) {
                            map.put("Opening service", "01");
                            WMAnalyticsUtils.onEvent("06001004", map);
                            map.clear();
                            showToast(mActivity.getResources().getString(R.string.share_tips_no_point));
                            return;
                        }
                        isNowStart = true;
                        mVehiclePosition = pos;
                        String bno = currentPickPointList.get(pos).bno;
                        mPresenter.httpGetVehicleListInfo(bno);
                    }

                    @Override
                    public void onFailure(int requestCode, boolean isDenied) {
                        // When location permission is refused, a dialog offers to open the app's
                        // permission settings.
                        CommonDialogUtil.showDialog(activity, getString(R.string.wm_tip), getString(R.string.wm_permission_location_fail_hint),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        PermissionRequestUtils.gotoPermissionSetting(activity);
                                    }
                                });
                    }
                }).request();
                break;
            case "12"://点击了 预约用车
                // Reserving needs a signed-in user. The car index comes from the event and goes
                // straight to the presenter.
                if (!mActivity.isUserLogin()) {
                    return;
                }
                mPresenter.reserveCar(messageEvent.getCarPosition());
                break;

            //已预约界面
            case "13":

                map.clear();
                // Confirms cancellation and shows the order's cancel count in the text. Only the
                // confirm button calls cancelShareOrder, while both buttons log which one was
                // pressed. The dialog is kept so the delay and time-up handlers can dismiss it.
                orderCancelDialog = CommonDialogUtil.showCustomDialog(activity, getString(R.string.wm_share_cancel_order),
                        String.format(getResources().getString(R.string.wm_share_cancel_order_desc), String.valueOf(mCurrentOrderInfo.getCancelNum())), "确定", "点错了",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                map.put("pop up", "01");
                                WMAnalyticsUtils.onEvent("06002004", map);
                                map.clear();
                                mPresenter.cancelShareOrder();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                map.put("pop up", "02");
                                WMAnalyticsUtils.onEvent("06002004", map);
                                map.clear();
                            }
                        });
                break;
            case "02":
                // Bails out only when the car view is missing and both coordinates are empty.
                // Otherwise the navigation window opens with whatever coordinates were last set.
                if (mShareCarView == null && StringUtils.isEmpty(naviLat) && StringUtils.isEmpty(naviLng)) {
                    showToast(R.string.server_date_error);
                    return;
                }
                if (mCurrentPageinType == 4) {
                    WMAnalyticsUtils.onEvent("06003002");
                }
                NaviUtils.showNaviWindow(getActivity(), mShareCarView, naviLat, naviLng, this);
                break;
            case "14":
                WMAnalyticsUtils.onEvent("06002002");
                mPresenter.openFlasherShare();
                break;

            //用车界面
            case "15":
                // Starting a trip needs Bluetooth on. On confirmation the control type is set to
                // 1, so the BLE callbacks report the result as an unlock, and the presenter
                // unlocks through unLockByStartShare.
                if (!mTravelBleUtils.isBleEnabled()) {
                    mTravelBleUtils.showBluetoothDialog("蓝牙未开启", "您需要开启蓝牙才能开关车门");
                    return;
                }
                CommonDialogUtil.showCustomDialog(mActivity, "开启行程", "开启行程后将开始正常计费，\n是否确认开启？", mActivity.getResources().getString(R.string.wm_confirm), mActivity.getResources().getString(R.string.wm_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEX5ControlType = 1;
                        mPresenter.unLockByStartShare();//开行程(开锁)
                    }
                }, null);
                break;
            case "16":
                //预约用车 延时
                showOrderTimeDelayedDialog();
                break;
            case "17":
                showOrderTimeFinish();
                break;
            case "03"://继续支付
                // Continues payment on the pay screen, using the unpaid order id stored when
                // status "2" was seen.
                if (shareNoPayOrderId == null) {
                    LogUtil.d("订单号错误");
                    return;
                }
                ARouter.getInstance().build("/share/PayConfirmActivity")
                        .withString("orderId", shareNoPayOrderId)
                        .navigation();
                break;
            //公共
            case "18": //开车门
                // Open door: a fast double tap on the same button id is ignored. Type 1 with
                // isSeekLock false makes the BLE callbacks log the result as a manual unlock, not
                // the unlock that follows a reservation.
                if (!ButtonUtils.isFastDoubleClick(R.id.iv_open_car)) {
                    mEX5ControlType = 1;
                    isSeekLock = false;
                    checkAuth(false);
                }
                break;
            case "19"://关车门
                // Close door: type 2 goes through the same checkAuth path as unlocking, without
                // the return-car wording.
                isSeekLock = false;
                if (!ButtonUtils.isFastDoubleClick(R.id.iv_close_car)) {
                    mEX5ControlType = 2;
                    checkAuth(false);
                }
                break;
            case "20":
                if (mCurrentPageinType != 4) {
                    WMAnalyticsUtils.onEvent("06003004");
                }
                // The close check comes back in checkVehClose(CheckVehCloseInfo), which either
                // opens the confirm-return screen or explains why not.
                mPresenter.checkVehClose();
                break;
            case "22":
                // Refetches the current order with false as the second argument, where the other
                // fetches pass true.
                if (mCurrentOrderInfo != null) {
                    mPresenter.httpGetShareOrderInfo(mCurrentOrderInfo.getOrderInfo().getId(), false);
                }
                break;
            case "04"://还车说明
                initLimitDetails();
                break;
            case "31":
                refreshUIByModel(0);
                break;
            case "32":
                // The order id is read before refreshUIByModel(0), because the search branch of
                // refreshMapUI sets mCurrentOrderInfo to null.
                this.ORDER_SHARE_NO_PAY = true;
                this.shareNoPayOrderId = mCurrentOrderInfo.getOrderInfo().getId();
                refreshUIByModel(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers work for the
        // whole fragment lifetime, not just while its view exists.
        EventBus.getDefault().register(this);
        // The cast requires the host to be MainActivity; its login, dialog and toast helpers are
        // used throughout.
        mActivity = (MainActivity) getActivity();
        mTravelBleUtils = new TravelBleUtils(mActivity);
        // Bluetooth helper for the fragment's lifetime, with EX5BleCallback receiving every lock
        // and unlock result. checkAuth reinstalls the callback if it is missing.
        mTravelBleUtils.setBleType(3).registerBleReceiver()
                .initBleCallback(EX5BleCallback);
        initPermissionRequest();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.share_fragment_home_share, null);
        // The presenter is created with the view, so it does not exist before onCreateView. The
        // event handlers that call it depend on this having run.
        mPresenter = new SharePresenter(this, mActivity);
        mHomeShareTopAdView = (LinearLayout) view.findViewById(R.id.home_share_top_ad_view);
        mHomeShareTopOrderView = (LinearLayout) view.findViewById(R.id.home_share_top_order_view);
        mContentBottomPopContainer = (LinearLayout) view.findViewById(R.id.content_bottom_pop_container);

        if (mBaiduMap != null) {
            refreshUIByModel(VIEW_SEARCH_NORMAL);
        }
        mShareCarView = new ShareCarView(activity);
        mContentBottomPopContainer.addView(mShareCarView);

        mShareTopView = new ShareTopView(activity);
        mHomeShareTopAdView.addView(mShareTopView);

        isOnCreateView = true;
        // Start-up info decides the first view through responseGetShareOrderInfo.
        mPresenter.httpInitializeInfo();
        return view;
    }

    @Override
    public void onDestroy() {
        // The BLE receiver, the car view and the EventBus registration made in onCreate are
        // released here.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mShareCarView != null) {
            mShareCarView.destory();
        }
        mTravelBleUtils.unRegisterBleReceiver();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public String getFragmentTabName() {
        // Uses the tab title from remote config when present and not empty, otherwise the built-in
        // name.
        if (DataUtil.getConfigInfo().getTab() != null && !TextUtils.isEmpty(DataUtil.getConfigInfo().getTab().getErTab())) {
            return DataUtil.getConfigInfo().getTab().getErTab();
        }
        return defaultTabName;
    }

    @Override
    public void initFragmentView(final MapView mMapView) {
        if (mMapView == null) {
            return;
        }
        // Called with the shared MapView. It binds the map and the click listeners, which route
        // overlays and clearMapView may later replace. It then starts the ad timer and picks the
        // view from the signed-in user's order.
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapClickListener(mMapClickListener);
        mBaiduMap.setOnMarkerClickListener(mMarkerClickListener);


        getAdvertInfo();

        if (mActivity.getCurrentUser() == null) {
            refreshUIByModel(VIEW_SEARCH_NORMAL);
            return;
        }
        refreshUIByCurrentOrderStatus();
    }

    @Override
    public void updateMapLocation(MyLocationData locData) {
        if (mBaiduMap == null) {
            return;
        }
        mBaiduMap.setMyLocationData(locData);
        // The camera goes to DataUtil's cached location, not to locData, so both must describe the
        // same fix.
        if (isFirstLocation) {
            isFirstLocation = false;
            LatLng ll = new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, MAP_DEFAULT_LEVEL));
        }
    }

    @Override
    public void initAdvertInfo(List<AdInfo> datas) {
        // Replaces the ad list, then shows the banner; value 1 shows ads or the unpaid notice.
        mAdDatas.clear();
        mAdDatas.addAll(datas);
        refreshTopAdView(VIEW_SELECTED_CAR, "");
    }

    /**
     * Maps order status to a view: "0" reserved, "1" in use, "2" unpaid (opens the pay screen and
     * shows search), anything else search. With no order, it redraws the current mode, passing
     * currentType so the last selection comes back.
     */
    private void refreshUIByCurrentOrderStatus() {
        if (mCurrentOrderInfo != null && mCurrentOrderInfo.getOrderInfo() != null) {
            if ("0".equals(mCurrentOrderInfo.getOrderInfo().getStatus())) {
                refreshUIByModel(VIEW_ORDER);
            } else if ("1".equals(mCurrentOrderInfo.getOrderInfo().getStatus())) {
                refreshUIByModel(VIEW_USE, currentType);
                // Return points are fetched only once per order; setReturnCarPoint redraws
                // VIEW_USE when they arrive.
                if (currentReturnPointList.size() == 0) {
                    mPresenter.httpGetVehiclePointData();
                }
            } else if ("2".equals(mCurrentOrderInfo.getOrderInfo().getStatus())) {
                this.ORDER_SHARE_NO_PAY = true;
                this.shareNoPayOrderId = mCurrentOrderInfo.getOrderInfo().getId();

                ARouter.getInstance().build("/share/PayConfirmActivity").withString("orderId", mCurrentOrderInfo.getOrderInfo().getId()).navigation();

                // Search mode sets mCurrentOrderInfo to null, so the id was stored above before
                // this call.
                refreshUIByModel(0);
            } else {
                refreshUIByModel(VIEW_SEARCH_NORMAL);
            }
            return;
        }
        refreshUIByModel(mCurrentViewModel, currentType);
    }

    private void refreshUIByModel(int carTag) {
        // Default -1 means no point selected and normal camera handling.
        refreshUIByModel(carTag, -1, -1);
    }

    private void refreshUIByModel(int carTag, int pressPos) {
        refreshUIByModel(carTag, pressPos, -1);
    }

    private void refreshUIByModel(int carTag, int pressPos, int ROUTE) {
        // The mode is stored first because the route search started inside refreshMapUI reads
        // mCurrentViewModel in its async callback to choose the overlay.
        mCurrentViewModel = carTag;
        refreshMapUI(carTag, pressPos, ROUTE);
        refreshBottomView(carTag);
    }

    //刷新顶部工作台view   1广告、2还车提示、3导航提示
    private void refreshTopAdView(int carTag, String desc) {
        // The cases are banner kinds, not view modes: callers pass VIEW_SELECTED_CAR for the ad
        // and VIEW_USE for the navigation tip because those constants equal 1 and 3.
        switch (carTag) {
            case 1:
                if (ORDER_SHARE_NO_PAY && this.shareNoPayOrderId != null) {
                    mShareTopView.showNoPayOrder();
                } else {
                    mShareTopView.showAdvertisement(mAdDatas);
                }
                break;
            case 2:
                mShareTopView.showTips();
                break;
            case 3:
                mShareTopView.showNaviTips(desc);
                break;
            default:
                mShareTopView.showAdvertisement(mAdDatas);
                break;
        }
    }

    public void refreshMapUI(int carTag, int pressPos, int ROUTE) {
        if (mBaiduMap == null) {
            return;
        }
        // Every redraw starts from an empty map, so markers, routes and info windows from the
        // previous mode are removed.
        mBaiduMap.clear();
        Gson gson = null;
        switch (carTag) {
            case VIEW_SEARCH_NORMAL:
                showCurrentCarPoint();
                // Map taps and timed refreshes keep the camera still. Every other way into search
                // recenters on the user.
                if (ROUTE != TYPE_CLICK_MAP && ROUTE != TYPE_TIME_RS_MAP) {
                    setAnimateMapStatus();
                }
                refreshTopAdView(VIEW_SELECTED_CAR, "");
                // Leaving to search drops the route window, return points, vehicle list, order and
                // return price.
                cleanGoSearchRoute();
                currentReturnPointList.clear();
                mShareVehicleInfos.clear();
                mCurrentOrderInfo = null;
                mRetOrderInfo = null;
                break;

            case VIEW_SELECTED_CAR:
                if (currentPickPointList.size() > 0) {
                    // A pressPos equal to currentType restores the last pick-up selection while it
                    // is still in range. For example, currentPointId 3 with 5 points gives
                    // pressPos 3.
                    if (pressPos == currentType && currentPointId != -1 && currentPickPointList.size() > currentPointId) {
                        pressPos = currentPointId;
                    }
                    if (currentPickPointList != null) {
                        for (int i = 0; i < currentPickPointList.size(); i++) {
                            // The selected point gets no plain marker; addTerminalMarker draws its
                            // info window once the walking route returns.
                            if (pressPos != i) {
                                addMarker(i, currentPickPointList.get(i), true);
                            }
                        }
                    }
                    currentReturnPointList.clear();
                    mCurrentOrderInfo = null;

                    currentPointId = pressPos;
                    // With no selection the ad banner is shown and the method ends without drawing
                    // a route.
                    if (pressPos != -1 && pressPos != currentType) {
                        goSearchRoute(currentPickPointList.get(pressPos), true);

                        //刷新顶部导航提示
                        refreshTopAdView(VIEW_USE, currentPickPointList.get(pressPos).address);
                        naviLat = String.valueOf(currentPickPointList.get(pressPos).lat);
                        naviLng = String.valueOf(currentPickPointList.get(pressPos).lng);
                    } else {
                        refreshTopAdView(VIEW_SELECTED_CAR, "");
                        return;
                    }
                }
                break;
            case VIEW_ORDER:
                gson = new Gson();
                // The reserved car's position arrives as a JSON string parsed by Gson into
                // LatLngInfo. If it is empty or parses to null, a toast is shown and the map stays
                // empty.
                if (TextUtils.isEmpty(mCurrentOrderInfo.getOrderInfo().getVehicleStartLl())) {
                    showToast(R.string.server_date_error);
                    return;
                }
                LatLngInfo vehicleStartLlInfo = gson.fromJson(mCurrentOrderInfo.getOrderInfo().getVehicleStartLl(), LatLngInfo.class);
                if (vehicleStartLlInfo == null) {
                    showToast(R.string.server_date_error);
                    return;
                }
                currentPickPointList.clear();
                mShareVehicleInfos.clear();
                // A temporary point built from the car position lets goSearchRoute draw the walk
                // to the car. Passing false leaves the free-car count out of the info window.
                ShareVehiclePointInfo mShareVehiclePointInfo = new ShareVehiclePointInfo();
                mShareVehiclePointInfo.lat = Double.valueOf(vehicleStartLlInfo.lantitude);
                mShareVehiclePointInfo.lng = Double.valueOf(vehicleStartLlInfo.longitude);
                mShareVehiclePointInfo.isInside = mCurrentOrderInfo.getOrderInfo().isInside;
                mShareVehiclePointInfo.address = mCurrentOrderInfo.getOrderInfo().getPickBranch();
                goSearchRoute(mShareVehiclePointInfo, false);

                //刷新顶部导航提示
                refreshTopAdView(VIEW_USE, mCurrentOrderInfo.getOrderInfo().getVehicleStartPosition());

                naviLat = String.valueOf(vehicleStartLlInfo.lantitude);
                naviLng = String.valueOf(vehicleStartLlInfo.longitude);
                break;
            case VIEW_USE:
                // Return points use the same select-or-restore rule as pick-up points, tracked in
                // currentReturnPointId. With no selection, the banner shows the return tips (2).
                if (pressPos == currentType && currentReturnPointId != -1 && currentReturnPointList.size() > currentReturnPointId) {
                    pressPos = currentReturnPointId;
                }
                if (currentReturnPointList.size() > 0) {
                    for (int i = 0; i < currentReturnPointList.size(); i++) {
                        if (pressPos != i) {
                            addMarker(i, currentReturnPointList.get(i), false);
                        }
                    }
                }
                currentPickPointList.clear();
                mShareVehicleInfos.clear();
                currentReturnPointId = pressPos;
                if (pressPos != -1 && pressPos != currentType) {
                    goSearchRoute(currentReturnPointList.get(pressPos), false);
                    naviLat = String.valueOf(currentReturnPointList.get(pressPos).lat);
                    naviLng = String.valueOf(currentReturnPointList.get(pressPos).lng);

                    //刷新顶部导航提示
                    refreshTopAdView(VIEW_USE, currentReturnPointList.get(pressPos).address);
                } else {
                    refreshTopAdView(2, "");
                    return;
                }
                break;
        }
    }


    /**
     * Bottom panel for each mode. pageOutEvent runs before the page-in so the old page's out event
     * is logged before the new page is counted.
     */
    private void refreshBottomView(int carTag) {
        switch (carTag) {
            case VIEW_SEARCH_NORMAL:
                //显示默认界面
                pageOutEvent(0);
                mShareCarView.showDefaultView();
                break;
            case VIEW_SELECTED_CAR:
                //显示选车页面
                mShareCarView.showSelectRecyclerCar(mShareVehicleInfos);
                break;
            case VIEW_ORDER:
                mShareCarView.showSeekCar(mCurrentOrderInfo);
                pageOutEvent(2);
                LogUtil.d("---进入找车界面---");
                WMAnalyticsUtils.onPageInEvent("6002");
                mCurrentPageinType = 2;
                // Clears the order's delay flag each time the seek view is shown.
                mCurrentOrderInfo.getOrderInfo().setDelay(false);
                break;
            case VIEW_USE:
                pageOutEvent(3);
                // Page-in is logged only when coming from another page, so repeated redraws in use
                // mode count once.
                if (mCurrentPageinType != 3) {
                    LogUtil.d("---进入用车界面---");
                    WMAnalyticsUtils.onPageInEvent("6003");
                }
                mCurrentPageinType = 3;
                mShareCarView.showUseCar(mCurrentOrderInfo);

                break;
        }
    }

    @Override
    public void commitShareOrder(Result<CreatShareOrderInfo> mData) {
        // A Bluetooth warning is shown but does not block. The new order is fetched by its id to
        // fill the order views.
        if (!mTravelBleUtils.isBleEnabled()) {
            mTravelBleUtils.showBluetoothDialog("蓝牙未开启", "您需要开启蓝牙才能开关车门");
        }
        mPresenter.httpGetShareOrderInfo(mData.getData().orderId, true);
    }

    @Override
    public void httpGetShareOrderInfo() {
        if (mCurrentOrderInfo != null) {
            mPresenter.httpGetShareOrderInfo(mCurrentOrderInfo.getOrderInfo().getId(), true);
        }
    }

    @Override
    public void setCurrentOrderInfo(ShareOrderInfo currentOrderInfo) {
        this.mCurrentOrderInfo = currentOrderInfo;
        refreshUIByCurrentOrderStatus();
        if (currentOrderInfo.getOrderInfo().isToBLECtrl()) {
            isSeekLock = true;
            mEX5ControlType = 1;
            checkAuth(false);
        }
        currentOrderInfo.getOrderInfo().setToBLECtrl(false);
    }

    @Override
    public void showDefauitView() {
        // Returns to the default panel and the search view with no order.
        mShareCarView.showDefaultView();
        mCurrentOrderInfo = null;
        refreshUIByModel(VIEW_SEARCH_NORMAL);
    }

    @Override
    public void showSelectCarView(List<ShareVehicleInfo> mDatas) {
        // Takes the presenter's list as the new reference. Analytics describe the first vehicle
        // and the count, and then mVehiclePosition selects the point that was requested.
        this.mShareVehicleInfos = mDatas;
        if (mShareVehicleInfos.size() > 0) {
            Map<String, String> map = new HashMap<>();
            map.put("Opening service", "01");
            map.put("distance", mShareVehicleInfos.get(0).distance);
            map.put("Station", mShareVehicleInfos.get(0).bno);
            map.put("Mileage", mShareVehicleInfos.get(0).lastMileage);
            map.put("car ID", mShareVehicleInfos.get(0).sn);
            map.put("Vehicle number", mShareVehicleInfos.size() + "");
            WMAnalyticsUtils.onEvent("6001004", map);
        }
        refreshUIByModel(VIEW_SELECTED_CAR, mVehiclePosition);
        isNowStart = false;
    }

    @Override
    public void showUseCarView(ShareOrderInfo mShareOrderInfo) {
        // Updates only the bottom panel; the map is left as it is.
        mCurrentOrderInfo = mShareOrderInfo;
        refreshBottomView(VIEW_USE);
    }

    @Override
    public void responseGetShareOrderInfo(ApplicationInitInfo mApplicationInitInfo) {

        // Only an open order of type "05" is handled. Status 0 or 1 fetches the full order. Status
        // 2 with an id stores the unpaid state, so the search view shows the unpaid banner. Any
        // other case shows plain search.
        if ("1".equals(mApplicationInitInfo.isOrder) && "05".equals(mApplicationInitInfo.orderType)) {
            if ("0".equals(mApplicationInitInfo.orderStatus) || "1".equals(mApplicationInitInfo.orderStatus)) {
                mPresenter.httpGetShareOrderInfo(mApplicationInitInfo.orderId, true);
            } else if ("2".equals(mApplicationInitInfo.orderStatus)) {
                if ("2".equals(mApplicationInitInfo.orderStatus) && !TextUtils.isEmpty(mApplicationInitInfo.orderId)) {
                    ORDER_SHARE_NO_PAY = true;
                    this.shareNoPayOrderId = mApplicationInitInfo.orderId;
                }
                refreshUIByModel(0);
            } else {
                LogUtil.e("读取分时订单信息成功 订单状态不处理 -->");
                refreshUIByModel(0);
            }
        } else {
            refreshUIByModel(VIEW_SEARCH_NORMAL);
            LogUtil.e("没有分时订单需要处理 -->");
        }
    }

    @Override
    public void finishShareOrder(FinishShareOrderInfo mFinishShareOrderInfo) {
        // Returns to search first. A zero fee only shows a notice. A fee with a valid order id
        // refetches that order so it can move into payment.
        refreshUIByModel(VIEW_SEARCH_NORMAL);
        if (!mFinishShareOrderInfo.hasPay) {
            //无需支付
            mActivity.showDialogTips("费用为0 无需支付");
            return;
        }
        //需要支付 去支付
        if (StringUtils.isEmpty(mFinishShareOrderInfo.orderId)) {
            mActivity.showDialogTips("订单id错误 请检查");
            return;
        }
        mPresenter.httpGetShareOrderInfo(mFinishShareOrderInfo.orderId, true);
    }

    @Override
    public void retPrice(RetOrderInfo mRetOrderInfo) {
        this.mRetOrderInfo = mRetOrderInfo;
    }

    @Override
    public void checkVehStatus(QueryVechicleInfo MQueryVechicleInfo) {

    }

    @Override
    public void checkVehClose(CheckVehCloseInfo MCheckVehCloseInfo) {
        // Closed and Bluetooth on: opens the confirm-return screen with the order and vehicle
        // identifiers. That screen's ShareFinishOrderEvent then ends the order here.
        if (MCheckVehCloseInfo.isClose == 0 && mTravelBleUtils.isBleEnabled()) {
            ARouter.getInstance().build("/share/ConfirmFinishOrderActivity")
                    .withString("orderId", mCurrentOrderInfo.getOrderInfo().getId())
                    .withString("aopid", mCurrentOrderInfo.getOrderVehicleInfo().getAopId())
                    .withString("vin", mCurrentOrderInfo.getOrderVehicleInfo().getVin())
                    .withString("deviceID", mCurrentOrderInfo.getOrderVehicleInfo().getDeviceId())
                    .withString("authCode", mCurrentOrderInfo.getOrderVehicleInfo().getAuthCode())
                    .withBoolean("orderType", false)
                    .navigation();
            return;
        }

        // Otherwise, a dialog shows the server's message, replaced by a Bluetooth-off notice when
        // the car is closed but Bluetooth is off. Nothing is shown if the activity is finishing.
        if (mActivity.isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_auth_info_finish_order2, null);
        TextView title = (TextView) view.findViewById(R.id.tv_veh_status);
        title.setText(MCheckVehCloseInfo.getMsg() + "");
        if (MCheckVehCloseInfo.isClose == 0 && !mTravelBleUtils.isBleEnabled()) {
            title.setText("未开启手机蓝牙");
        }
        CommonDialogUtil.showCustomNoTitleAndCancelDialog(activity, view, getString(R.string.wm_know));
    }

    @Override
    public void showCurrentCarPoint() {
        if (mBaiduMap == null) {
            return;
        }
        mBaiduMap.clear();
        currentPickPointList.clear();
        currentPickPointList.addAll(DataUtil.getShareVehiclePointList());
        if (currentPickPointList.size() > 0) {
            for (int i = 0; i < currentPickPointList.size(); i++) {
                addMarker(i, currentPickPointList.get(i), true);
            }
        }
    }

    @Override
    public void setReturnCarPoint(List<ShareVehiclePointInfo> mData) {
        // The presenter's list replaces the field, and VIEW_USE is redrawn with no return point
        // selected.
        currentReturnPointList.clear();
        currentReturnPointList = mData;
        refreshUIByModel(VIEW_USE);

    }

    public void addMarker(int index, ShareVehiclePointInfo pointInfo, boolean isSeekCar) {
        if (mBaiduMap == null) {
            return;
        }
        MarkerOptions markerOptions = new MarkerOptions();
        // Anchor (0.5, 1.0) puts the pin's bottom centre on the coordinate. Pick-up markers show
        // the free count, and return markers pass -1. The "pos" bundle is what
        // mMarkerClickListener reads to find the point.
        markerOptions.flat(true);
        markerOptions.anchor(0.5f, 1.0f);
        if (isSeekCar) {
            markerOptions.icon(InfoWindowUtil.getNoClickMarker(mActivity, pointInfo.freeCount, pointInfo.isInside == 1));
        } else {
            markerOptions.icon(InfoWindowUtil.getNoClickMarker(mActivity, -1, pointInfo.isInside == 1));
        }
        markerOptions.position(new LatLng(pointInfo.lat, pointInfo.lng));
        Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);
        Bundle b = new Bundle();
        b.putInt("pos", index);
        marker.setExtraInfo(b);
    }

    //选中网点时地图上显示的详情窗口
    private View view = null;

    public void addTerminalMarker(ShareVehiclePointInfo pointInfo, boolean isSeekCar) {
        if (mBaiduMap == null) {
            return;
        }
        if (view != null) {
            mBaiduMap.hideInfoWindow();
            view = null;
        }
        LatLng pt = new LatLng(pointInfo.lat, pointInfo.lng);
        // Uses the walking-route length when known, otherwise the straight line from the cached
        // location. Over 1000 m shows kilometres with one decimal (2345 becomes "2.3公里"). Up to
        // 1000 shows whole metres (850.4 becomes "850米"), and zero or less shows "0米".
        if (mRouteDistance == -1) {
            mRouteDistance = DistanceUtil.getDistance(new LatLng(DataUtil.getLocInfo().lat,DataUtil.getLocInfo().lng), pt);
        }
        String mDistance;
        if (mRouteDistance > 0) {
            if (mRouteDistance > 1000) {
                mDistance = String.format("%.1f", mRouteDistance / 1000) + "公里";
            } else {
                mDistance = String.format("%.0f", mRouteDistance) + "米";
            }
        } else {
            mDistance = "0米";
        }
        if (isSeekCar) {
            view = InfoWindowUtil.getPressedMarker(activity, pointInfo.freeCount, mDistance, pointInfo.isInside == 1);
        } else {
            view = InfoWindowUtil.getPressedMarker(activity, -1, mDistance, pointInfo.isInside == 1);
        }

        InfoWindow mInfoWindow = new InfoWindow(view, pt, 0);
        // 显示InfoWindow
        if (mBaiduMap == null) {
            return;
        }
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    private void showOrderTimeFinish() {

        // Time-up closes any cancel dialog and drops back to search.
        if (orderCancelDialog != null && orderCancelDialog.isShowing()) {
            orderCancelDialog.dismiss();
        }
        refreshUIByModel(VIEW_SEARCH_NORMAL);
    }

    private void showOrderTimeDelayedDialog() {

        // A pending cancel dialog is closed first. Without an order a toast appears, and with no
        // delays left nothing is shown. Confirming asks the presenter to extend the pick-up time.
        if (orderCancelDialog != null && orderCancelDialog.isShowing()) {
            orderCancelDialog.dismiss();
        }
        if (this.mCurrentOrderInfo == null) {
            showToast(R.string.server_date_error);
            return;
        }
        if (this.mCurrentOrderInfo.getSurplusDelayNum() == 0) {
            return;
        }
        orderTimeDelayedDialog = CommonDialogUtil.showDialog(activity, "延时通知", String.format("找车时间马上结束，是否延时至%d分钟？", Integer.valueOf(ShareConstants.orderDelayedTime)),
                "延时", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.httpDelayTakeVehicle();
                    }
                }, null);
    }

    @Override
    public void clearMapView() {
        if (mBaiduMap != null) {
            // Replaces both listeners with ClearMapListener and sets mBaiduMap to null, so later
            // draw calls return early. It also stops the ad timer, presenter subscriptions and the
            // top and bottom views.
            mBaiduMap.setOnMapClickListener(new ClearMapListener());
            mBaiduMap.setOnMarkerClickListener(new ClearMapListener());
            mBaiduMap.clear();
            mBaiduMap = null;
            LogUtil.e("分时地图 清理成功 -->");
        } else {
            LogUtil.e("分时地图 清理异常 -->");
        }

        finishAdvert();
        mPresenter.cleanSubscribe();
        mShareTopView.removeViews();
        mShareCarView.closeOtherCarView();
    }

    @Override
    public void onNaviClickListener(View view, String lat, String lon) {
        Map<String, String> map = new HashMap<>();
        int id = view.getId();
        if (id == R.id.btn_baidu) {
            map.put("pop up", "01");
            if (mCurrentViewModel == VIEW_SELECTED_CAR) {
                WMAnalyticsUtils.onEvent("06001005", map);
                NaviUtils.goToBaiduMap(activity, lat, lon, "2");
            } else if (mCurrentViewModel == VIEW_ORDER) {
                NaviUtils.goToBaiduMap(activity, lat, lon, "2");
            } else if (mCurrentViewModel == VIEW_USE) {
                WMAnalyticsUtils.onEvent("06002001", map);
                NaviUtils.goToBaiduMap(activity, lat, lon, "0");
            } else {
                NaviUtils.goToBaiduMap(activity, lat, lon, "0");
            }
        } else if (id == R.id.btn_gaode) {
            map.put("pop up", "03");
            if (mCurrentViewModel == VIEW_SELECTED_CAR) {
                WMAnalyticsUtils.onEvent("6001005", map);
                NaviUtils.goToGaoDeMap(activity, lat, lon, "2");
            } else if (mCurrentViewModel == VIEW_ORDER) {
                NaviUtils.goToGaoDeMap(activity, lat, lon, "2");
            } else if (mCurrentViewModel == VIEW_USE) {
                WMAnalyticsUtils.onEvent("6002001", map);
                NaviUtils.goToGaoDeMap(activity, lat, lon, "0");
            } else {
                NaviUtils.goToGaoDeMap(activity, lat, lon, "0");
            }
        } else if (id == R.id.btn_tencent) {
            map.put("pop up", "04");
            if (mCurrentViewModel == VIEW_SELECTED_CAR) {
                WMAnalyticsUtils.onEvent("6001005", map);
                NaviUtils.goToTencentMap(activity, lat, lon, "2");
            } else if (mCurrentViewModel == VIEW_ORDER) {
                NaviUtils.goToTencentMap(activity, lat, lon, "2");
            } else if (mCurrentViewModel == VIEW_USE) {
                WMAnalyticsUtils.onEvent("6002001", map);
                NaviUtils.goToTencentMap(activity, lat, lon, "0");
            } else {
                NaviUtils.goToTencentMap(activity, lat, lon, "0");
            }
        }
    }


    BaiduMap.OnMapClickListener mMapClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // Tapping the map in selected mode drops the selection and returns to search without
            // moving the camera.
            if (mCurrentViewModel == VIEW_SELECTED_CAR) {
                refreshUIByModel(VIEW_SEARCH_NORMAL, -1, TYPE_CLICK_MAP);
            } else if (mCurrentViewModel == VIEW_USE) {
                // In use mode, a tap clears the return-point selection. If the return page (4) was
                // active, refreshBottomView logs its page-out and a new use-page entry.
                refreshUIByModel(VIEW_USE, -1, TYPE_CLICK_MAP);
                mCurrentPageinType = VIEW_USE;
            }
        }

        @Override
        public void onMapPoiClick(MapPoi mapPoi) {

        }
    };
    BaiduMap.OnMarkerClickListener mMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Markers without a "pos" extra are ignored. This listener returns false on every
            // path.
            isNowStart = false;
            Bundle b = marker.getExtraInfo();
            int pos = -1;
            if (b != null) {
                if (marker.getExtraInfo().get("pos") != null) {
                    pos = (Integer) marker.getExtraInfo().get("pos");
                } else {
                    return false;
                }
            } else {
                return false;
            }
            if (mCurrentViewModel == VIEW_SEARCH_NORMAL || mCurrentViewModel == VIEW_SELECTED_CAR) {
                // In the pick-up modes, a point with no free car only shows a toast. Otherwise its
                // vehicle list is requested, and showSelectCarView selects the point.
                if (currentPickPointList.get(pos).freeCount <= 0) {
                    showToast(mActivity.getResources().getString(R.string.share_tips_point_no_car));
                    return false;
                }
                isNowStart = false;
                mVehiclePosition = pos;
                String bno = currentPickPointList.get(pos).bno;
                mPresenter.httpGetVehicleListInfo(bno);
                WMAnalyticsUtils.onEvent("06001002");
            } else if (mCurrentViewModel == VIEW_USE) {
                // In use mode, a return point is selected only when the index is inside the
                // current list.
                if (currentReturnPointList.size() > pos) {
                    refreshUIByModel(VIEW_USE, pos);
                }
            }
            return false;
        }
    };
    /**
     * Walking-route length in metres. -1 means unknown and makes addTerminalMarker fall back to
     * straight-line distance; it is reset whenever the info window is hidden.
     */
    private double mRouteDistance = -1;
    /**
     * Created on first use and reused. Each search sets a new listener so the callback sees that
     * call's point.
     */
    private RoutePlanSearch mRouteSearch = null;

    public void cleanGoSearchRoute() {
        // A null point only hides the current info window and resets the distance; no search is
        // made.
        goSearchRoute(null, false);
    }

    public void goSearchRoute(final ShareVehiclePointInfo mPointInfo, final boolean isSeekCar) {
        if (view != null) {
            mRouteDistance = -1;
            mBaiduMap.hideInfoWindow();
            view = null;
        }
        if (mPointInfo == null) {
            return;
        }
        if (mRouteSearch == null) {
            mRouteSearch = RoutePlanSearch.newInstance();
        }
        mRouteSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result) {
                mActivity.closeDialog();
                // A null result or any error code shows the "not found" toast and leaves the map
                // without a route.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    //检索无数据
                    mActivity.showToast("抱歉，未找到结果");
                    return;
                }
                if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                    //起终点或途经点地址有岐义
                    mActivity.showToast("路径规划失败");
                    return;
                }
                if (mBaiduMap == null) {
                    return;
                }
                WalkingRouteOverlay overlay = null;
                // The overlay is chosen by the mode at callback time, not at request time. In use
                // mode, a drawn route also marks the return page for analytics. Other modes draw
                // nothing.
                switch (mCurrentViewModel) {
                    case VIEW_SELECTED_CAR:
                        overlay = new WMShareWalkingRouteOverlay(mBaiduMap);
                        break;
                    case VIEW_ORDER:
                        overlay = new WMShareWalkingRouteOverlay(mBaiduMap);
                        break;
                    case VIEW_USE:
                        pageOutEvent(4);
                        LogUtil.d("---进入还车界面---");
                        WMAnalyticsUtils.onPageInEvent("6004");
                        mCurrentPageinType = VIEW_RETURN;
                        overlay = new WMShareWalkingRouteOverlay(mBaiduMap);
                        break;
                }
                if (overlay == null) {
                    return;
                }
                // The overlay becomes the marker-click listener, replacing mMarkerClickListener on
                // the map.
                mBaiduMap.setOnMarkerClickListener(overlay);
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
                // The route length is stored before addTerminalMarker so the window shows walking
                // distance instead of straight-line distance.
                mRouteDistance = overlay.getRouteDistance();
                addTerminalMarker(mPointInfo, isSeekCar);
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {


            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {


            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        });
        // Walks from the cached user location to the point.
        PlanNode stNode = PlanNode.withLocation(new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng));
        PlanNode enNode = PlanNode.withLocation(new LatLng(mPointInfo.lat, mPointInfo.lng));
        mRouteSearch.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(enNode));
    }

    Disposable mAdvertDisposable;

    public void getAdvertInfo() {
        finishAdvert();
        // Cancels any earlier timer, then ticks at once and every two minutes on the main thread.
        // A tick acts only with no order, MainActivity on top and the search view, and it skips
        // ads while an order is unpaid. Errors end the timer silently.
        Observable.interval(0, 2, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mAdvertDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (mCurrentOrderInfo == null && mActivity.isMainActivityTop() && mCurrentViewModel == 0) {
                            mPresenter.queryAggregateByCity();
                            if (!ORDER_SHARE_NO_PAY) {
                                mPresenter.getAdvertInfo();//广告
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void finishAdvert() {
        // Safe to call repeatedly; an already disposed timer is left alone.
        if (mAdvertDisposable != null && !mAdvertDisposable.isDisposed()) {
            mAdvertDisposable.dispose();
        }
    }

    /**
     * 地图移动到当前定位点
     */
    @Override
    public void setAnimateMapStatus() {
        // Does nothing without a map or location permission; otherwise it pans to the cached
        // location and keeps the zoom.
        if (mBaiduMap == null) {
            return;
        }
        boolean b = PermissionRequestUtils.checkLocationPermission(activity);
        if (!b) {
            return;
        }
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng)));
    }

    public void initLimitDetails() {
        // Shows the return-car rules in a popup.
        View view = LayoutInflater.from(activity).inflate(R.layout.share_dialog_limit_details, null);
        WMCommonDialogUtil.showPopupWindow(activity, view, getResources().getString(R.string.wm_dialog_limit_details)).show();
    }

    @Override
    public void showDialog() {
        mActivity.showDialog();
    }

    @Override
    public void closeDialog() {
        mActivity.closeDialog();
    }

    @Override
    public void showOnFailedToast() {
        showToast(R.string.http_no_net_tip);
    }

    /**
     * EX5蓝牙
     */
    private int mEX5ControlType;// 1  开锁  2 关锁
    private boolean isSeekLock = false;//标记是否是找车后立即开锁


    /**
     * 权限回调
     */
    private void initPermissionRequest() {
        // Used when bleControllCar has to ask for Bluetooth permission. On success it sends the
        // command for mEX5ControlType with the current order's vehicle data and this phone's
        // device id. On failure it closes the progress dialog and offers the settings screen.
        permissionRequestUtils = new PermissionRequestUtils(getActivity(), new PermissionRequestUtils.PermissionCallback() {
            @Override
            public void onSuccessful() {
                mTravelBleUtils.controllCar(mEX5ControlType, mCurrentOrderInfo.getOrderVehicleInfo().getVin(),
                        mCurrentOrderInfo.getOrderVehicleInfo().getAopId(), WMCarControlManager.getInstance().getDeviceId(),
                        mCurrentOrderInfo.getOrderVehicleInfo().getAuthCode());
            }

            @Override
            public void onFailure(int requestCode, boolean isDenied) {
                closeDialog();
                noPermissionTips();
            }
        });
    }

    private boolean isControlFinishOrder = false;//是否点击了结束订单之后
    /**
     * Results can arrive off the main thread, so toasts and dialogs are posted with runOnUiThread.
     * Analytics choose the event by command type, whether it was the post-reservation unlock, and
     * whether the return page is active.
     */
    TravelBleUtils.BleCallback EX5BleCallback = new TravelBleUtils.BleCallback() {

        @Override
        public void onBleSwitch(boolean isOpen) {

        }

        @Override
        public void onBleFail(String errorCode) {
            isControlFinishOrder = false;
            closeDialog();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeDialog();
                    mTravelBleUtils.errorShowToast(errorCode);
                }
            });
            // 0 is the field's value before any command is chosen, so no analytics event is
            // logged.
            if (mEX5ControlType == 0) {
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("Unlock", "02");
            if (mEX5ControlType == 1) {
                if (isSeekLock) {
                    WMAnalyticsUtils.onEvent("6002003", map);
                } else if (mCurrentPageinType == 4) {
                    WMAnalyticsUtils.onEvent("6004003", map);
                } else {
                    WMAnalyticsUtils.onEvent("6003002", map);
                }
            } else {
                if (mCurrentPageinType == 4) {
                    WMAnalyticsUtils.onEvent("6004004", map);
                } else {
                    WMAnalyticsUtils.onEvent("6003003", map);
                }
            }

        }

        @Override
        public void onBleSuccess(final int type) {
            closeDialog();
            Map<String, String> map = new HashMap<>();
            map.put("Unlock", "01");
            if (type == 1) {
                if (isSeekLock) {
                    WMAnalyticsUtils.onEvent("6002003", map);
                } else if (mCurrentPageinType == 4) {
                    WMAnalyticsUtils.onEvent("6004003", map);
                } else {
                    WMAnalyticsUtils.onEvent("6003002", map);
                }
            } else {
                if (mCurrentPageinType == 4) {
                    WMAnalyticsUtils.onEvent("6004004", map);
                } else {
                    WMAnalyticsUtils.onEvent("6003003", map);
                }
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeDialog();
                    String message = (type == 1 ? "开锁成功" : "关锁成功");
                    ToastUtil.showToast(message);
                    if (type == 1) {
                        // After an unlock, an extra tip is shown through TravelBleUtils.
                        mTravelBleUtils.showUnlockTip(getActivity());
                    }
                    if (type == 2) {
                        if (isControlFinishOrder) {
                        }
                    }
                    isControlFinishOrder = false;
                }
            });
        }

        @Override
        public void onInitSuccess() {

        }


    };

    public void checkAuth(boolean isReturnCar) {
        // 确保蓝牙回调已设置
        if (mTravelBleUtils.getBleCallBack() == null) {
            mTravelBleUtils.initBleCallback(EX5BleCallback);
        }
        if (!mTravelBleUtils.isBleEnabled()) {
            String message;
            String title;
            if (isReturnCar) {
                message = "还车需要打开手机蓝牙功能";
                title = "还车失败";
            } else {
                message = (mEX5ControlType == 1 ? "开锁需要打开手机蓝牙功能" : "关锁需要打开手机蓝牙功能");
                title = (mEX5ControlType == 1 ? "开锁失败" : "关锁失败");
            }
            mTravelBleUtils.showBluetoothDialog(title, message);
            return;
        }
        showDialog();
        if (!mTravelBleUtils.isSecurityEnvInitialized(mCurrentOrderInfo.getOrderVehicleInfo().getAopId())
                || !mCurrentOrderInfo.getOrderVehicleInfo().getDeviceId().equals(WMCarControlManager.getInstance().getDeviceId())) {
            // The request is added to the activity's subscriptions; errors close the progress
            // dialog and show the message.
            mActivity.addSubscribe(ShareApi.getInstance().refreshAuth(mCurrentOrderInfo.getOrderInfo().getId(), WMCarControlManager.getInstance().getDeviceId())
                    .compose(RxUtil.<Result<RefreshAuthModel>>rxSchedulerHelper())
                    .compose(RxUtil.<RefreshAuthModel>handleResult())
                    .subscribeWith(new CommonSubscriber<RefreshAuthModel>() {

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            closeDialog();
                            ToastUtil.showToast(t.getMessage());
                        }

                        @Override
                        public void onNext(RefreshAuthModel model) {
                            if (model != null) {
                                // New credentials are written into the current order, so later
                                // commands skip the refresh while the device id still matches.
                                mCurrentOrderInfo.getOrderVehicleInfo().setAuthCode(model.getAuthCode());
                                mCurrentOrderInfo.getOrderVehicleInfo().setAopId(model.getAopId());
                                mCurrentOrderInfo.getOrderVehicleInfo().setDeviceId(model.getDeviceId());
                                mCurrentOrderInfo.getOrderVehicleInfo().setVin(model.getVin());
                                bleControllCar();
                            } else {
                                closeDialog();
                                ToastUtil.showToast("数据错误");
                            }
                        }
                    }));
        } else {
            bleControllCar();
        }
    }

    // ble控制车辆
    public void bleControllCar() {
        // The command is sent here only when this check returns true; otherwise the callback built
        // in initPermissionRequest carries the same command on its success path.
        if (permissionRequestUtils.requestBleSdkPermission()) {
            mTravelBleUtils.controllCar(mEX5ControlType, mCurrentOrderInfo.getOrderVehicleInfo().getVin(),
                    mCurrentOrderInfo.getOrderVehicleInfo().getAopId(), WMCarControlManager.getInstance().getDeviceId(),
                    mCurrentOrderInfo.getOrderVehicleInfo().getAuthCode());
        }
    }

    // 无sdk使用权限
    private void noPermissionTips() {
        // Explains that the Bluetooth SDK needs location permission and offers to open the
        // settings screen.
        CommonDialogUtil.showCustomDialog(getActivity(), getString(R.string.wm_tip), getString(R.string.travel_permission_location_fail_hint), getString(R.string.wm_go_setting), getString(R.string.wm_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionRequestUtils.gotoPermissionSetting(getActivity());
                    }
                }, null);
    }

    /**
     * 统计页面跳出事件
     *
     * @param targetPage 目标跳转页面
     */
    private void pageOutEvent(int targetPage) {
        // Logs page-out for the current page unless the target is the same page. For example,
        // current 3 with target 4 logs "6003", and current 3 with target 3 logs nothing. Any page
        // other than 2, 3 or 4 logs nothing.
        switch (mCurrentPageinType) {
            case 2:
                if (targetPage == 2) {
                    return;
                }
                LogUtil.d("---离开找车界面---");
                WMAnalyticsUtils.onPageOutEvent("6002");
                break;
            case 3:
                if (targetPage == 3) {
                    return;
                }
                LogUtil.d("---离开用车界面---");
                WMAnalyticsUtils.onPageOutEvent("6003");
                break;
            case 4:
                if (targetPage == 4) {
                    return;
                }
                LogUtil.d("---离开还车界面---");
                WMAnalyticsUtils.onPageOutEvent("6004");
                break;
        }
    }
}
