/*
 * Runs the car-rental home tab, which has two sides flipped by a FrontAndBackView. One side is a
 * reservation form where the user picks take and return cities, branches or door addresses, and
 * times. The other is an on-demand panel on a Baidu map for finding, starting, locking, returning
 * and renewing an immediate-use car. Form changes pass through the init*UI and picker-building
 * helpers; checkSelectCar then validates them and sends a TravelOrderParameterBean to the car
 * selection page. The map side reacts to EventBus events from the bottom view, the map utility and
 * push messages, and httpGetImmediateOrderInfo fills mImmediateOrderInfo, which the Bluetooth path
 * (checkAuth, getBLEAuth, bleControllCar, bleCallback) reads. Network calls are RxJava
 * subscriptions handed to the hosting MainActivity through addSubscribe.
 */
package com.selrelor.travel.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.component.BannerImageLoader;
import com.selrelor.dayango.pojo.AdInfo;
import com.selrelor.dayango.pojo.ApplicationInitInfo;
import com.selrelor.dayango.pojo.AuthVehicleListInfo;
import com.selrelor.dayango.pojo.AuthVehiclePointInfo;
import com.selrelor.dayango.pojo.OrderInfo;
import com.selrelor.dayango.pojo.ThemeInfo;
import com.selrelor.dayango.pojo.event.ImmediateOrderFinishEvent;
import com.selrelor.dayango.pojo.event.LoginEvent;
import com.selrelor.dayango.pojo.event.RenewPushEvent;
import com.selrelor.dayango.pojo.event.RenewUpdateOrderEvent;
import com.selrelor.dayango.pojo.event.StartImmediateOrder;
import com.selrelor.dayango.pojo.event.UpdateOrderTipEvent;
import com.selrelor.dayango.pojo.event.UpdateUserInfoUIEvent;
import com.selrelor.dayango.skin.ISkinChange;
import com.selrelor.dayango.skin.SkinImageLoader;
import com.selrelor.dayango.skin.SkinManager;
import com.selrelor.dayango.ui.activity.MainActivity;
import com.selrelor.dayango.ui.base.BaseMapFragment;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.HomeTopOrderView;
import com.selrelor.dayango.ui.view.Loadingdialog;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataTransformUtil;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.dayango.util.PermissionRequestUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ScreenUtils;
import com.selrelor.dayango.util.SpanUtils;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.util.TravelBleUtils;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.drive.util.RxTimerUtil;
import com.selrelor.netcar.api.NetCarApi;
import com.selrelor.netcar.entity.CheckCityOpen;
import com.selrelor.share.ui.view.ShareTopView;
import com.selrelor.travel.api.TravelApi;
import com.selrelor.travel.model.ImmediateCarListInfo;
import com.selrelor.travel.model.ImmediateCheckOverStopBean;
import com.selrelor.travel.model.ImmediateCheckReturnPreBean;
import com.selrelor.travel.model.ImmediateNetPointInfo;
import com.selrelor.travel.model.ImmediateParamBean;
import com.selrelor.travel.model.ImmediateSearchEvent;
import com.selrelor.travel.model.MinLeaseTerm;
import com.selrelor.travel.model.OrderCancelMoney;
import com.selrelor.travel.model.RefreshAuthModel;
import com.selrelor.travel.model.TravelCityBean;
import com.selrelor.travel.model.TravelOrderParameterBean;
import com.selrelor.travel.ui.activity.CarOverallActivity;
import com.selrelor.travel.ui.event.ImmediateBottomViewEvent;
import com.selrelor.travel.ui.event.ImmediateMainUpdateUIEvent;
import com.selrelor.travel.ui.event.ImmediateSearchClickEvent;
import com.selrelor.travel.ui.event.OnActivityForResultEvent;
import com.selrelor.travel.ui.view.FrontAndBackView;
import com.selrelor.travel.ui.view.ImmediateBottomView;
import com.selrelor.travel.util.ImmediateCarListHelper;
import com.selrelor.travel.util.ImmediateMainMapUtil;
import com.view.dialog.CommonDialog;
import com.view.dialog.CommonDialogUtil;
import com.weldaren.security.WMCarControlManager;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import ezy.ui.layout.LoadingLayout;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Both time pickers report to onTimeSelect, which tells take from return by the view passed to
 * show(). The fragment is also the click listener for every form control wired in initTravelView.
 */
public class TravelFragment extends BaseMapFragment implements ISkinChange, View.OnClickListener, OnTimeSelectListener {

    /**
     * Set in onAttach by casting the host, so the fragment can only live inside MainActivity. It
     * owns the Rx subscriptions through addSubscribe and is the context for toasts, dialogs and
     * navigation.
     */
    private MainActivity mContext;
    private LoadingLayout loadingLayout;
    private Banner banner;
    private TextView tvTakeCity;
    private TextView tvReturnCity;
    private TextView tvTakeAddress;
    private TextView tvReturnAddress;
    private TextView tvTakeAddressHint;
    private TextView tvReturnAddressHint;
    private TextView tvDoorDelivery;
    private TextView tvDoorPick;
    private LinearLayout llOrder;
    private LinearLayout llTakeTime;
    private LinearLayout llReturnTime;
    private TextView tvTakeDate;
    private TextView tvTakeTime;
    private TextView tvReturnDate;
    private TextView tvReturnTime;
    private TextView tvTimeHint;
    private RelativeLayout rlTimeHint;
    private TextView tvTimeInterval;
    private TextView tvSelectCar;

    /**
     * Passed when opening the branch and door-address pages. onActivityResult treats
     * REQUEST_CODE_SELECT_ADDRESS_TAKE as the take side and any other request code as the return
     * side.
     */
    private final int REQUEST_CODE_SELECT_ADDRESS_TAKE = 1;     // 选择取车
    private final int REQUEST_CODE_SELECT_ADDRESS_RETURN = 2;   // 选择还车


    /**
     * Both times are epoch milliseconds. The return time is reset to take plus one day whenever
     * the take time changes, and checkTime rejects a return less than one hour after the take
     * time.
     */
    private long mSelectedTakeTime; //已经选择的起始时间
    private long mSelectedReturnTime;
    /**
     * Replaced wholesale on each ad response. The banner and vImmediateTopView.showAdvertisement
     * both read this same list.
     */
    private List<AdInfo> mDatas = new ArrayList<>();
    /**
     * Replaced by getTravelCitys. It feeds the city picker, the joined city names sent to the
     * search page, and the cityList extra of both selection pages.
     */
    private List<TravelCityBean> mCitiesList = new ArrayList<>();
    /**
     * Rebuilt by initStartTimePicker and initReturnTimePicker whenever branch opening hours or the
     * take time change. This way show() always uses the latest range and hour filter.
     */
    private TimePickerView pvTake;
    private TimePickerView pvReturn;
    //选择的取车城市.
    private TravelCityBean mSelectTakeCity;

    //选择的还车城市.
    private TravelCityBean mSelectReturnCity;

    //选择的取车网点.
    private AuthVehiclePointInfo mTakeBranch;

    //选择的还车网点.
    private AuthVehiclePointInfo mReturnBranch;

    // 选择的上门送车地址
    private AuthVehiclePointInfo mDoorTakeBranch;

    //选择的上门取车地址
    private AuthVehiclePointInfo mDoorReturnBranch;

    /**
     * Written only by toReturnCarActivity, from the order's vehicle JSON, to supply the plate
     * number extra.
     */
    private AuthVehicleListInfo mVehicleListInfo;

    // 当前选中的网点
    private ImmediateNetPointInfo mSelectNetPointInfo = null;

    private FrameLayout flAdView;
    private ImmediateBottomView ibvBottomView;
    private RelativeLayout rlImmediate;
    private ShareTopView vImmediateTopView;
    /**
     * Created once in initMap, which runs from initFragmentView. Handlers that call it directly,
     * such as clickMap, the reset paths and queryByCity for an already-open city, depend on that
     * having happened.
     */
    private ImmediateMainMapUtil mMapUtil;
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    /**
     * Created on the first net-point marker tap. Its item-click listener clears the selected point
     * in the fragment and on the map.
     */
    private ImmediateCarListHelper carListHelper;
    /**
     * Branch number of the chosen return point for an in-use immediate order. It is set from a
     * marker tap in return mode or from the order's branch model, and cleared on map taps and on
     * every order reset.
     */
    private String mImmediateReturnPointBno;
    /**
     * Current immediate order, or null when there is none. httpGetImmediateOrderInfo sets it and
     * copies the nested order id onto it so getOrderId works for renewals. The Bluetooth, payment
     * and return paths expect it to be set.
     */
    private OrderInfo mImmediateOrderInfo;

    private Loadingdialog loadingdialog;// 加载框
    private CommonDialog orderCancelDialog;
    // 即时订单取消提醒弹窗
    private CommonDialog ImmediateOrderCancelDialog;
    // 翻转动画view
    private FrontAndBackView faceAndBackView;
    private int cityIsOpenImmediate = -1; // 当前城市是否开通即时用车: -1 未查询, 0 未开通, 1 已开通
    private static final int FIND_CAR = 0;//鸣笛寻车
    private static final int LOCATION_CAR = 1;//闪灯定位
    private static final int VIEW_NO_OPINT = 0;
    private static final int VIEW_NO_ORDER = 1;
    private static final int VIEW_ORDER = 2;
    private static final int VIEW_USE = 3;
    private static int mCurrentViewModel = VIEW_NO_ORDER;
    /**
     * 1 means unlock and 2 means lock, as chosen by the "5_8" and "5_9" events and by
     * httpStartOrder. It is passed to the control and connect calls and selects the loading text
     * in checkAuth.
     */
    private int mControlCarType;
    private final String defaultTabName = "租车";
    private View rootView;
    /**
     * Built in initControlCarView. Its success callback issues the same Bluetooth control call as
     * bleControllCar, using mControlCarType as it is at that moment.
     */
    PermissionRequestUtils permissionRequestUtils;//授权类
    /**
     * Created in initControlCarView during onCreateView and set to null in onDestroy. Event
     * handlers call it directly, so they expect the view to have been created.
     */
    private TravelBleUtils mTraveBleUtils;
    /**
     * Refetches the current order only while the fragment is visible, so a hidden tab does no
     * order request on login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEvent event) {
        if (isVisible()) {
            httpGetTravelOrderInfo();
        }
    }

    /**
     * Runs on every user-info change: ads reload and the car list hides first. With no user it
     * applies the same reset as the no-order branch of httpGetTravelOrderInfo: it clears the
     * order, return point and banners, restores the default bottom view and ads, and reloads net
     * points. With a user it refetches orders when visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfoEvent(UpdateUserInfoUIEvent updateUserInfoEvent) {
        httpGetAdInfoByTravel();
        if (carListHelper != null) {
            carListHelper.hideWithAnim();
        }
        if (getCurrentUser() == null) {
            mImmediateOrderInfo = null;
            llOrder.removeAllViews();
            mImmediateReturnPointBno = null;
            ibvBottomView.showDefaultview();
            ibvBottomView.removePointVIew();
            vImmediateTopView.showAdvertisement(mDatas);
            if (isVisible()) {
                mMapUtil.startGetCarNetPointLogic(null);
            }
        } else {
            if (isVisible()) {
                httpGetTravelOrderInfo();
            }
        }
    }

    /**
     * Only order type "06" refreshes the order and may show a notice. A notice needs a cached
     * immediate order: push type "10" shows the unpaid-cancel notice and "12" the immediate-order
     * notice. Their button handlers do nothing further.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderTipEvent(UpdateOrderTipEvent event) {
        if ("06".equals(event.getOrderType())) {
            if (isVisible()) {
                httpGetTravelOrderInfo();

                if (mImmediateOrderInfo != null && event.getPushType().equals("10")) {
                    //订单未支付被取消的提示.
                    ImmediateOrderCancelDialog = CommonDialogUtil.showCustomNoCancelDialog(activity, getString(R.string.wm_order_cancel_notice), getString(R.string.wm_order_cancel_nopay_hint),
                            "知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                } else if (mImmediateOrderInfo != null && event.getPushType().equals("12")) {
                    //即时订单通知.
                    ImmediateOrderCancelDialog = CommonDialogUtil.showCustomNoCancelDialog(activity, getString(R.string.wm_notice), getString(R.string.wm_immediate_order_notice_hint),
                            "知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                }
            }
        }
        // Push types "11" and "12" tear down Bluetooth whatever the order type. So a "12" push for
        // a "06" order both shows the notice and disconnects.
        if (event.getPushType().equals("11")
                || event.getPushType().equals("12")) {
            //断开蓝牙连接
            LogUtil.m("断开蓝牙连接");
            // Cleared before bleDestroy so onBleFail stays silent until checkAuth sets the flag
            // again.
            isDisconnectBTShowToast = false;
            mTraveBleUtils.bleDestroy();
        }
    }

    /**
     * Replaces any earlier search marker with one at the chosen place, then recenters the map on
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchPlaceSelectMarker(ImmediateSearchEvent event) {
        mMapUtil.removeSearchMarker();
        mMapUtil.addSearchMarker(event.getLatLng(), R.drawable.icon_search_position);
        final MapStatusUpdate moveStatusUpdate = MapStatusUpdateFactory.newLatLng(event.getLatLng());
        // The camera move is posted 200 ms later on a main-thread Handler. If the fragment is no
        // longer added by then, the move is dropped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                mBaiduMap.animateMapStatus(moveStatusUpdate);
            }
        }, 200);
    }

    /**
     * Removes the search marker, then opens the search page with all open city names joined by
     * "、". For example, cities A, B and C give "A、B、C", and an empty list gives an empty string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchTopViewClickMarker(ImmediateSearchClickEvent event) {
        mMapUtil.removeSearchMarker();
        String openCity = "";
        if(mCitiesList!=null){
            for (int i = 0; i < mCitiesList.size(); i++) {
                TravelCityBean iter = mCitiesList.get(i);
                if (i == mCitiesList.size() - 1) {
                    openCity = openCity + iter.getName();
                } else {
                    openCity = openCity + iter.getName() + "、";
                }
            }
        }
        ARouter.getInstance().build("/travel/ImmediateSearchActivity").withString("open_city", openCity).navigation();
    }

    /**
     * The cast throws ClassCastException for any host other than MainActivity. EventBus stays
     * registered from here until onDestroy, so events also arrive while the tab is hidden.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (MainActivity) context;
        EventBus.getDefault().register(this);
    }

    /**
     * Drops the skin and EventBus registrations made in onCreateView and onAttach, and lets go of
     * the BLE helper reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        SkinManager.getInstance().unRegister(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mTraveBleUtils != null) {
            mTraveBleUtils = null;
        }
    }

    /**
     * The order matters. initTravelView builds the BLE helper and pickers and starts the ad and
     * city requests, and initImmediateView adds the top view. The flip view is created only then,
     * because it needs rlImmediate and loadingLayout found by those two methods.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.travel_fragment_home, container, false);
        initTravelView(rootView);
        initImmediateView(rootView);
        SkinManager.getInstance().register(this);
        faceAndBackView = new FrontAndBackView(getActivity(), rlImmediate, loadingLayout);
        faceAndBackView.setDuration(300);
        isOnCreateView = true;
        // Passing false only records whether the located city offers immediate use; no dialog or
        // map action follows. On the first call the flag is -1, so mMapUtil is not touched.
        queryByCity(false);
        return rootView;
    }

    /**
     * Looks up every form control and wires it to onClick. initControlCarView runs first because
     * it creates the BLE helper and permission handler that later events use.
     */
    private void initTravelView(View view) {
        initControlCarView();
        loadingdialog = new Loadingdialog(getActivity());
        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading);
        // Retry shows the loading state and repeats httpGetData. That either shows content and
        // refetches ads and cities, or shows the no-network error again.
        loadingLayout.setRetryListener(v -> {
            loadingLayout.showLoading();
            httpGetData();
        });
        banner = (Banner) view.findViewById(R.id.banner_ad);
        banner.setIndicatorGravity(7);

        tvTakeCity = (TextView) view.findViewById(R.id.tv_take_city);
        tvReturnCity = (TextView) view.findViewById(R.id.tv_return_city);
        tvTakeAddress = (TextView) view.findViewById(R.id.tv_take_address);
        tvReturnAddress = (TextView) view.findViewById(R.id.tv_return_address);
        tvTakeAddressHint = (TextView) view.findViewById(R.id.tv_take_hint);
        tvReturnAddressHint = (TextView) view.findViewById(R.id.tv_return_hint);
        tvDoorDelivery = (TextView) view.findViewById(R.id.tv_door_delivery);
        tvDoorPick = (TextView) view.findViewById(R.id.tv_door_pick);
        llOrder = (LinearLayout) view.findViewById(R.id.ll_order);
        llTakeTime = (LinearLayout) view.findViewById(R.id.ll_take_time);
        llReturnTime = (LinearLayout) view.findViewById(R.id.ll_return_time);
        tvTakeDate = (TextView) view.findViewById(R.id.tv_take_date);
        tvTakeTime = (TextView) view.findViewById(R.id.tv_take_time);
        tvReturnDate = (TextView) view.findViewById(R.id.tv_return_date);
        tvReturnTime = (TextView) view.findViewById(R.id.tv_return_time);
        tvTimeHint = (TextView) view.findViewById(R.id.tv_select_time_hint);
        rlTimeHint = (RelativeLayout) view.findViewById(R.id.rl_time_hint);
        tvTimeInterval = (TextView) view.findViewById(R.id.tv_time_interval);
        tvSelectCar = (TextView) view.findViewById(R.id.tv_select_car);

        tvDoorDelivery.setOnClickListener(this);
        tvDoorPick.setOnClickListener(this);
        llTakeTime.setOnClickListener(this);
        llReturnTime.setOnClickListener(this);
        tvSelectCar.setOnClickListener(this);
        tvTakeCity.setOnClickListener(this);
        tvReturnCity.setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.rl_take_address).setOnClickListener(this);
        view.findViewById(R.id.rl_return_address).setOnClickListener(this);
        view.findViewById(R.id.fl_immediate).setOnClickListener(this);

        // The take picker must be built first: it sets mSelectedTakeTime and mSelectedReturnTime,
        // which the return picker reads for its range and starting value.
        initStartTimePicker();
        // Initial return picker covers hours 0 to 23 without filtering, since no branch is chosen
        // yet.
        initReturnTimePicker(false, false, 0, 23);

        httpGetData();
    }

    private void initImmediateView(View view) {
        flAdView = (FrameLayout) view.findViewById(R.id.fl_ad_view);
        ibvBottomView = (ImmediateBottomView) view.findViewById(R.id.ibv_bottom_view);
        rlImmediate = (RelativeLayout) view.findViewById(R.id.rl_immediate);

        if (mImmediateOrderInfo == null) {
            mImmediateReturnPointBno = null;
        }
        vImmediateTopView = new ShareTopView(activity);
        flAdView.addView(vImmediateTopView);
    }

    @Override
    public void changeSkin(ThemeInfo.NewUIBean.AndroidBean themeInfo, boolean refreshMarker) {
        SkinImageLoader.loadSkinUrl(activity, tvSelectCar, themeInfo.getHome_travel_useCar_normal(), R.drawable.common_bg_bottom_9e9e9e_r15
                , R.drawable.common_selector_bg_162a5a_9e9e9e_r15_enabled);
    }

    /**
     * Checks connectivity once. With a connection, the content shows right away and ads and cities
     * load in parallel. Without one, the loading layout shows the no-network error and waits for
     * retry.
     */
    private void httpGetData() {
        if (AppUtils.isNetworkConnected(mContext)) {
            loadingLayout.showContent();
            httpGetAdInfoByTravel();
            getTravelCitys();
        } else {
            loadingLayout.setErrorText(getString(R.string.http_no_net));
            loadingLayout.showError();
        }
    }

    /**
     * Default take picker. The take time comes from DateUtils.getTravelTimeDate(0, false, false),
     * the return time is one day (86,400,000 ms) later, and the interval text shows their
     * difference.
     */
    private void initStartTimePicker() {
        Calendar cal = Calendar.getInstance();
        mSelectedTakeTime = DateUtils.getTravelTimeDate(0, false, false);
        cal.setTimeInMillis(mSelectedTakeTime);
        tvTakeDate.setText(DateUtils.formatAuthSelectDate(cal.getTimeInMillis()));
        tvTakeTime.setText(DateUtils.formatAuthSelectTime(mSelectedTakeTime));
        mSelectedReturnTime = mSelectedTakeTime + 86400000L;
        cal.setTimeInMillis(mSelectedReturnTime);
        tvReturnDate.setText(DateUtils.formatAuthSelectDate(cal.getTimeInMillis()));
        tvReturnTime.setText(DateUtils.formatAuthSelectTime(mSelectedReturnTime));
        tvTimeInterval.setText(DateUtils.formatOrderCountTime(mSelectedTakeTime, mSelectedReturnTime));
        // 时间选择器
        Calendar calStart = Calendar.getInstance();
        calStart.setTimeInMillis(mSelectedTakeTime);
        Calendar calEnd = Calendar.getInstance();
        // The selectable range runs from the take time to 90 days later (7,776,000,000 ms = 90 ×
        // 86,400,000).
        calEnd.setTimeInMillis(mSelectedTakeTime + 7776000000L);
        // The six setType flags map to the library's year, month, day, hour, minute and second
        // columns. The year column appears only when the 90-day range crosses a year boundary,
        // such as a mid-November take time reaching into February. Seconds are never offered.
        pvTake = new TimePickerBuilder(getActivity(), this)
                .setDate(calStart)
                .setRangDate(calStart, calEnd)
                .setTake(true)
                .setTravel(true)
                .isDialog(true)
                .setFilterHour(false)
                .setType(new boolean[]{calStart.get(Calendar.YEAR) != calEnd.get(Calendar.YEAR), true, true, true, true, false})
                .build();
    }

    /**
     * Rebuilds the take picker for a chosen branch. startHour and the door flag go to
     * DateUtils.getTravelTimeDate for the default take time, and the return time and interval are
     * reset as in the default picker. isFilterHour with startHour and endHour limits the
     * selectable hours.
     */
    private void initStartTimePicker(boolean isDoor, boolean isFilterHour, int startHour, int endHour) {
        mSelectedTakeTime = DateUtils.getTravelTimeDate(startHour, true, isDoor);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mSelectedTakeTime);
        tvTakeDate.setText(DateUtils.formatAuthSelectDate(cal.getTimeInMillis()));
        tvTakeTime.setText(DateUtils.formatAuthSelectTime(mSelectedTakeTime));
        mSelectedReturnTime = mSelectedTakeTime + 86400000L;
        cal.setTimeInMillis(mSelectedReturnTime);
        tvReturnDate.setText(DateUtils.formatAuthSelectDate(cal.getTimeInMillis()));
        tvReturnTime.setText(DateUtils.formatAuthSelectTime(mSelectedReturnTime));
        tvTimeInterval.setText(DateUtils.formatOrderCountTime(mSelectedTakeTime, mSelectedReturnTime));
        // 时间选择器
        Calendar calStart = Calendar.getInstance();
        calStart.setTimeInMillis(mSelectedTakeTime);
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTimeInMillis(mSelectedTakeTime + 7776000000L);
        pvTake = new TimePickerBuilder(getActivity(), this)
                .setDate(calStart)
                .setRangDate(calStart, calEnd)
                .setTake(true)
                .isDialog(true)
                .setTravel(true)
                .setFilterHour(isFilterHour)
                .setStartEndHour(startHour, endHour)
                .setType(new boolean[]{calStart.get(Calendar.YEAR) != calEnd.get(Calendar.YEAR), true, true, true, true, false})
                .build();
    }

    /**
     * The range starts one hour (3,600,000 ms) after the take time and ends one hour past the
     * take-side 90-day limit, matching the one-hour minimum in checkTime. The wheel opens on the
     * current return time.
     */
    private void initReturnTimePicker(boolean isDoor, boolean isFilterHour, int startHour, int endHour) {
        Calendar calStart = Calendar.getInstance();
        calStart.setTimeInMillis(mSelectedTakeTime + 3600000L);
        Calendar calCurrent = Calendar.getInstance();
        calCurrent.setTimeInMillis(mSelectedReturnTime);
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTimeInMillis(mSelectedTakeTime + 7776000000L + 3600000L);
        pvReturn = new TimePickerBuilder(getActivity(), this)
                .setDate(calCurrent)
                .setRangDate(calStart, calEnd)
                .setReturn(true)
                .isDialog(true)
                .setTravel(true)
                .setFilterHour(isFilterHour)
                .setStartEndHour(startHour, endHour)
                .setType(new boolean[]{calStart.get(Calendar.YEAR) != calEnd.get(Calendar.YEAR), true, true, true, true, false})
                .build();
    }

    /**
     * 选择取还车时间
     *
     * @param v    点击的控件
     * @param date 选择的时间
     * @return 是否通过验证
     */
    private boolean checkTime(View v, Date date) {
        // Take side: any time before now, to the millisecond, is rejected. Return side: seconds
        // and milliseconds are zeroed on both the picked time and mSelectedTakeTime before the
        // one-hour minimum is tested. Other view ids pass unchecked.
        boolean isRight = true;
        switch (v.getId()) {
            case R.id.ll_take_time:
                if (date.getTime() < new Date().getTime()) {
                    isRight = false;
                    mContext.showToast("抱歉，取车时间不能小于当前时间！");
                }
                break;
            case R.id.ll_return_time:
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTimeInMillis(date.getTime());
                calendar1.set(Calendar.SECOND, 0);
                calendar1.set(Calendar.MILLISECOND, 0);

                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(mSelectedTakeTime);
                calendar2.set(Calendar.SECOND, 0);
                calendar2.set(Calendar.MILLISECOND, 0);

                // Example: a take time of 10:00:30 becomes 10:00:00. A return of 10:59 gives 59
                // minutes and is rejected with a toast; 11:00 gives exactly 3,600,000 ms and
                // passes.
                if (calendar1.getTimeInMillis() - calendar2.getTimeInMillis() < 3600000L) {
                    isRight = false;
                    mContext.showToast("最短租期为1小时");

                }
                break;
        }

        return isRight;
    }

    /**
     * 初始化选择的取车城市。
     *
     * @param travelCity
     */
    private void initSelectTakeCityUI(TravelCityBean travelCity) {
        // Only redraws the take side; callers store mSelectTakeCity themselves. A null city does
        // nothing.
        if (travelCity == null) {
            return;
        }
        // The "市" suffix is removed only for display.
        tvTakeCity.setText(travelCity.getName().replace("市", ""));
        // The door-delivery toggle chooses which stored branch applies. A branch whose city code
        // differs from the city is not shown, and the address text is cleared.
        if (tvDoorDelivery.isSelected()) {
            if (mDoorTakeBranch != null && mDoorTakeBranch.getCityCode().equals(travelCity.getCityCode())) {
                initTakeTimeAddressUI(mDoorTakeBranch.getOpenTimeStart(), mDoorTakeBranch.getOpenTimeEnd()
                        , mDoorTakeBranch.getCityName(), mDoorTakeBranch.getName());
            } else {
                tvTakeAddress.setText("");
            }
        } else {
            if (mTakeBranch != null && mTakeBranch.getCityCode().equals(travelCity.getCityCode())) {
                initTakeTimeAddressUI(mTakeBranch.getOpenTimeStart(), mTakeBranch.getOpenTimeEnd()
                        , mTakeBranch.getCityName(), mTakeBranch.getName());
            } else {
                tvTakeAddress.setText("");
            }
        }
        // && binds tighter than ||, so this reads "both door toggles on, or both off". When the
        // two sides share a mode, the return city follows the take city.
        if ((tvDoorDelivery.isSelected() && tvDoorPick.isSelected()) || (!tvDoorDelivery.isSelected()) && (!tvDoorPick.isSelected())) {
            initSelectReturnCityUI(travelCity);
        }
    }


    /**
     * 初始化选择的还车城市。
     *
     * @param travelCity
     */
    private void initSelectReturnCityUI(TravelCityBean travelCity) {
        // Unlike the take-side method, this one stores the city in mSelectReturnCity. It picks the
        // door or normal return branch by the door-pick toggle and keeps the branch name only when
        // its city code matches.
        if (travelCity == null) {
            return;
        }
        this.mSelectReturnCity = travelCity;
        tvReturnCity.setText(travelCity.getName().replace("市", ""));
        if (tvDoorPick.isSelected()) {
            if (mDoorReturnBranch != null && mDoorReturnBranch.getCityCode().equals(travelCity.getCityCode())) {
                tvReturnAddress.setText(mDoorReturnBranch.getName());
            } else {
                tvReturnAddress.setText("");
            }
        } else {
            if (mReturnBranch != null && mReturnBranch.getCityCode().equals(travelCity.getCityCode())) {
                tvReturnAddress.setText(mReturnBranch.getName());
            } else {
                tvReturnAddress.setText("");
            }
        }
    }


    /**
     * 选择取车网点时的初始化
     *
     * @param startTime
     * @param endTime
     * @param cityName
     * @param address
     */
    private void initTakeTimeAddressUI(String startTime, String endTime, String cityName, String address) {
        // Hour filtering turns on only when the branch neither opens at 0 nor closes at 24. "8"
        // and "20" filter to those hours; "0" with "23" (the no-branch default) and "8" with "24"
        // do not filter.
        boolean isFilterHour = false;
        if (Integer.valueOf(startTime) != 0 && Integer.valueOf(endTime) != 24) {
            isFilterHour = true;
        }
        // Integer.valueOf throws NumberFormatException for text that is not a whole number, so
        // opening hours must be numeric strings. This call rebuilds the take picker and resets
        // both times.
        initStartTimePicker(tvDoorDelivery.isSelected(), isFilterHour, Integer.valueOf(startTime), Integer.valueOf(endTime));
        tvTakeAddress.setText(address);
        // When both sides share a mode, the take branch is copied into the matching return slot so
        // the return point follows the take point. With no branch for the active mode, the method
        // stops without touching the return side.
        if ((tvDoorDelivery.isSelected() && tvDoorPick.isSelected()) || (!tvDoorDelivery.isSelected()) && (!tvDoorPick.isSelected())) {
            //两边都上门 or 两边都不上门
            if (!tvDoorPick.isSelected() && mTakeBranch != null) {
                //还车网点自关联
                mReturnBranch = mTakeBranch;
            } else if (tvDoorPick.isSelected() && mDoorTakeBranch != null) {
                //还车网点自关联
                mDoorReturnBranch = mDoorTakeBranch;
            } else {
                return;
            }
            // Names match with or without the "市" suffix: a stored return city "X" matches a
            // branch city "X" or "X市". On a match, the return picker and address are redrawn from
            // the take branch. Otherwise the return side is reset to the take city.
            if (mSelectReturnCity != null) {
                if (mSelectReturnCity.getName().equals(cityName.replace("市", ""))
                        || mSelectReturnCity.getName().equals(cityName)) {
                    initReturnTimeAddressUI(startTime, endTime, true, cityName, address);
                } else {
                    initSelectReturnCityUI(mSelectTakeCity);
                }
            }

        }
    }

    /**
     * Rebuilds the return picker from a branch's opening hours, using the same filter rule as the
     * take side. When isInitText is true, the address is set to the branch name if the return city
     * name matches, and cleared if it does not.
     */
    private void initReturnTimeAddressUI(String startTime, String endTime, boolean isInitText, String cityName, String address) {
        boolean isFilterHour = false;
        if (Integer.valueOf(startTime) != 0 && Integer.valueOf(endTime) != 24) {
            isFilterHour = true;
        }
        initReturnTimePicker(tvDoorPick.isSelected(), isFilterHour, Integer.valueOf(startTime), Integer.valueOf(endTime));

        // A tap on the return time passes false, so reopening the picker refreshes its range
        // without changing the address.
        if (isInitText) {
            if (mSelectReturnCity != null) {
                if (mSelectReturnCity.getName().equals(cityName.replace("市", ""))
                        || mSelectReturnCity.getName().equals(cityName)) {
                    tvReturnAddress.setText(address);
                } else {
                    tvReturnAddress.setText("");
                }
            }

        }
    }

    /**
     * With an empty ad list the banner is hidden and nothing else is set up.
     */
    private void initAdData() {
        if (AppUtils.listIsEmpty(mDatas)) {
            banner.setVisibility(View.GONE);
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // Height is 40% of the screen width minus the wm_x20 dimension. For example, 1080 px wide
        // with a 40 px dimension gives (1080 - 40) × 0.4 = 416 px.
        params.height = (int) ((ScreenUtils.getScreenWidth(mContext)
                - mContext.getResources().getDimensionPixelSize(com.view.dialog.R.dimen.wm_x20)) * 0.4);
        banner.setLayoutParams(params);
        banner.setImageLoader(new BannerImageLoader())
                .setImages(mDatas)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // The position indexes mDatas, the same list given to setImages.
                        PageJumpUtil.goWebUrlWithShare(mContext, mDatas.get(position), "travelAd");
                    }
                })
                .start();
        banner.setVisibility(View.VISIBLE);
    }

    /**
     * Checks run in this order and stop at the first failure with a toast: network, take address
     * text, return address text, take time not past, return time not past, door-delivery notice,
     * take hour within the take branch's hours, return hour within the return branch's hours. Only
     * then is the server asked about the minimum lease.
     */
    private void checkSelectCar() {
        if (!AppUtils.isNetworkConnectedHasToast(mContext)) {
            return;
        }
        if (TextUtils.isEmpty(getTakeCarAddress())) {
            mContext.showToast(R.string.wm_select_take_car_dot);
            return;
        }
        if (TextUtils.isEmpty(getReturnCarAddress())) {
            mContext.showToast(R.string.wm_select_return_car_dot);
            return;
        }
        if (mSelectedTakeTime < System.currentTimeMillis()) {
            mContext.showToast("请选择正确取车时间");
            return;
        }
        if (mSelectedReturnTime < System.currentTimeMillis()) {
            mContext.showToast("请选择正确还车时间");
            return;
        }
        // This checks mSelectedTakeTime whenever door delivery on the take side is selected, and
        // requires at least one hour (3600000 ms) of notice.
        if (tvDoorDelivery.isSelected()) {
            long between = this.mSelectedTakeTime - Calendar.getInstance().getTimeInMillis();
            if (between < 3600000L) {
                mContext.showToast("上门送车需提前一个工作小时预约");
                return;
            }
        }
        // The hour test is inclusive at both ends and ignores minutes. With hours "8" to "20",
        // 20:45 passes because its hour is 20, while 21:00 fails. Each side's door toggle decides
        // which branch's hours apply.
        boolean isTakeRight = false;
        boolean isReturnRight = false;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mSelectedTakeTime);
        if (!tvDoorDelivery.isSelected()) {
            if (calendar.get(Calendar.HOUR_OF_DAY) >= Long.valueOf(mTakeBranch.getOpenTimeStart())
                    && calendar.get(Calendar.HOUR_OF_DAY) <= Long.valueOf(mTakeBranch.getOpenTimeEnd())) {
                isTakeRight = true;
            }
        } else {
            if (calendar.get(Calendar.HOUR_OF_DAY) >= Long.valueOf(mDoorTakeBranch.getOpenTimeStart())
                    && calendar.get(Calendar.HOUR_OF_DAY) <= Long.valueOf(mDoorTakeBranch.getOpenTimeEnd())) {
                isTakeRight = true;
            }
        }
        if (!isTakeRight) {
            showToast("取车时间不在该网点的运营范围，请重新选择");
            return;
        }
        // The same calendar is reused for the return time, checked against the door or normal
        // return branch chosen by the door-pick toggle.
        calendar.setTimeInMillis(mSelectedReturnTime);
        if (!tvDoorPick.isSelected()) {
            if (calendar.get(Calendar.HOUR_OF_DAY) >= Long.valueOf(mReturnBranch.getOpenTimeStart())
                    && calendar.get(Calendar.HOUR_OF_DAY) <= Long.valueOf(mReturnBranch.getOpenTimeEnd())) {
                isReturnRight = true;
            }
        } else {
            if (calendar.get(Calendar.HOUR_OF_DAY) >= Long.valueOf(mDoorReturnBranch.getOpenTimeStart())
                    && calendar.get(Calendar.HOUR_OF_DAY) <= Long.valueOf(mDoorReturnBranch.getOpenTimeEnd())) {
                isReturnRight = true;
            }
        }
        if (!isReturnRight) {
            showToast("还车时间不在该网点的运营范围，请重新选择");
            return;
        }
        httpGetMinRentDays();
    }

    // 设置按钮可点击状态
    private void checkSelectCarEnabled() {
        // The button depends only on both address texts being non-empty, not on times or branch
        // objects. It is rechecked after each toggle, city pick and activity result.
        tvSelectCar.setEnabled(!TextUtils.isEmpty(getTakeCarAddress()) && !TextUtils.isEmpty(getReturnCarAddress()));
    }

    // 检查最低租期
    private void httpGetMinRentDays() {
        // Sends both times, the chosen branch numbers and the door flags (1 when a toggle is
        // selected, 0 otherwise). On error it toasts a no-network hint when offline, and the error
        // message otherwise.
        String mTakeBno = (this.tvDoorDelivery.isSelected() ? this.mDoorTakeBranch : this.mTakeBranch).getBno();
        String mReturnBno = (this.tvDoorPick.isSelected() ? this.mDoorReturnBranch : this.mReturnBranch).getBno();
        mContext.addSubscribe(TravelApi.getInstance().queryMinRentDays(
                mSelectedTakeTime,
                mSelectedReturnTime,
                mTakeBno,
                mReturnBno,
                TravelFragment.this.tvDoorDelivery.isSelected() ? 1 : 0,
                TravelFragment.this.tvDoorPick.isSelected() ? 1 : 0)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<MinLeaseTerm>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (!AppUtils.isNetworkConnected(mContext)) {
                            showToast(getString(R.string.http_no_net_tip));
                        } else {
                            showToast(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(Result<MinLeaseTerm> datas) {
                        // There are two levels of status. The outer Result status gates the whole
                        // answer, and any other outer status toasts the server message. A null
                        // payload ends silently.
                        if (datas.status.equals("10000")) {
                            if (datas.getData() == null) {
                                return;
                            }
                            // For inner status "31012", the server message is shown in a dialog
                            // with the start date, the end date and the text around the first "天"
                            // recoloured. Each range is located in the message with indexOf.
                            if ("31012".equals(datas.getData().getStatus())) {
                                String str = datas.getMsg();
                                MinLeaseTerm minLeaseTerm = datas.getData();
                                if (minLeaseTerm != null && !TextUtils.isEmpty(str)) {
                                    SpannableString value = SpannableString.valueOf(str);

                                    SpannableString spannableString1 = SpanUtils.convertStringToSpannableStringColor(value,
                                            str.indexOf(minLeaseTerm.getStartDate()),
                                            (str.indexOf(minLeaseTerm.getStartDate()) + minLeaseTerm.getStartDate().length()),
                                            getResources().getColor(R.color.getngo_162a5a));

                                    SpannableString spannableString2 = SpanUtils.convertStringToSpannableStringColor(spannableString1,
                                            str.indexOf(minLeaseTerm.getEndDate()),
                                            str.indexOf(minLeaseTerm.getEndDate()) + minLeaseTerm.getEndDate().length(),
                                            getResources().getColor(R.color.getngo_162a5a));

                                    // This range starts one character before the first "天" and
                                    // ends one past its index. In a message containing "3天" it
                                    // starts at the "3".
                                    SpannableString spannableString3 = SpanUtils.convertStringToSpannableStringColor(spannableString2,
                                            str.indexOf("天") - 1,
                                            (str.indexOf("天") + 1),
                                            getResources().getColor(R.color.getngo_162a5a));

                                    CommonDialogUtil.showDialog(mContext, "提示", spannableString3, "知道了", null);
                                }

                            } else if ("33204".equals(datas.getData().getStatus())) {
                                // Inner status "33204" stops here with the no-free-space dialog
                                // instead of moving on.
                                CommonDialogUtil.showDialog(mContext, "无空闲车位", "抱歉，该还车网点在还车时间无空闲车位", "确定", null);
                            } else {
                                // Any other inner status moves on to car selection.
                                gotoSelectCarPage();
                            }
                        } else {
                            showToast(datas.getMsg());
                        }
                    }
                }));
    }

    /**
     * 选择车辆
     */
    private void gotoSelectCarPage() {
        // Each value comes from the door branch when that side's door toggle is on, and from the
        // normal branch otherwise. The toggle state at this moment decides what is sent.
        String mCityCode = (this.tvDoorDelivery.isSelected() ? this.mDoorTakeBranch : this.mTakeBranch).getCityCode();
        String mEndCityCode = (this.tvDoorPick.isSelected() ? this.mDoorReturnBranch : this.mReturnBranch).getCityCode();
        String mTakeBno = (this.tvDoorDelivery.isSelected() ? this.mDoorTakeBranch : this.mTakeBranch).getBno();
        String mTakeAddressDetail = (this.tvDoorDelivery.isSelected() ? this.mDoorTakeBranch : this.mTakeBranch).getAddress();
        String mTakeLatLng = (this.tvDoorDelivery.isSelected() ? this.mDoorTakeBranch : this.mTakeBranch).getParkingLngLat();
        String mReturnBno = (this.tvDoorPick.isSelected() ? this.mDoorReturnBranch : this.mReturnBranch).getBno();
        String mReturnAddressDetail = (this.tvDoorPick.isSelected() ? this.mDoorReturnBranch : this.mReturnBranch).getAddress();
        String mReturnLatLng = (this.tvDoorPick.isSelected() ? this.mDoorReturnBranch : this.mReturnBranch).getParkingLngLat();
        String pickBranchType = (this.tvDoorDelivery.isSelected() ? this.mDoorTakeBranch : this.mTakeBranch).getIsInside();
        String returnBranchType = (this.tvDoorPick.isSelected() ? this.mDoorReturnBranch : this.mReturnBranch).getIsInside();
        Map<String, String> map = new HashMap<>();
        // Analytics flags: pick_up mirrors the door-delivery toggle and get mirrors the door-pick
        // toggle, as "1" or "0".
        map.put("pick_up", this.tvDoorDelivery.isSelected() ? "1" : "0");
        map.put("get", this.tvDoorPick.isSelected() ? "1" : "0");
        WMAnalyticsUtils.onEvent(activity, "100026", map);

        TravelOrderParameterBean parameBean = new TravelOrderParameterBean();
        // Times travel as decimal strings of epoch milliseconds. fromType and toType repeat the
        // door flags as 1 or 0, and the names are the displayed address texts.
        parameBean.pickTime = String.valueOf(mSelectedTakeTime);
        parameBean.returnTime = String.valueOf(mSelectedReturnTime);
        parameBean.fromBno = mTakeBno;
        parameBean.toBno = mReturnBno;
        parameBean.fromName = getTakeCarAddress();
        parameBean.toName = getReturnCarAddress();
        parameBean.cityCode = mCityCode;
        parameBean.endCityCode = mEndCityCode;
        parameBean.takeLatLng = mTakeLatLng;
        parameBean.returnLatLng = mReturnLatLng;
        parameBean.fromType = this.tvDoorDelivery.isSelected() ? 1 : 0;
        parameBean.toType = this.tvDoorPick.isSelected() ? 1 : 0;
        parameBean.takeAddressDetail = mTakeAddressDetail;
        parameBean.returnAddressDetail = mReturnAddressDetail;
        parameBean.pickBranchType = pickBranchType;
        parameBean.returnBranchType = returnBranchType;


        Bundle bundle = new Bundle();
        // The bean is passed as a Serializable under the key orderParamInfo.
        bundle.putSerializable("orderParamInfo", parameBean);
        ARouter.getInstance().build("/travel/TravelSelectCarActivity").with(bundle).navigation();
    }


    /**
     * Validation and the button state read the trimmed address text, not the branch fields. An
     * empty text counts as no choice even if a branch object is still stored.
     */
    private String getTakeCarAddress() {
        return this.tvTakeAddress.getText().toString().trim();
    }

    private String getReturnCarAddress() {
        return this.tvReturnAddress.getText().toString().trim();
    }

    @Override
    public String getFragmentTabName() {
        // Uses the configured travel tab name when the config has a non-empty one, otherwise the
        // fixed default.
        if (DataUtil.getConfigInfo().getTab() != null && !TextUtils.isEmpty(DataUtil.getConfigInfo().getTab().getTravelTab())) {
            return DataUtil.getConfigInfo().getTab().getTravelTab();
        } else {
            return defaultTabName;
        }
    }

    /**
     * Dispatches every form click by view id; ids not listed do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_immediate:
                if (faceAndBackView != null) {
                    faceAndBackView.toggle();
                }
                break;
            case R.id.iv_close:
                rlTimeHint.setVisibility(View.INVISIBLE);
                break;
            case R.id.ll_return_time:
                // Before showing, the return picker is rebuilt from the active return branch's
                // hours so its range starts one hour after the current take time. isInitText is
                // false, so the address stays.
                if (tvDoorPick.isSelected()) {
                    if (mDoorReturnBranch != null) {
                        initReturnTimeAddressUI(mDoorReturnBranch.getOpenTimeStart(), mDoorReturnBranch.getOpenTimeEnd()
                                , false, mDoorReturnBranch.getCityName(), mDoorReturnBranch.getName());
                    } else {
                        // Without a branch, the defaults "0" and "23" give an unfiltered picker.
                        initReturnTimeAddressUI("0", "23", false, "", "");
                    }
                } else {
                    if (mReturnBranch != null) {
                        initReturnTimeAddressUI(mReturnBranch.getOpenTimeStart(), mReturnBranch.getOpenTimeEnd()
                                , false, mReturnBranch.getCityName(), mReturnBranch.getName());
                    } else {
                        initReturnTimeAddressUI("0", "23", false, "", "");
                    }
                }
                pvReturn.show(v);
                break;
            case R.id.ll_take_time:
                // The take picker is shown as last built; branch changes rebuild it, not each tap.
                pvTake.show(v);
                break;
            case R.id.rl_return_address:
                goToReturnCheckPoint();
                break;
            case R.id.rl_take_address:
                goToTakeCheckPoint();
                break;
            case R.id.tv_door_delivery:
                WMAnalyticsUtils.onEvent(mContext, "100020"); // 点击上门送车按钮
                // The toggle view's selected state is the door-delivery mode flag read across the
                // fragment. Flipping it rebuilds the take side from the branch stored for the new
                // mode, so door and normal choices are kept separately.
                tvDoorDelivery.setSelected(!tvDoorDelivery.isSelected());
                tvTakeAddressHint.setText(getString(tvDoorDelivery.isSelected() ?
                        R.string.travel_delivery_address : R.string.travel_take_car_dot));
                if (tvDoorDelivery.isSelected()) {
                    if (mDoorTakeBranch != null) {
                        initTakeTimeAddressUI(mDoorTakeBranch.getOpenTimeStart(), mDoorTakeBranch.getOpenTimeEnd()
                                , mDoorTakeBranch.getCityName(), mDoorTakeBranch.getName());
                    } else {
                        // With no branch for the new mode, the take picker resets to unfiltered
                        // hours and the take address clears. Because that branch is null, the
                        // return side is left alone.
                        initTakeTimeAddressUI("0", "23", "", "");
                    }
                } else {
                    if (mTakeBranch != null) {
                        initTakeTimeAddressUI(mTakeBranch.getOpenTimeStart(), mTakeBranch.getOpenTimeEnd()
                                , mTakeBranch.getCityName(), mTakeBranch.getName());
                    } else {
                        initTakeTimeAddressUI("0", "23", "", "");
                    }
                }
                checkSelectCarEnabled();
                break;
            case R.id.tv_door_pick:
                WMAnalyticsUtils.onEvent(mContext, "100021"); // 点击上门取车按钮
                // Same for the return side: the door-pick selected state is the mode flag, and the
                // return picker and address are rebuilt from the branch stored for the new mode,
                // with isInitText true.
                tvDoorPick.setSelected(!tvDoorPick.isSelected());
                tvReturnAddressHint.setText(getString(tvDoorPick.isSelected() ?
                        R.string.travel_pick_up_address : R.string.travel_return_car_dot));
                if (tvDoorPick.isSelected()) {
                    if (mDoorReturnBranch != null) {
                        initReturnTimeAddressUI(mDoorReturnBranch.getOpenTimeStart(), mDoorReturnBranch.getOpenTimeEnd()
                                , true, mDoorReturnBranch.getCityName(), mDoorReturnBranch.getName());
                    } else {
                        initReturnTimeAddressUI("0", "23", true, "", "");
                    }
                } else {
                    if (mReturnBranch != null) {
                        initReturnTimeAddressUI(mReturnBranch.getOpenTimeStart(), mReturnBranch.getOpenTimeEnd()
                                , true, mReturnBranch.getCityName(), mReturnBranch.getName());
                    } else {
                        initReturnTimeAddressUI("0", "23", true, "", "");
                    }
                }
                checkSelectCarEnabled();
                break;
            // Type 2 picks the return city; type 1, further down, picks the take city.
            case R.id.tv_return_city:
                // 选择还车城市
                clickSelectCity(v, 2);
                break;
            case R.id.tv_select_car:
                // The analytics event fires on every tap, before validation.
                WMAnalyticsUtils.onEvent("4001001");
                checkSelectCar();
                break;
            case R.id.tv_take_city:
                // 选择取车城市
                clickSelectCity(v, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Hiding drops the car list without animation and clears the selected point on the map;
     * showing does not restore it. Page-in and page-out analytics use the same page id.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (carListHelper != null) {
                carListHelper.hideWithNoAnim();
            }
            // fragment隐藏时重置选中的网点
            if (mMapUtil != null) {
                mSelectNetPointInfo = null;
                mMapUtil.clearSelectedNetPointState();
            }

            WMAnalyticsUtils.onPageOutEvent("4001");
        } else {
            WMAnalyticsUtils.onPageInEvent("4001");
        }
    }

    /**
     * 去取车网点
     */
    public void goToTakeCheckPoint() {
        // Opens the take-side selection page with the current city and full city list. Door mode
        // goes to the door-address page with the city name and the previous door address uid and
        // coordinates. Otherwise it goes to the branch list with the previous branch number and
        // uid. The pick returns through onActivityResult.
        Bundle bundle = new Bundle();

        if (mSelectTakeCity != null) {
            bundle.putSerializable("cityCode", mSelectTakeCity);
        }
        bundle.putSerializable("cityList", (Serializable) mCitiesList);
        // 点击选择网点
        if (tvDoorDelivery.isSelected()) {
            // type 0 marks the take side; the return page uses 1.
            bundle.putInt("type", 0);

            // 上门送车选择城市名称
            if (mSelectTakeCity != null) {
                bundle.putString("selectCityName", mSelectTakeCity.getName().replace("市", ""));
            }
            // 传递选择的网点的UID
            if (mDoorTakeBranch != null) {
                bundle.putString("selectAddressUid", mDoorTakeBranch.getUid());
                bundle.putDouble("selectLat", mDoorTakeBranch.getSelectLat());
                bundle.putDouble("selectLng", mDoorTakeBranch.getSelectLng());
            }

            PageJumpUtil.goActivityForResult(getActivity(), "/travel/TravelSelectDoorAddress", bundle, REQUEST_CODE_SELECT_ADDRESS_TAKE);
        } else {
            WMAnalyticsUtils.onEvent(mContext, "300036");
            bundle.putInt("type", 0);
            if (mTakeBranch != null) {
                bundle.putString("selectBno", mTakeBranch.getBno());
                bundle.putString("selectAddressUid", mTakeBranch.getUid());
            }
            // Navigating with mContext, the activity, as the context makes the activity receive
            // the result. onActivityResultEvent lets that result reach this fragment when it
            // arrives as an OnActivityForResultEvent.
            ARouter.getInstance().build("/travel/TravelSelectPointActivity").with(bundle).navigation(mContext, REQUEST_CODE_SELECT_ADDRESS_TAKE);
        }
    }

    /**
     * 去还车网点
     */
    public void goToReturnCheckPoint() {
        // Mirror of goToTakeCheckPoint for the return side, using
        // REQUEST_CODE_SELECT_ADDRESS_RETURN. It also adds the take branch number as fromBno,
        // chosen by the door-delivery toggle.
        Bundle bundle = new Bundle();

        if (mSelectReturnCity != null) {
            bundle.putSerializable("cityCode", mSelectReturnCity);
        }
        bundle.putSerializable("cityList", (Serializable) mCitiesList);
        // 点击选择网点
        if (tvDoorPick.isSelected()) {
            bundle.putInt("type", 1);
            // 上门取车选择城市名称
            if (mSelectReturnCity != null) {
                bundle.putString("selectCityName", mSelectReturnCity.getName().replace("市", ""));
            }
            // 取车网点的编号
            if (tvDoorDelivery.isSelected() && mDoorTakeBranch != null) {
                bundle.putString("fromBno", mDoorTakeBranch.getBno());
            } else if (!tvDoorDelivery.isSelected() && mTakeBranch != null) {
                bundle.putString("fromBno", mTakeBranch.getBno());
            }

            // 传递选择的网点的UID
            if (mDoorReturnBranch != null) {
                bundle.putString("selectAddressUid", mDoorReturnBranch.getUid());
                bundle.putDouble("selectLat", mDoorReturnBranch.getSelectLat());
                bundle.putDouble("selectLng", mDoorReturnBranch.getSelectLng());
            }
            ARouter.getInstance().build("/travel/TravelSelectDoorAddress").with(bundle).navigation(mContext, REQUEST_CODE_SELECT_ADDRESS_RETURN);
        } else {
            WMAnalyticsUtils.onEvent(mContext, "300037");
            bundle.putInt("type", 1);
            // 取车网点的编号
            if (tvDoorDelivery.isSelected() && mDoorTakeBranch != null) {
                bundle.putString("fromBno", mDoorTakeBranch.getBno());
            } else if (!tvDoorDelivery.isSelected() && mTakeBranch != null) {
                bundle.putString("fromBno", mTakeBranch.getBno());
            }
            if (mReturnBranch != null) {
                bundle.putString("selectBno", mReturnBranch.getBno());
                bundle.putString("selectAddressUid", mReturnBranch.getUid());
            }
            ARouter.getInstance().build("/travel/TravelSelectPointActivity").with(bundle).navigation(mContext, REQUEST_CODE_SELECT_ADDRESS_RETURN);
        }
    }


    /**
     * Shared callback for both pickers. The picked date is validated with checkTime first, and a
     * rejected pick leaves all fields unchanged.
     */
    @Override
    public void onTimeSelect(Date date, View v) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // A null view cannot be matched to a picker, so the pick is ignored.
        if (v == null) {
            return;
        }

        // 校驗時間
        if (!checkTime(v, date)) {
            return;
        }

        switch (v.getId()) {
            case R.id.ll_take_time: {
                // The date is rebuilt as "year-month-day hour:minute" text and parsed back with
                // DateUtils.strToDate. Calendar.MONTH is zero-based, hence the +1: March gives 2 +
                // 1 = 3. Only year through minute are carried into the stored time.
                mSelectedTakeTime = DateUtils.strToDate(String.format("%s-%s-%s %s:%s",
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE)));
                tvTakeDate.setText(DateUtils.formatAuthSelectDate(calendar.getTimeInMillis()));
                tvTakeTime.setText(DateUtils.formatAuthSelectTime(mSelectedTakeTime));

                // A new take time moves the return time to exactly one day later and redraws the
                // interval through DateUtils, leaving the hint row as it was.
                Calendar calReturn = Calendar.getInstance();
                calReturn.setTimeInMillis(mSelectedTakeTime + 86400000L);
                mSelectedReturnTime = calReturn.getTimeInMillis();
                tvReturnDate.setText(DateUtils.formatAuthSelectDate(calReturn.getTimeInMillis()));
                tvReturnTime.setText(DateUtils.formatAuthSelectTime(mSelectedReturnTime));
                tvTimeInterval.setText(DateUtils.formatOrderCountTime(mSelectedTakeTime, mSelectedReturnTime));
            }
            break;
            case R.id.ll_return_time: {
                mSelectedReturnTime = DateUtils.strToDate(String.format("%s-%s-%s %s:%s",
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE)));
                tvReturnDate.setText(DateUtils.formatAuthSelectDate(calendar.getTimeInMillis()));
                tvReturnTime.setText(DateUtils.formatAuthSelectTime(mSelectedReturnTime));
                // A new return time updates only the return fields; checkTimeInterval sets the
                // interval text and hint.
                checkTimeInterval();
            }
            break;
        }
    }

    /**
     * Forwards a result that arrives as an event into the normal handler, so results for pages
     * started from the host activity are processed the same way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityResultEvent(OnActivityForResultEvent event) {
        onActivityResult(event.getRequestCode(), event.getResultCode(), event.getData());
    }

    /**
     * Handles branch picks from the selection pages. Only RESULT_OK with data changes anything,
     * while the select button state is refreshed in every case, including a cancel.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_SELECT_ADDRESS_TAKE) {
                // 选择的取车网点
                if (!tvDoorDelivery.isSelected()) {
                    // The branch comes from the selectBranch extra and goes into the slot for the
                    // current mode. A normal take branch is redrawn through initSelectTakeCityUI,
                    // which shows it only if it belongs to mSelectTakeCity. A door take branch
                    // goes straight to initTakeTimeAddressUI.
                    mTakeBranch = (AuthVehiclePointInfo) data.getSerializableExtra("selectBranch");
                    initSelectTakeCityUI(mSelectTakeCity);
                } else {
                    mDoorTakeBranch = (AuthVehiclePointInfo) data.getSerializableExtra("selectBranch");
                    initTakeTimeAddressUI(mDoorTakeBranch.getOpenTimeStart()
                            , mDoorTakeBranch.getOpenTimeEnd()
                            , mDoorTakeBranch.getCityName()
                            , mDoorTakeBranch.getName());
                }
            } else {
                // 选择的还车网点
                if (!tvDoorPick.isSelected()) {
                    mReturnBranch = (AuthVehiclePointInfo) data.getSerializableExtra("selectBranch");
                    // For a normal return branch, the city UI is redrawn first, then the picker
                    // and address from the branch. Any request code other than the take code lands
                    // in this return branch.
                    initSelectReturnCityUI(mSelectReturnCity);
                    initReturnTimeAddressUI(mReturnBranch.getOpenTimeStart()
                            , mReturnBranch.getOpenTimeEnd()
                            , true
                            , mReturnBranch.getCityName()
                            , mReturnBranch.getName());
                } else {
                    mDoorReturnBranch = (AuthVehiclePointInfo) data.getSerializableExtra("selectBranch");
                    initReturnTimeAddressUI(mDoorReturnBranch.getOpenTimeStart()
                            , mDoorReturnBranch.getOpenTimeEnd()
                            , true
                            , mDoorReturnBranch.getCityName()
                            , mDoorReturnBranch.getName());
                }
            }
        }
        checkSelectCarEnabled();
    }

    /**
     * 点击选择城市
     *
     * @param v
     * @param type
     */
    public void clickSelectCity(View v, final int type) {
        //强制隐藏键盘
        InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);

        // With no cities loaded, the method ends after hiding the keyboard and no picker opens.
        if (AppUtils.listIsEmpty(mCitiesList)) {
            return;
        }

        List<String> list = new ArrayList<>();
        for (TravelCityBean city : mCitiesList) {
            list.add(city.getName());
        }

        // Choosing a city discards both the normal and the door branch of that side, redraws the
        // side, and immediately opens the branch or address page for the new city.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (type == 1) {
                    // 选择取车城市
                    mSelectTakeCity = mCitiesList.get(options1);
                    mTakeBranch = null;
                    mDoorTakeBranch = null;
                    initSelectTakeCityUI(mSelectTakeCity);
                    goToTakeCheckPoint();

                } else {
                    // 选择还车城市
                    mSelectReturnCity = mCitiesList.get(options1);
                    mReturnBranch = null;
                    mDoorReturnBranch = null;
                    initSelectReturnCityUI(mSelectReturnCity);
                    goToReturnCheckPoint();
                }
                checkSelectCarEnabled();
            }
        })
                .setTitleText("选择城市")
                .setDividerColor(ContextCompat.getColor(getActivity(), R.color.getngo_e9e9e9))
                .setSelectOptions(0, 1)
                .setBgColor(ContextCompat.getColor(getActivity(), R.color.getngo_ffffff))
                .setLineSpacingMultiplier(2.0f)
                .setTextColorCenter(ContextCompat.getColor(getActivity(), R.color.getngo_212121))
                .setTextColorOut(ContextCompat.getColor(getActivity(), R.color.getngo_616161))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setBackgroundId(ContextCompat.getColor(getActivity(), R.color.getngo_000000_50))
                .build();
        pvOptions.setPicker(list);
        // Preselects the wheel entry whose city code equals the side's current city; if several
        // match, the last one wins.
        for (int i = 0; i < mCitiesList.size(); i++) {
            TravelCityBean city = mCitiesList.get(i);
            if (type == 1) {

                if (city.getCityCode().equals(mSelectTakeCity.getCityCode())) {
                    pvOptions.setSelectOptions(i);
                }
            } else {

                if (city.getCityCode().equals(mSelectReturnCity.getCityCode())) {
                    pvOptions.setSelectOptions(i);
                }
            }

        }

        pvOptions.show();
    }


    /**
     * 检查租期
     */
    private void checkTimeInterval() {
        // Splits the gap into whole days, leftover whole hours and leftover minutes; 27 h 30 min
        // gives day 1, hour 3, min 30. Under 24 hours shows "1天" with the day hint. From one day
        // up, up to 4 leftover hours are shown as extra hours, with leftover minutes rounding the
        // hour up. More than 4 leftover hours bills a whole extra day.
        long dValue = mSelectedReturnTime - mSelectedTakeTime;
        long day = dValue / (24 * 60 * 60 * 1000);//天
        long hour = (dValue % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);//不足一天的小时数以及分钟数
        long min = ((dValue % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) / (60 * 1000);
        //小于24小时
        if (dValue < 24 * 60 * 60 * 1000) {
            //不足一天按一天计算
            tvTimeInterval.setText("1天");
            tvTimeHint.setText(getString(R.string.travel_time_hint_day));
            rlTimeHint.setVisibility(View.VISIBLE);
        } else if ((day > 0) && (hour <= 4)) {
            // Example: 27 h 30 min has hour 3 and min 30, so hour becomes 4 and "1天4小时" shows with
            // the hour hint. 28 h 30 min (hour 4, min 30) shows "1天5小时".
            if (min > 0) {
                hour = hour + 1;
                tvTimeInterval.setText(day + "天" + hour + "小时");
                tvTimeHint.setText(getString(R.string.travel_time_hint_hour));
                rlTimeHint.setVisibility(View.VISIBLE);
            } else {
                // An exact multiple of a day, such as 48 h, leaves hour and min at 0, so DateUtils
                // formats the interval and the hint is hidden. 49 h shows "2天1小时" with the hour
                // hint.
                if (hour == 0 && min == 0) {
                    tvTimeInterval.setText(DateUtils.formatOrderCountTime(mSelectedTakeTime, mSelectedReturnTime));
                    rlTimeHint.setVisibility(View.INVISIBLE);
                } else {
                    tvTimeInterval.setText(day + "天" + hour + "小时");
                    tvTimeHint.setText(getString(R.string.travel_time_hint_hour));
                    rlTimeHint.setVisibility(View.VISIBLE);
                }
            }
        } else if (day > 0 && hour > 4) {
            // More than 4 leftover hours counts as a full day: 30 h (day 1, hour 6) shows "2天".
            // day + 1 is added before the string concatenation.
            tvTimeInterval.setText(day + 1 + "天");
            tvTimeHint.setText(getString(R.string.travel_time_hint_hour_pass));
            rlTimeHint.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 获取广告列表
     */
    private void httpGetAdInfoByTravel() {
        // Fetches ads of type "6". On success the list is replaced and the banner redrawn, so an
        // empty answer hides the banner.
        mContext.addSubscribe(Api.getInstance2().getAdInfoByType("6")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<AdInfo>>(mContext) {
                    @Override
                    public void onNext(List<AdInfo> datas) {
                        mDatas.clear();
                        mDatas.addAll(datas);
                        initAdData();
                    }
                }));
    }

    /**
     * Asks for the user's current order. Every successful answer first clears the rental order
     * banners. With no order, or on error, the immediate-use side is reset and net-point loading
     * restarts with no selection.
     */
    private void httpGetTravelOrderInfo() {
        // 查询正在进行中的订单
        LogUtil.e("httpGetTravelOrderInfo" + " " + "start" );
        mContext.addSubscribe(
                Api.getInstance2().initializeV2("2")
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<ApplicationInitInfo>(mContext) {
                            @Override
                            public void onError(Throwable e) {
                                // On error, applies the same reset as the no-order case.
                                super.onError(e);
                                llOrder.removeAllViews();
                                mImmediateOrderInfo = null;
                                mImmediateReturnPointBno = null;
                                ibvBottomView.showDefaultview();
                                ibvBottomView.removePointVIew();
                                vImmediateTopView.showAdvertisement(mDatas);
                                mMapUtil.startGetCarNetPointLogic(null);
                            }

                            @Override
                            public void onNext(ApplicationInitInfo data) {
                                llOrder.removeAllViews();
                                LogUtil.e("httpGetTravelOrderInfo" + " " + "end" );
                                //无订单
                                if (!data.yxhasOrder) {
                                    LogUtil.e("没有需要处理的租车订单-->");
                                    // No order: the cached immediate order and return point are
                                    // forgotten, and the default bottom view and ad top view come
                                    // back.
                                    mImmediateOrderInfo = null;
                                    mImmediateReturnPointBno = null;
                                    ibvBottomView.showDefaultview();
                                    ibvBottomView.removePointVIew();
                                    vImmediateTopView.showAdvertisement(mDatas);
                                    mMapUtil.startGetCarNetPointLogic(null);
                                    return;
                                }
                                // A flagged order without an order number is ignored once the
                                // banners are cleared; nothing else is reset.
                                if (TextUtils.isEmpty(data.yxOrderNo)) {
                                    LogUtil.e("获取租车订单信息失败 信息异常-->");
                                    return;
                                }
                                // Order type "2" goes to the immediate-order flow. Other types
                                // only get a banner on the reservation side.
                                if (data.yxOrderType.equals("2")) {
                                    httpGetImmediateOrderInfo(data.yxOrderNo, null);
                                } else {
                                    vImmediateTopView.removeViews();
                                    // Status picks the banner text: "1" for a car awaiting pickup,
                                    // "2" or "9" for an order in progress, and "0", "10" or "12"
                                    // for an unpaid order with a red pay button. Any other status
                                    // leaves no banner.
                                    if ("1".equals(data.yxOrderStatus)) {
                                        initOrderView("您当前有待取⻋的租车订单",
                                                getString(R.string.wm_click_to_view),
                                                R.drawable.evcos_top_promption_btn_green_bg,
                                                data.yxOrderNo);

                                    } else if ("2".equals(data.yxOrderStatus)
                                            || "9".equals(data.yxOrderStatus)) {
                                        initOrderView("您当前有进行中的租车订单",
                                                getString(R.string.wm_click_to_view),
                                                R.drawable.evcos_top_promption_btn_green_bg,
                                                data.yxOrderNo);

                                    } else if ("0".equals(data.yxOrderStatus)
                                            || "10".equals(data.yxOrderStatus)
                                            || "12".equals(data.yxOrderStatus)) {
                                        // 待付款
                                        initOrderView("您当前有未支付的租车订单",
                                                getString(R.string.wm_go_to_pay),
                                                R.drawable.evcos_top_promption_btn_red_bg,
                                                data.yxOrderNo);
                                    }
                                }
                            }
                        }));
    }

    /**
     * Builds one banner row and appends it to llOrder. Tapping it opens the order detail page for
     * orderId.
     */
    private void initOrderView(String title, String btnStr, int bgUrl, final String orderId) {
        View view = HomeTopOrderView.getView(getContext(), title, btnStr, bgUrl, view1 -> {
            ARouter.getInstance().build("/travel/TravelOrderInfoActivity").withString("orderId", orderId).navigation();
        });
        llOrder.addView(view);
    }

    /**
     * Loads cities of type "3". A null list changes nothing, and errors toast the message.
     */
    private void getTravelCitys() {
        mContext.addSubscribe(
                TravelApi.getInstance().queryCityByType("3")
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<TravelCityBean>>() {
                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                                // 异常错误提示
                                ToastUtil.showToast(throwable.getMessage());
                            }

                            @Override
                            public void onNext(List<TravelCityBean> data) {
                                if (data == null) {
                                    return;
                                }
                                mCitiesList = data;
                                // 判断当前定位城市是否在城市列表里面
                                for (TravelCityBean travelCity : mCitiesList) {
                                    // Picks the city whose code equals the located city code. With
                                    // several matches the last wins; with none, an already chosen
                                    // take city stays.
                                    if (DataUtil.getLocInfo().cityCode.equals(travelCity.getCityCode())) {
                                        mSelectTakeCity = travelCity;
                                    }
                                }
                                // 如果不在城市列表里，则使用默认取车城市
                                if (mSelectTakeCity == null) {
                                    // Fallback city used when the location matched nothing and no
                                    // city was chosen before.
                                    mSelectTakeCity = new TravelCityBean("460200", "三亚市");
                                }

                                // Redraws the take side; through the same-mode rule, the return
                                // city follows it.
                                initSelectTakeCityUI(mSelectTakeCity);
                            }
                        }));
    }

    /**
     * Receives the shared map view; a null view leaves the map side uninitialised. With a user, it
     * refreshes the cached immediate order directly or asks for orders from scratch. Without a
     * user, it applies the standard reset.
     */
    @Override
    public void initFragmentView(MapView mapView) {
        if (mapView == null) {
            return;
        }
        mMapView = mapView;
        mBaiduMap = mMapView.getMap();
        ibvBottomView.setVisibility(View.VISIBLE);
        initMap();
        if (getCurrentUser() != null) {
            if (mImmediateOrderInfo != null) {
                httpGetImmediateOrderInfo(mImmediateOrderInfo.getOrderInfo().getId(), null);
            } else {
                httpGetTravelOrderInfo();
            }
        } else {
            mImmediateOrderInfo = null;
            mImmediateReturnPointBno = null;
            ibvBottomView.showDefaultview();
            ibvBottomView.removePointVIew();
            vImmediateTopView.showAdvertisement(mDatas);
            mMapUtil.startGetCarNetPointLogic(null);
        }
    }

    /**
     * The map utility is created once and reused. Each call reapplies its map settings and
     * animates to the stored location at the default zoom.
     */
    private void initMap() {
        if (mMapUtil == null) {
            mMapUtil = new ImmediateMainMapUtil(mMapView, (BaseNewActivity) getActivity());
        }
        mMapUtil.setMapOperation();
        // 移动地图中心到当前坐标
        LatLng location = new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(location, ImmediateMainMapUtil.MAP_DEFAULT_LEVEL));
    }

    /**
     * Handles map utility events, dropping mode "3" at once. A marker tap in mode "1" opens the
     * car list for that point. In mode "2" it chooses the return point and, when an order exists,
     * shows it in the bottom view with an over-stop tip when the point reports one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateImmediateMainFragmentUI(ImmediateMainUpdateUIEvent event) {
        if (event.mIsGetNetPoint.equals("3")) {
            return;
        }

        if (event.mUpdateCode.equalsIgnoreCase(ImmediateMainUpdateUIEvent.NET_POINT_MAKER_CLICK)) {
            // 处理网点图标
            ImmediateNetPointInfo netPointInfo = (ImmediateNetPointInfo) event.mBundle.getSerializable(ImmediateMainUpdateUIEvent.DATA_EXTEND_KEY);
            switch (event.mIsGetNetPoint) {
                case "1":
                    // 点击取车网点
                    event.mIsGetNetPoint = "1";
                    clickNetPointMarker(netPointInfo);
                    break;
                case "2":
                    // 选择还车网点
                    event.mIsGetNetPoint = "2";
                    mImmediateReturnPointBno = netPointInfo.bno;
                    mSelectNetPointInfo = netPointInfo;
                    if (mImmediateOrderInfo != null) {
                        ibvBottomView.addPointVIew(netPointInfo, mImmediateOrderInfo.getOrderInfo().getStatus());
                        if (mSelectNetPointInfo != null && mSelectNetPointInfo.overStop) {
                            vImmediateTopView.setTip(false, mSelectNetPointInfo.message);
                        } else {
                            vImmediateTopView.setTip(true, "");
                        }
                    }
                    break;
                case "3":
                    event.mIsGetNetPoint = "3";
                    break;
            }

        } else if (event.mUpdateCode.equalsIgnoreCase(ImmediateMainUpdateUIEvent.MAP_CLICK)) {
            // 处理Map点击
            mImmediateReturnPointBno = null;
            // A map tap clears the return point and the selection. With no order the defaults come
            // back; with an order in return mode the top view shows the plain tip; otherwise the
            // top view is emptied.
            clickMap();
            if (mImmediateOrderInfo == null) {
                ibvBottomView.showDefaultview();
                vImmediateTopView.showAdvertisement(mDatas);
            } else if (event.mIsGetNetPoint.equals("2")) {
                vImmediateTopView.setTip(true, "");
            } else {
                vImmediateTopView.removeViews();
            }
        } else if (event.mUpdateCode.equalsIgnoreCase(ImmediateMainUpdateUIEvent.AUTO_UPADTE_NET_POINT)) {
            // 定时局部更新网点图标.
            autoUpdateNetPoint();
            // The periodic refresh re-reads the selection first. In return mode with an order, the
            // bottom view and tip are then redrawn from the refreshed point.
            if (mSelectNetPointInfo != null && event.mIsGetNetPoint.equals("2") && mImmediateOrderInfo != null) {
                ibvBottomView.addPointVIew(mSelectNetPointInfo, mImmediateOrderInfo.getOrderInfo().getStatus());
                if (mSelectNetPointInfo != null && mSelectNetPointInfo.overStop) {
                    vImmediateTopView.setTip(false, mSelectNetPointInfo.message);
                } else {
                    vImmediateTopView.setTip(true, "");
                }
            }
        }
    }

    /**
     * 定时局部更新网点图标.
     */
    private void autoUpdateNetPoint() {
        // 判断当前是否有已经点击选择的网点
        if (mMapUtil.getSelectedMarkerData() == null) {
            // 取消选择
            clickMap();
        } else {
            // When the map utility has no selected marker, the selection is dropped as on a map
            // tap. Otherwise the fresh marker data replaces the stored point.
            mSelectNetPointInfo = mMapUtil.getSelectedMarkerData();
        }
    }

    /**
     * 点击地图
     */
    private void clickMap() {
        // Shared by map taps and the periodic refresh. It clears the selection, resets station
        // markers, hides the car list with animation and removes the point card.
        mSelectNetPointInfo = null;
        mMapUtil.resetStationMarker();
        if (carListHelper != null) {
            carListHelper.hideWithAnim();
        }
        ibvBottomView.removePointVIew();
    }

    /**
     * 点击网点图标的处理逻辑
     *
     * @param netPointInfo
     */
    private void clickNetPointMarker(ImmediateNetPointInfo netPointInfo) {
        // The point is stored before the null check, so a null point also clears the selection.
        mSelectNetPointInfo = netPointInfo;
        if (netPointInfo == null) {
            return;
        }
        mMapUtil.showSelectedMarker();

        // Created lazily on the root view; its item-click listener clears the selection in the
        // fragment and on the map.
        if (carListHelper == null) {
            carListHelper = new ImmediateCarListHelper(mContext, getActivity(), (ViewGroup) rootView);
            carListHelper.setOnItemClickListener(() -> {
                mSelectNetPointInfo = null;
                mMapUtil.clearSelectedNetPointState();
            });
        }

        // freeCount is a string. Exactly "0" shows the no-car card from the marker data without a
        // request; any other value queries the point's cars.
        if (netPointInfo.freeCount.equals("0")) {
            carListHelper.showNoCar(netPointInfo);
        } else {
            queryVehsByBno(netPointInfo.lat, netPointInfo.lng, netPointInfo.bno, true);
        }
    }

    /**
     * Releases map resources and removes the point card and bottom view. Calls to the map utility
     * are skipped when it was never created.
     */
    @Override
    public void clearMapView() {
        if (mMapUtil != null) {
            mMapUtil.removeSearchMarker();
            mMapUtil.realeaseRes();
        }
        ibvBottomView.removePointVIew();
        ibvBottomView.removeBottomView();
    }

    /**
     * Location updates are ignored until initFragmentView has stored the map.
     */
    @Override
    public void updateMapLocation(MyLocationData locData) {
        if (mBaiduMap == null) {
            return;
        }
        mBaiduMap.setMyLocationData(locData);
    }

    /**
     * Dispatches bottom-view actions by tag; unknown tags do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateImmediateMainFragmentUI(ImmediateBottomViewEvent event) {

        // 处理eventBus 事件
        switch (event.getTag()) {
            case "5_1":
                // 切换正反面
                faceAndBackView.toggle();
                break;
            case "5_15":
                httpGetTravelOrderInfo();
                break;
            // Asks whether the located city offers immediate use, then shows the closed notice or
            // starts immediate use on the map.
            case "5_2":
                queryByCity(true);
                break;
            case "5_16":
                // 点击即时订单取消按钮
                if (mImmediateOrderInfo != null) {
                    httpCancelImmediateOrder(mImmediateOrderInfo.getOrderInfo().getId());
                } else {
                    httpGetTravelOrderInfo();
                }
                break;
            case "5_6":
                // 开始用车
                if (!mTraveBleUtils.checkBleStatus(mControlCarType)) {
                    return;
                }
                httpStartUsingCar();
                break;
            // Tags "5_5" and "5_13" both run findCar.
            case "5_5":
                findCar();
                break;
            case "5_13":
                findCar();
                break;
            case "5_8":
                // 提交开锁申请
                LogUtil.e("开锁中....");
                // Unlock and lock set the control type before checkAuth(false), which shows the
                // matching loading text and then controls the car.
                mControlCarType = 1;
                checkAuth(false);
                break;
            case "5_9":
                // 提交关锁申请
                LogUtil.e("关锁中....");
                mControlCarType = 2;
                checkAuth(false);
                break;
            case "5_4": {
                //支付
                mContext.currentPayPos = ImmediateBottomViewEvent.getPayType();
                mContext.goPay("23", mImmediateOrderInfo.getOrderInfo().getCode());
            }
            break;
            case "5_7": {
                // 关闭取消支付的提示框
                if (ImmediateOrderCancelDialog != null && ImmediateOrderCancelDialog.isShowing()) {
                    ImmediateOrderCancelDialog.dismiss();
                }
            }
            break;
            case "5_14": {
                // 强制刷新订单状态
                if (mImmediateOrderInfo != null) {
                    // Statuses "10", "13" and "14" open the end page for the order before the
                    // refresh. A cached order is always refetched; with none, the order list is
                    // queried.
                    if ((mImmediateOrderInfo.getOrderInfo().getStatus().equals("10"))
                            || (mImmediateOrderInfo.getOrderInfo().getStatus().equals("13"))
                            || (mImmediateOrderInfo.getOrderInfo().getStatus().equals("14"))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", mImmediateOrderInfo.getOrderInfo().getId());
                        PageJumpUtil.goActivity("/travel/ImmediateTravelEndActivity", bundle);
                    }
                    httpGetImmediateOrderInfo(mImmediateOrderInfo.getOrderInfo().getId(), null);
                } else {
                    httpGetTravelOrderInfo();
                }
            }
            break;
            case "5_3": {
                //取消订单.
                if (mImmediateOrderInfo != null) {
                    // An order in status "1" goes to the refund preview instead of the confirm
                    // dialog, and break leaves the switch at once.
                    if (mImmediateOrderInfo.getOrderInfo().getStatus().equals("1")) {
                        //查询退款金额.
                        immediateOrderCancelMoney(mImmediateOrderInfo.getOrderInfo().getId());
                        break;
                    }
                    // Other statuses get a confirm dialog showing the order's cancel count. "确定"
                    // cancels the order; "点错了" just closes the dialog.
                    orderCancelDialog = CommonDialogUtil.showCustomDialog(activity,
                            getString(R.string.wm_share_cancel_order),
                            String.format(getResources().getString(R.string.wm_share_cancel_order_desc),
                                    String.valueOf(mImmediateOrderInfo.getOrderInfo().getCancelNum())), "确定",
                            "点错了", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    httpCancelImmediateOrder(mImmediateOrderInfo.getOrderInfo().getId());
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    orderCancelDialog.dismiss();
                                }
                            });
                }
            }
            break;
            case "5_0":
                // 地图定位到当前位置
                mMapUtil.removeSearchMarker();
                mMapUtil.immediateLocation();
                break;
            case "5_10":
                immediateEndFinishUseCar();
                break;
            case "5_17":
                if (mImmediateOrderInfo != null) {
                    rerentOrder(mImmediateOrderInfo.getOrderId());
                }
                break;
        }
    }

    /**
     * Return flow: stops unless location permission is granted, then checks the return point.
     */
    private void immediateEndFinishUseCar() {
        if (!PermissionRequestUtils.checkLocationPermission(mContext)) return;
        httpCheckReturnPre();
    }

    /**
     * The server's answer decides the page. Non-null data is cast to a String renewal code for the
     * confirm page, so any other type would throw ClassCastException. Null opens the plain renewal
     * page.
     */
    private void rerentOrder(String orderId) {
        mContext.addSubscribe(TravelApi.getInstance()
                .rerentOrder(orderId)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>() {
                    @Override
                    public void onNext(Result result) {
                        if (result.data != null) {
                            startToConfirmRenewActivity((String) result.data);
                        } else {
                            startToRenewActivity();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showToast(e.getMessage());
                    }
                }));
    }

    /**
     * Copies order and vehicle details into the parameter bean. With empty vehicle JSON, the
     * vehicle fields are read from a fresh, unfilled AuthVehicleListInfo.
     */
    private void startToConfirmRenewActivity(String rerentCode) {
        //确认续租
        OrderInfo.OrderInfoBean bean = mImmediateOrderInfo.getOrderInfo();
        AuthVehicleListInfo vehicleListInfo = new AuthVehicleListInfo();
        if (!TextUtils.isEmpty(bean.getVehicleInfo())) {
            vehicleListInfo = JSON.parseObject(bean.getVehicleInfo(), AuthVehicleListInfo.class);
        }
        ImmediateParamBean param = new ImmediateParamBean();
        param.setPickBranch(bean.getPickBranch());
        param.setVehicleColor(vehicleListInfo.getColor());
        param.setVehicleImg(vehicleListInfo.getSmallImg());
        param.setVehicleModel(bean.getVehicleModel());
        param.setVehiclePlate(vehicleListInfo.getVno());
        param.setVehicleSeat(vehicleListInfo.getSeat());
        param.setVehicleType(vehicleListInfo.getLabel());
        param.setPickBranchCityCode(bean.getCityCode());
        param.setRentTime(bean.getPlanReturnTime());
        param.setOrderId(mImmediateOrderInfo.getOrderId());
        param.setRerentCode(rerentCode);
        param.setDrivingRange(bean.getDrivingRange());
        ARouter.getInstance().build("/drive/ConfirmRenewActivity").withSerializable("ImmediateParamBean", param).navigation();
    }

    /**
     * Builds the same bean as the confirm page, minus the renewal code, plus the overdue return
     * time read from the bottom view (0 when that view is null).
     */
    private void startToRenewActivity() {
        OrderInfo.OrderInfoBean bean = mImmediateOrderInfo.getOrderInfo();
        AuthVehicleListInfo vehicleListInfo = new AuthVehicleListInfo();
        if (!TextUtils.isEmpty(bean.getVehicleInfo())) {
            vehicleListInfo = JSON.parseObject(bean.getVehicleInfo(), AuthVehicleListInfo.class);
        }

        long returnCarOverTime = 0;
        if (ibvBottomView != null) {
            returnCarOverTime = ibvBottomView.getReturnCarOverTime();
        }
        ImmediateParamBean param = new ImmediateParamBean();
        param.setPickBranch(bean.getPickBranch());
        param.setVehicleColor(vehicleListInfo.getColor());
        param.setVehicleImg(vehicleListInfo.getSmallImg());
        param.setVehicleModel(bean.getVehicleModel());
        param.setVehiclePlate(vehicleListInfo.getVno());
        param.setVehicleSeat(vehicleListInfo.getSeat());
        param.setVehicleType(vehicleListInfo.getLabel());
        param.setPickBranchCityCode(bean.getCityCode());
        param.setRentTime(bean.getPlanReturnTime());
        param.setOrderId(mImmediateOrderInfo.getOrderId());
        param.setDrivingRange(bean.getDrivingRange());
        param.setReturnCarOverTime(returnCarOverTime);
        ARouter.getInstance().build("/drive/RenewActivity").withSerializable("ImmediateParamBean", param).navigation();
    }

    /**
     * Opens the return-car handler with the order's ids and Bluetooth credentials. The plate is
     * added only when vehicle JSON exists, and orderType is fixed at 2.
     */
    private void toReturnCarActivity() {
        //跳转还车.
        Bundle bundle = new Bundle();
        bundle.putString("orderId", mImmediateOrderInfo.getOrderInfo().getId());
        bundle.putString("orderCode", mImmediateOrderInfo.getOrderInfo().getCode());
        bundle.putString("vin", mImmediateOrderInfo.getOrderInfo().getVin());
        bundle.putString("aopid", mImmediateOrderInfo.getOrderInfo().getAopId());
        bundle.putString("authcode", mImmediateOrderInfo.getOrderInfo().getAuthCode());
        bundle.putString("deviceId", mImmediateOrderInfo.getOrderInfo().getDeviceId());

        if (!TextUtils.isEmpty(mImmediateOrderInfo.getOrderInfo().getVehicleInfo())) {
            mVehicleListInfo = JSON.parseObject(mImmediateOrderInfo.getOrderInfo().getVehicleInfo(), AuthVehicleListInfo.class);
            bundle.putString("vno", mVehicleListInfo.getVno());
        }
        bundle.putInt("orderType", 2);
        ARouter.getInstance().build("/travel/ReturnCarHandlerActivity").with(bundle).navigation();
    }

    /**
     * Asks the server about the car's return point by VIN, behind a loading dialog that both
     * outcomes dismiss.
     */
    private void httpCheckReturnPre() {
        showLoadingDialog();
        mContext.addSubscribe(
                TravelApi.getInstance().checkReturnPre(mImmediateOrderInfo.getOrderInfo().getVin())
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<ImmediateCheckReturnPreBean>() {
                            @Override
                            public void onNext(final ImmediateCheckReturnPreBean immediateCheckReturnPreBean) {
                                loadingdialog.dismiss();
                                // No answer, or no branch name, means there is nothing to confirm,
                                // so the return page opens directly. Otherwise the user confirms
                                // the branch first.
                                if (immediateCheckReturnPreBean == null || TextUtils.isEmpty(immediateCheckReturnPreBean.branchName)) {
                                    toReturnCarActivity();
                                    return;
                                }
                                showReturnNetPointDialog(immediateCheckReturnPreBean);
                            }

                            @Override
                            public void onError(Throwable e) {
                                loadingdialog.dismiss();
                                ToastUtil.showToast(e.getMessage());
                            }
                        })
        );
    }

    /**
     * Fills the confirmation layout with branch name, address, and total and free spaces. The fee
     * line shows only for a fee above 0. "Yes" opens the return page; "No" does nothing more.
     */
    private void showReturnNetPointDialog(ImmediateCheckReturnPreBean immediateCheckReturnPreBean) {
        View view = View.inflate(mContext, R.layout.dialog_return_car_check, null);
        TextView tvNetPointName = view.findViewById(R.id.tv_netpoint_name);
        tvNetPointName.setText(immediateCheckReturnPreBean.branchName);
        TextView tvNetPointAddress = view.findViewById(R.id.tv_netpoint_address);
        tvNetPointAddress.setText(immediateCheckReturnPreBean.branchAddr);
        TextView tvTotalParkingSpace = view.findViewById(R.id.tv_total_parking_space);
        tvTotalParkingSpace.setText(String.valueOf(immediateCheckReturnPreBean.totalCount));
        TextView tvAvailableParkingSpace = view.findViewById(R.id.tv_available_parking_space);
        tvAvailableParkingSpace.setText(String.valueOf(immediateCheckReturnPreBean.freeCount));
        TextView tvOverFee = view.findViewById(R.id.tv_over_fee);
        if (immediateCheckReturnPreBean.fee > 0) {
            tvOverFee.setText(String.format(mContext.getString(R.string.dialog_return_car_over_fee), DataTransformUtil.getDoubleString(immediateCheckReturnPreBean.fee)));
            tvOverFee.setVisibility(View.VISIBLE);
        } else {
            tvOverFee.setVisibility(View.GONE);
        }
        CommonDialogUtil.showCustomDialog(getContext(), view, getString(R.string.wm_yes), getString(R.string.wm_no), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toReturnCarActivity();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Asks whether returning at mImmediateReturnPointBno would overstay. An overstay shows the
     * server message with a confirm-return button; otherwise the return page opens directly.
     * Errors only toast.
     */
    private void queryAggregateByCity() {
        mContext.addSubscribe(
                TravelApi.getInstance().queryOverStopBySn(mImmediateOrderInfo.getOrderInfo().getCode(), mImmediateReturnPointBno)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<ImmediateCheckOverStopBean>() {
                            @Override
                            public void onNext(ImmediateCheckOverStopBean immediateCarListInfo) {
                                // 超停时先显示message提示再确认还车, 否则直接还车.
                                if (immediateCarListInfo.isOverStop()) {
                                    CommonDialogUtil.showCustomDialog(mContext, "提示",
                                            immediateCarListInfo.getMessage(), "确认还车", "取消", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    toReturnCarActivity();
                                                }
                                            }, null);

                                } else {
                                    toReturnCarActivity();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // 异常错误提示
                                ToastUtil.showToast(e.getMessage());
                            }
                        })
        );
    }


    /**
     * 查询网点车辆
     *
     * @param bno
     */
    private void queryVehsByBno(final String lat, final String lng, String bno, final boolean isSelectCar) {
        // Loads a point's cars. With isSelectCar true (marker taps), the car list opens, or a
        // no-car card built from the branch info when the list is empty. With false (order
        // refresh), the branch is shown as the pickup card, but only while an order is cached.
        mContext.addSubscribe(
                TravelApi.getInstance().queryVehsByBno(lat, lng, bno)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<ImmediateCarListInfo>() {
                            @Override
                            public void onNext(ImmediateCarListInfo immediateCarListInfo) {

                                if (isSelectCar) {
                                    if (immediateCarListInfo.getVehicleList().size() > 0) {
                                        carListHelper.show(immediateCarListInfo);
                                    } else {
                                        ImmediateNetPointInfo info = new ImmediateNetPointInfo();
                                        info.name = immediateCarListInfo.getBranchInfo().getName();
                                        info.address = immediateCarListInfo.getBranchInfo().getAddress();
                                        info.totalParkingNum = immediateCarListInfo.getBranchInfo().getTotalParkingNum();
                                        carListHelper.showNoCar(info);
                                    }
                                } else {
                                    if (mImmediateOrderInfo != null) {
                                        ImmediateNetPointInfo selectedNetPoint = new ImmediateNetPointInfo();
                                        selectedNetPoint.lat = lat;
                                        selectedNetPoint.lng = lng;
                                        selectedNetPoint.address = immediateCarListInfo.getBranchInfo().getAddress();
                                        selectedNetPoint.name = immediateCarListInfo.getBranchInfo().getName();
                                        selectedNetPoint.totalParkingNum = immediateCarListInfo.getBranchInfo().getTotalParkingNum();
                                        selectedNetPoint.freeParkingNum = immediateCarListInfo.getBranchInfo().getFreeParkingNum();
                                        ibvBottomView.addPointVIew(selectedNetPoint, mImmediateOrderInfo.getOrderInfo().getStatus());
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // 异常错误提示
                                ToastUtil.showToast(e.getMessage());
                            }
                        }));
    }

    /**
     * Fetches one immediate order and rebuilds the map side from its status, after closing any
     * open cancel dialog and removing the point card. A failed request only toasts and closes
     * loading, leaving the cached order as it was. A given callback replaces Bluetooth init for
     * status "2".
     */
    private void httpGetImmediateOrderInfo(String mOrderId, final GetImmediateOrederCallback callback) {
        // 查询即时订单详情
        LogUtil.e("httpGetImmediateOrderInfo" + " " + "start" );
        if (orderCancelDialog != null && orderCancelDialog.isShowing()) {
            orderCancelDialog.dismiss();
        }

        showLoadingDialog();

        mContext.addSubscribe(
                TravelApi.getInstance().queryTravelOrderInfo(mOrderId)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<OrderInfo>() {
                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                                showToast(R.string.http_no_net_tip);
                                loadingdialog.dismiss();
                            }

                            @Override
                            public void onNext(OrderInfo data) {
                                loadingdialog.dismiss();
                                LogUtil.e("httpGetImmediateOrderInfo" + " " + "end" );
                                //清除网点视图.
                                ibvBottomView.removePointVIew();
                                switch (data.getOrderInfo().getStatus()) {
                                    //待付款.
                                    case "0":
                                        //待取车状态.
                                    case "1":
                                        // Statuses "0" and "1": the order is cached and the map
                                        // centres on the car position parsed from the order's
                                        // vehicle JSON. Bluetooth is then prepared and the pickup
                                        // branch card loaded.
                                        mCurrentViewModel = VIEW_ORDER;
                                        //保存当前即时用车信息.
                                        mImmediateOrderInfo = data;
                                        // Copies the nested id to the top level so later
                                        // getOrderId calls, such as renewal, get it.
                                        mImmediateOrderInfo.setOrderId(data.getOrderInfo().getId());
                                        ibvBottomView.setOrder(mImmediateOrderInfo);
                                        AuthVehicleListInfo vehicleInfo = JSON.parseObject(mImmediateOrderInfo.getOrderInfo().getVehicleInfo(), AuthVehicleListInfo.class);
                                        ImmediateNetPointInfo selectedNetPoint = new ImmediateNetPointInfo();
                                        selectedNetPoint.lat = vehicleInfo.getLat();
                                        selectedNetPoint.lng = vehicleInfo.getLng();
                                        if (mMapUtil != null) {
                                            mMapUtil.startSelectedCarNetPointLogic(selectedNetPoint);
                                        }
                                        vImmediateTopView.removeViews();
                                        authAndInitBleUtil();
                                        // isSelectCar false makes queryVehsByBno fill the pickup
                                        // card rather than open the car list.
                                        queryVehsByBno(data.getOrderBranchModel().getFromLatBD(), data.getOrderBranchModel().getFromLngBD(), data.getOrderBranchModel().getFromBno(), false);
                                        break;
                                    //用车中.
                                    case "2":
                                    case "9":
                                        // Statuses "2" and "9": a return branch from the order
                                        // replaces the stored return point. Without one, the
                                        // stored value is kept and the plain tip shows.
                                        if (!TextUtils.isEmpty(data.getOrderBranchModel().getToBno())) {
                                            mImmediateReturnPointBno = data.getOrderBranchModel().getToBno();
                                        } else {
                                            vImmediateTopView.setTip(true, "");
                                        }
                                        if (mMapUtil != null) {
                                            mMapUtil.startReturnCarNetPointLogic(mImmediateReturnPointBno);
                                        }
                                        //保存当前即时用车信息.
                                        mImmediateOrderInfo = data;
                                        mImmediateOrderInfo.setOrderId(data.getOrderInfo().getId());
                                        // Only status "2" with a callback runs the callback.
                                        // Status "9", or "2" without a callback, prepares
                                        // Bluetooth instead.
                                        if ("2".equalsIgnoreCase(data.getOrderInfo().getStatus()) && callback != null) {
                                            callback.callback();
                                        } else {
                                            authAndInitBleUtil();
                                        }
                                        ibvBottomView.setOrder(mImmediateOrderInfo);
                                        break;
                                    case "10":
                                    case "13":
                                    case "14":
                                        //显示即时订单终态
                                        mMapUtil.realeaseRes();
                                        // Final statuses "10", "13" and "14": map resources and
                                        // all map-side views are cleared before the order is
                                        // stored and handed to the bottom view.
                                        mMapUtil.mIsExitFragement = false;
                                        ibvBottomView.removePointVIew();
                                        ibvBottomView.removeBottomView();
                                        vImmediateTopView.removeViews();
                                        //保存当前即时用车信息.
                                        mImmediateOrderInfo = data;
                                        mImmediateOrderInfo.setOrderId(data.getOrderInfo().getId());
                                        ibvBottomView.setOrder(mImmediateOrderInfo);
                                        break;
                                    // Any other status forgets the order and return point,
                                    // restores the default views and reloads net points.
                                    default:
                                        //没有需要显示的订单
                                        mImmediateReturnPointBno = null;
                                        mImmediateOrderInfo = null;
                                        ibvBottomView.showDefaultview();
                                        ibvBottomView.removePointVIew();
                                        vImmediateTopView.showAdvertisement(mDatas);
                                        mMapUtil.mIsExitFragement = false;
                                        mMapUtil.startGetCarNetPointLogic(null);
                                }
                            }
                        })
        );
    }

    /**
     * Called by httpGetImmediateOrderInfo after a status "2" refresh, in place of Bluetooth init.
     */
    interface GetImmediateOrederCallback {
        void callback();
    }

    /**
     * A missing aopId or authCode means new credentials are fetched with isOnlyInit true.
     * Otherwise the stored ones go straight to initBleUtil.
     */
    private void authAndInitBleUtil() {
        if (TextUtils.isEmpty(mImmediateOrderInfo.getOrderInfo().getAopId())
                || TextUtils.isEmpty(mImmediateOrderInfo.getOrderInfo().getAuthCode())) {
            getBLEAuth(true);

        } else {
            initBleUtil();
        }
    }

    /**
     * Initialises the car-control environment when it is not set up for the order's aopId. If it
     * is set up but no Bluetooth link exists, it connects with the current control type. If both
     * hold, nothing happens.
     */
    private void initBleUtil() {
        if (!WMCarControlManager.getInstance().isSecurityEnvInitialized(getContext(), mImmediateOrderInfo.getOrderInfo().getAopId())) {
            mTraveBleUtils.init(mImmediateOrderInfo.getOrderInfo().getAopId()
                    , mImmediateOrderInfo.getOrderInfo().getDeviceId()
                    , mImmediateOrderInfo.getOrderInfo().getAuthCode()
                    , mImmediateOrderInfo.getOrderInfo().getVin(), true);
        } else if (!WMCarControlManager.getInstance().isBTConnected()) {
            mTraveBleUtils.connect(mControlCarType
                    , mImmediateOrderInfo.getOrderInfo().getVin()
                    , mImmediateOrderInfo.getOrderInfo().getAopId(), 0);
        }
    }

    /**
     * Fetches the cancellation fee preview and opens the cancel page with type 3. cancelSurplusNum
     * is put twice, and the later value, the order's cancel count, is the one in the extras.
     */
    private void immediateOrderCancelMoney(String mOrderId) {
        showLoadingDialog();

        mContext.addSubscribe(TravelApi.getInstance().calByImmediatelyCancel(mOrderId)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<OrderCancelMoney>() {
                    @Override
                    public void onNext(OrderCancelMoney orderCancelMoney) {
                        loadingdialog.dismiss();
                        ARouter.getInstance().build("/auth/OrderCancelActivity")
                                .withInt("type", 3)
                                .withString("cancelOrderID", mImmediateOrderInfo.getOrderInfo().getId())
                                .withString("cancelSurplusNum", orderCancelMoney.getSurplusCancelNum())
                                .withString("cancelDesc", orderCancelMoney.getInfo())
                                .withString("cancelStair", orderCancelMoney.getStair())
                                .withString("cancelSurplusNum", "" + mImmediateOrderInfo.getOrderInfo().getCancelNum()).navigation();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showToast(throwable.getMessage());
                        loadingdialog.dismiss();
                    }
                })

        );
    }

    /**
     * Cancels the order and toasts the server message whatever the status. On status "10000" the
     * order state is refetched.
     */
    private void httpCancelImmediateOrder(String mOrderId) {
        showLoadingDialog();
        mContext.addSubscribe(
                TravelApi.getInstance().cancelTravelOrder(mOrderId)
                        .compose(RxUtil.rxSchedulerHelper())
                        .subscribeWith(new CommonSubscriber<Result>() {
                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                                // 异常错误提示
                                showToast(throwable.getMessage());
                                loadingdialog.dismiss();
                            }

                            @Override
                            public void onNext(Result data) {
                                showToast(data.getMsg());
                                // 取消订单后更新订单
                                if ("10000".equals(data.getStatus())) {
                                    httpGetTravelOrderInfo();
                                }
                                loadingdialog.dismiss();
                            }
                        })
        );
    }

    /**
     * Created on the first start-use call and then reused.
     */
    public RxTimerUtil mRxTimerUtil;

    /**
     * Starts using the car. On status "10000" it opens the car overview page with the returned
     * string. 500 ms later it runs checkAuth(true) to prepare Bluetooth without controlling the
     * car, and cancels the timer so that happens once.
     */
    private void httpStartUsingCar() {
        if (null == mRxTimerUtil) {
            mRxTimerUtil = new RxTimerUtil();
        }

        showLoadingDialog();
        mContext.addSubscribe(
                TravelApi.getInstance().queryStartUsingCar(mImmediateOrderInfo.getOrderInfo().getId())
                        .compose(RxUtil.rxSchedulerHelper())
                        .subscribeWith(new CommonSubscriber<Result<String>>(mContext) {
                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                                // 异常错误提示
                                showToast(throwable.getMessage());
                                loadingdialog.dismiss();
                            }

                            @Override
                            public void onNext(Result<String> data) {
                                loadingdialog.dismiss();
                                if (data.status.equals("10000")) {
                                    CarOverallActivity.startCarOverallActivity(mContext, mImmediateOrderInfo.getOrderInfo().getId(), 1, data.getData(), 2);
                                    mRxTimerUtil.timer(500, new RxTimerUtil.IRxNext() {
                                        @Override
                                        public void doNext(long number) {
                                            checkAuth(true);
                                            mRxTimerUtil.cancel();
                                        }
                                    });
                                } else {
                                    // Any other status shows the server message in a dialog.
                                    CommonDialogUtil.showNoTitleDialog2(mContext, data.getMsg(), "知道了", v -> {
                                    });
                                }
                            }
                        })
        );
    }

    //eventBus对象,发起确认开始用车.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startOrderCheckedEvent(StartImmediateOrder event) {
        // A start confirmation event starts the order.
        httpStartOrder();
    }

    // 完成界面完成返回.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void immediateOrderFinishEvent(ImmediateOrderFinishEvent event) {
        // Bluetooth is torn down quietly before the final order refresh; mImmediateOrderInfo must
        // still be set.
        isDisconnectBTShowToast = false;
        mTraveBleUtils.bleDestroy();
        httpGetImmediateOrderInfo(mImmediateOrderInfo.getOrderInfo().getId(), null);
    }

    /**
     * Starts the order. On status "10000" it refetches the order with a callback that sets unlock
     * and runs checkAuth(false); the callback fires only if the refreshed status is "2". Other
     * statuses toast the message.
     */
    private void httpStartOrder() {
        showLoadingDialog();
        mContext.addSubscribe(
                TravelApi.getInstance().querystartTravelOrder(mImmediateOrderInfo.getOrderInfo().getId())
                        .compose(RxUtil.rxSchedulerHelper())
                        .subscribeWith(new CommonSubscriber<Result>(mContext) {
                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                                // 异常错误提示
                                showToast(throwable.getMessage());
                                loadingdialog.dismiss();
                            }

                            @Override
                            public void onNext(Result data) {
                                loadingdialog.dismiss();
                                if (data.status.equals("10000")) {
                                    loadingdialog.dismiss();
                                    httpGetImmediateOrderInfo(mImmediateOrderInfo.getOrderInfo().getId(), new GetImmediateOrederCallback() {
                                        @Override
                                        public void callback() {
                                            isBLEControlCar = true;
                                            mControlCarType = 1;
                                            checkAuth(false);
                                        }
                                    });
                                } else {
                                    loadingdialog.dismiss();
                                    ToastUtil.showToast(data.msg);
                                }
                            }
                        })
        );
    }

    /**
     * Builds the BLE helper with type 1 and the permission handler. Both need mContext, so this
     * must run after onAttach.
     */
    private void initControlCarView() {
        mTraveBleUtils = new TravelBleUtils(mContext);
        mTraveBleUtils.setBleType(1);
        // On permission success, the car is controlled with the current type and the order's
        // credentials. On failure, loading closes and a settings prompt appears.
        permissionRequestUtils = new PermissionRequestUtils(mContext, new PermissionRequestUtils.PermissionCallback() {
            @Override
            public void onSuccessful() {
                mTraveBleUtils.controllCar(
                        mControlCarType,
                        mImmediateOrderInfo.getOrderInfo().getVin(),
                        mImmediateOrderInfo.getOrderInfo().getAopId(),
                        WMCarControlManager.getInstance().getDeviceId(),
                        mImmediateOrderInfo.getOrderInfo().getAuthCode());
            }

            @Override
            public void onFailure(int requestCode, boolean isDenied) {
                loadingdialog.dismiss();
                noPermissionTips();
            }
        });
        // Registered here, and registered again by checkAuth if the helper has no callback.
        mTraveBleUtils.initBleCallback(bleCallback);
    }

    /**
     * Offers to open the app's permission settings; cancel does nothing.
     */
    private void noPermissionTips() {
        CommonDialogUtil.showCustomDialog(mContext,
                getString(R.string.wm_tip),
                getString(R.string.travel_permission_location_fail_hint),
                getString(R.string.wm_go_setting),
                getString(R.string.wm_cancel),
                sure -> {
                    PermissionRequestUtils.gotoPermissionSetting(mContext);
                }, null);
    }

    /**
     * Entry point for every Bluetooth action. isOnlyInit true only prepares the connection; false
     * also controls the car with mControlCarType, behind loading text. Any exception, including a
     * null order, ends as a toast and a log line.
     */
    public void checkAuth(boolean isOnlyInit) {
        try {
            // Re-enables failure toasts and marks a control attempt before anything else.
            isDisconnectBTShowToast = true;
            isBLEControlCar = true;
            if (mTraveBleUtils.getBleCallBack() == null)
                mTraveBleUtils.initBleCallback(bleCallback);
            if (!isOnlyInit) {
                showLoadingDialog(mControlCarType == 1 ? "开锁中..." : "关锁中...");
            }
            // 保存的deviceId与当前手机的deviceId不一致或授权信息不完整时，重新获取auth
            if ((!mImmediateOrderInfo.getOrderInfo().getDeviceId().equals(WMCarControlManager.getInstance().getDeviceId()))
                    || (TextUtils.isEmpty(mImmediateOrderInfo.getOrderInfo().getAopId()))
                    || (TextUtils.isEmpty(mImmediateOrderInfo.getOrderInfo().getAuthCode()))
                    || (TextUtils.isEmpty(mImmediateOrderInfo.getOrderInfo().getVin()))) {
                // 重新获取Auth
                mTraveBleUtils.deleteBTKey();
                // Fresh credentials are needed when the order's deviceId differs from this
                // phone's, or when aopId, authCode or VIN is empty. The stored key is deleted
                // first.
                getBLEAuth(isOnlyInit);
            } else {
                // Otherwise the saved credentials are used directly.
                if (!isOnlyInit) {
                    bleControllCar();
                } else {
                    initBleUtil();
                }
            }
        } catch (Exception ex) {
            ToastUtil.showToast("checkAuth" + ex.getMessage());
            LogUtil.e(ex.getMessage());
        }
    }

    /**
     * Requests new credentials for this order and phone and writes them into the cached order. It
     * then initialises or controls per isOnlyInit. Errors clear the control flag, close loading
     * and toast.
     */
    private void getBLEAuth(boolean isOnlyInit) {
        mContext.addSubscribe(
                TravelApi.getInstance().refreshAuth(mImmediateOrderInfo.getOrderInfo().getId(), WMCarControlManager.getInstance().getDeviceId())
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<RefreshAuthModel>(mContext) {
                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                                isBLEControlCar = false;
                                // 关闭loading
                                loadingdialog.dismiss();
                                // 异常错误提示
                                showToast(throwable.getMessage());
                            }

                            @Override
                            public void onNext(RefreshAuthModel data) {
                                mImmediateOrderInfo.getOrderInfo().setAuthCode(data.getAuthCode());
                                mImmediateOrderInfo.getOrderInfo().setAopId(data.getAopId());
                                mImmediateOrderInfo.getOrderInfo().setDeviceId(data.getDeviceId());
                                mImmediateOrderInfo.getOrderInfo().setVin(data.getVin());
                                if (isOnlyInit) {
                                    loadingdialog.dismiss();
                                    mTraveBleUtils.init(mImmediateOrderInfo.getOrderInfo().getAopId()
                                            , mImmediateOrderInfo.getOrderInfo().getDeviceId()
                                            , mImmediateOrderInfo.getOrderInfo().getAuthCode()
                                            , mImmediateOrderInfo.getOrderInfo().getVin()
                                            , true);
                                } else {
                                    bleControllCar();
                                }
                            }
                        })

        );
    }


    /**
     * 调用蓝牙控车
     */
    public void bleControllCar() {
        // Controls the car only when requestBleSdkPermission returns true. Otherwise the
        // permission handler's success callback makes the same call.
        if (permissionRequestUtils.requestBleSdkPermission()) {
            mTraveBleUtils.controllCar(
                    mControlCarType,
                    mImmediateOrderInfo.getOrderInfo().getVin(),
                    mImmediateOrderInfo.getOrderInfo().getAopId(),
                    WMCarControlManager.getInstance().getDeviceId(),
                    mImmediateOrderInfo.getOrderInfo().getAuthCode());
        }
    }

    /**
     * mLoadTime and isLoadSuccess are shared by findCar and BleHandler's timeout.
     */
    private long mLoadTime;
    private boolean isLoadSuccess;
    /**
     * Holds the fragment only weakly, so queued timeout messages do not keep it alive.
     */
    private BleHandler bleHandler = new BleHandler(this);

    /**
     * Sends the find-car command with a 5 s timeout and at least 2 s of loading.
     */
    private void findCar() {
        if (!AppUtils.isNetworkConnected(getContext().getApplicationContext())) {
            ToastUtil.showToast("当前网络不可用");
            return;
        }
        //超时处理
        bleHandler.sendEmptyMessageDelayed(FIND_CAR, 5000);
        // This timestamp and the FIND_CAR message queued for 5 s form the timeout. If no success
        // is flagged first, BleHandler closes loading and toasts. Errors do not set isLoadSuccess,
        // so the timeout still fires after an error toast.
        mLoadTime = System.currentTimeMillis();
        isLoadSuccess = false;
        showLoadingDialog();
        mContext.addSubscribe(
                TravelApi.getInstance().travelControlCar(mImmediateOrderInfo.getOrderInfo().getId(), "1")
                        .compose(RxUtil.rxSchedulerHelper())
                        .subscribeWith(new CommonSubscriber<Result>(mContext) {
                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                                loadingdialog.dismiss();
                                showToast(throwable.getMessage());
                            }

                            @Override
                            public void onNext(Result data) {
                                // A reply more than 5 s after sending is dropped; by then the
                                // timeout has handled the loading dialog.
                                if (System.currentTimeMillis() - mLoadTime > 5000) {
                                    bleHandler.removeMessages(FIND_CAR);
                                    return;
                                }
                                // Replies faster than 2 s wait out the rest. A reply at 700 ms
                                // sleeps 1,300 ms, so loading shows for at least 2 s.
                                if (System.currentTimeMillis() - mLoadTime < 2000) {
                                    try {
                                        Thread.sleep(2000 - (System.currentTimeMillis() - mLoadTime));
                                    } catch (InterruptedException e) {

                                    }
                                }

                                // Success is flagged before the toast, so the pending timeout does
                                // nothing when it fires.
                                loadingdialog.dismiss();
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
     * Static, so it holds no implicit reference to the fragment; the fragment is reached through
     * mActivity.
     */
    private static class BleHandler extends Handler {
        private final WeakReference<TravelFragment> mActivity;

        private BleHandler(TravelFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TravelFragment activity = mActivity.get();

            switch (msg.what) {
                // FIND_CAR and LOCATION_CAR share the same handling: if no reply flagged success,
                // loading closes with a network toast.
                case FIND_CAR:
                case LOCATION_CAR:
                    LogUtil.m("isLoad:" + activity.isLoadSuccess);
                    if (!activity.isLoadSuccess) {
                        activity.loadingdialog.dismiss();
                        ToastUtil.showToast("当前网络不可用");
                    }
                    break;
            }
        }
    }


    /**
     * Gates onBleFail's toast. It is cleared before deliberate teardowns and set again by
     * checkAuth.
     */
    private boolean isDisconnectBTShowToast = true;
    /**
     * Set by checkAuth and by the callback in httpStartOrder. It is cleared by every BLE result
     * callback except onBleSwitch, and by an auth error.
     */
    private boolean isBLEControlCar = false;

    /**
     * Each callback except onBleSwitch posts its UI work through runOnUiThread.
     */
    TravelBleUtils.BleCallback bleCallback = new TravelBleUtils.BleCallback() {
        @Override
        public void onBleSwitch(boolean isOpen) {

        }

        // type 1 is an unlock, which shows a toast and the unlock tip; any other type is a lock.
        @Override
        public void onBleSuccess(int type) {
            isBLEControlCar = false;
            LogUtil.m("回调成功：" + type);
            mContext.runOnUiThread(() -> {
                ToastUtil.showToast(type == 1 ? "开锁成功" : "关锁成功");
                loadingdialog.dismiss();
                if (type == 1)
                    mTraveBleUtils.showUnlockTip(mContext);
            });
        }

        @Override
        public void onInitSuccess() {
            isBLEControlCar = false;
            mContext.runOnUiThread(() -> {
                loadingdialog.dismiss();
            });
        }

        // Failures always close loading. They toast only for order statuses "2" or "9" while
        // toasts are enabled, through the helper's error text when the helper exists.
        @Override
        public void onBleFail(String errorCode) {
            isBLEControlCar = false;
            mContext.runOnUiThread(() -> {
                loadingdialog.dismiss();
                if (mImmediateOrderInfo != null && mImmediateOrderInfo.getOrderInfo() != null
                        && (mImmediateOrderInfo.getOrderInfo().getStatus().equals("2") || mImmediateOrderInfo.getOrderInfo().getStatus().equals("9"))) {
                    if (isDisconnectBTShowToast) {
                        if (mTraveBleUtils != null)
                            mTraveBleUtils.errorShowToast(errorCode);
                        else
                            ToastUtil.showToast(errorCode);
                    }
                }
            });
        }
    };

    //查询当前城市是否开通即时用车
    private void queryByCity(final boolean isCheckPoint) {
        //已经开通.
        if (cityIsOpenImmediate == 1) {
            // A city already known to be open skips the request and starts immediate use on the
            // map at once. An unknown (-1) or closed (0) city asks again.
            mMapUtil.immediateUseCar();
            return;
        }
        // Queries by the location's original city code and stores 1 or 0 from the instant flag.
        mContext.addSubscribe(NetCarApi.getInstance().queryByCity(DataUtil.getLocInfo().getOriginalCityCode())
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CheckCityOpen>() {

                    @Override
                    public void onError(Throwable e) {
                        mContext.closeDialog();
                        showToast(e.getMessage());
                        super.onError(e);
                    }

                    @Override
                    public void onNext(CheckCityOpen data) {
                        mContext.closeDialog();
                        if (data == null) {
                            return;
                        }
                        cityIsOpenImmediate = data.getInstant().isCheck() ? 1 : 0;
                        // false (from onCreateView) only records the result. true shows the closed
                        // notice for 0, or starts immediate use for 1.
                        if (!isCheckPoint) return;
                        switch (cityIsOpenImmediate) {
                            case 0:
                                //未开通.
                                CommonDialogUtil.showDialog(mContext,
                                        mContext.getResources().getString(R.string.wm_tip),
                                        "当前所在城市尚未开放即时用车业务，敬请期待",
                                        null);
                                break;
                            case 1:
                                mMapUtil.immediateUseCar();
                                break;
                        }
                    }
                }));
    }

    /**
     * Both overloads do nothing when the dialog is not yet created; this one uses the default
     * text.
     */
    private void showLoadingDialog() {
        if (null != loadingdialog) {
            loadingdialog.setLoadingHintText("加载中...");
            loadingdialog.show();
        }
    }

    private void showLoadingDialog(String msg) {
        if (null != loadingdialog) {
            loadingdialog.setLoadingHintText(msg);
            loadingdialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void renewUpdateOrderEvent(RenewUpdateOrderEvent event) {
        // Refetches the renewed order by id; null events are ignored.
        if (null == event) {
            return;
        }

        httpGetImmediateOrderInfo(event.getmOrderId(), null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RenewPushEvent(final RenewPushEvent event) {
        if (null == event) {
            return;
        }

        // "42" shows the renew dialog after 2 s, "43" toasts the message, and other types do
        // nothing.
        if (event.getPushType().equals("42")) {
            //允许续租推送
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRenewDialog(event.getMessage());
                }
            }, 2000);
        } else if (event.getPushType().equals("43")) {
            //拒绝续租推送
            showToast(event.getMessage());
        }
    }

    /**
     * Splits the message on three newlines: exactly two parts fill the title and hint, otherwise
     * the layout's own text stays. "续租" opens renewal only if an order is cached.
     */
    private void showRenewDialog(String message) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_timeout, null);
        TextView tvRenew = view.findViewById(R.id.tv_renew);
        TextView tvHint = view.findViewById(R.id.tv_hint);

        if (!TextUtils.isEmpty(message)) {
            String[] split = message.split("\n\n\n");
            if (split.length == 2) {
                tvRenew.setText(split[0]);
                tvHint.setText(split[1]);
            }
        }

        CommonDialogUtil.showCustomDialog(getContext(), "", view, "续租", "取消", ok -> {
            //显示续租页
            if (mImmediateOrderInfo != null) {
                startToRenewActivity();
            }
        }, cancel -> {
        });
    }
}
