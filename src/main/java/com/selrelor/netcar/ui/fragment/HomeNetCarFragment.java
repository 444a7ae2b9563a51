/*
 * Runs the ride-hailing home tab on a shared map. It checks whether the logged-in user has an open
 * order and whether the stored city offers the service, then suggests pickup points near the map
 * centre. queryUserCheck sets mOrderCode and then calls queryByCity, which either shows the
 * city-closed notice or, when there is no order, calls queryParking to fill mFromAddress and the
 * bottom view. When a map drag ends, onMapStatusChangeFinish reverse-geocodes the new centre in
 * getCityCode and picks one of three outcomes: closed city, another city, or a fresh parking
 * query. EventBus events from other screens (login, user info, chosen addresses, bottom-view taps,
 * order updates) come back into the same path and share the order, address and flag fields.
 */
package com.selrelor.netcar.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.pojo.LocationInfo;
import com.selrelor.dayango.pojo.event.LoginEvent;
import com.selrelor.dayango.pojo.event.UpdateOrderTipEvent;
import com.selrelor.dayango.pojo.event.UpdateUserInfoUIEvent;
import com.selrelor.dayango.ui.activity.MainActivity;
import com.selrelor.dayango.ui.activity.UserLoginActivity;
import com.selrelor.dayango.ui.base.BaseMapFragment;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.PermissionRequestUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.netcar.api.NetCarApi;
import com.selrelor.netcar.entity.BottomViewEvent;
import com.selrelor.netcar.entity.CheckCityOpen;
import com.selrelor.netcar.entity.NetCarAddressPointInfo;
import com.selrelor.netcar.entity.NetCarUpdataUserAuthEvent;
import com.selrelor.netcar.entity.OrderInfoEntity;
import com.selrelor.netcar.entity.UserCheckEntity;
import com.selrelor.netcar.ui.view.HomeNetCarBottomView;
import com.selrelor.netcar.ui.view.NetcarStartView;
import com.selrelor.netcar.util.NetCarMapUtil;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also the listener for map drag and zoom callbacks, registered on the map in initFragmentView.
 */
public class HomeNetCarFragment extends BaseMapFragment implements BaiduMap.OnMapStatusChangeListener{

    /**
     * Tab title used by getFragmentTabName when the config gives no tab name.
     */
    private  final String defaultTabName = "专车";
    private NetcarStartView nsvStartPoint;
    private MapView mMapView;
    private MainActivity mContext;
    private BaiduMap mBaiduMap;
    private HomeNetCarBottomView mBottomContainer;
    /**
     * Draws the recommended pickup markers. It is created in initFragmentView and released in
     * clearMapView, so it is null until a map has been attached.
     */
    private NetCarMapUtil mNetCarMapUtil;

    //定位点
    private LatLng mCurrentPoint;

    /**
     * Pickup point. It comes from the first parking result, from a search with searchType "0", or
     * is built from mCurrentPoint when the text is "当前位置".
     */
    private NetCarAddressPointInfo mFromAddress;
    /**
     * Destination, kept only long enough to open the order screen; chooseFromAddress clears it
     * right after navigating.
     */
    private NetCarAddressPointInfo mToAddress;
    private OrderInfoEntity mOrderInfo;
    // 当前订单id
    private String mOrderCode;
    // 本市是否开通下单服务
    private boolean cityIsOpenNetcar = true;
    // 所选地图中心点 是否在当前市
    private boolean isCurrentCity = true;
    // 当前为搜索地址,具有真实的起点终点 信息
    private boolean isHistoryRecord = false;
    /**
     * Server message that the bottom view shows when the city is closed; it is set in queryByCity.
     */
    private String cityNotOpenMessage;


    /**
     * Zoom level that initMapStartPoint animates to after centring on the stored location.
     */
    private static final float MAP_DEFAULT_LEVEL = 18f;
    /**
     * Holds the latest parking request so that a new one can dispose the previous one, and only
     * the newest response changes the pickup point.
     */
    private Disposable mPOIDisposable;
    private LinearLayout mHomeNetcarTopAdView;
    private LinearLayout mHomeNetcarTopOrderView;

    /**
     * A newly logged-in user may have an open order, so the full order check runs again. The
     * driver-auth entry is hidden once the user has an identity card number.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEvent event) {
        this.queryUserCheck();
        mBottomContainer.isGoneDriverAuth(getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getIdentityCard()));
    }

    /**
     * Drops any order state. The city is re-queried only for a logged-out user, and before a map
     * is attached the method returns without touching the bottom view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfoUIEvent(UpdateUserInfoUIEvent event) {
        mOrderCode = "";
        mOrderInfo = null;
        if (mBaiduMap == null) {
            return;
        }
        if (getCurrentUser() == null) {
            this.queryByCity();
        }

        mBottomContainer.isGoneDriverAuth(getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getIdentityCard()));
    }

    /**
     * The layout is inflated without a parent, and the bottom view and pin view are cached here
     * for all the later callbacks.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.netcar_fragment_home_netcar, null);
        nsvStartPoint = view.findViewById(R.id.nsv_start_point);

        mHomeNetcarTopAdView = view.findViewById(R.id.home_netcar_top_ad_view);
        mHomeNetcarTopOrderView = view.findViewById(R.id.home_netcar_top_order_view);
        mBottomContainer = view.findViewById(R.id.content_bottom_pop_container);
        isOnCreateView = true;
        mBottomContainer.isGoneDriverAuth(getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getIdentityCard()));

        LocationInfo locationInfo = DataUtil.getLocInfo();
        // Seeded from the stored location only when empty, so a centre the user dragged to
        // survives a recreated view.
        if (mCurrentPoint == null)  mCurrentPoint = new LatLng(locationInfo.lat, locationInfo.lng);

        // The same branch runs again in initFragmentView, so both checks can be in flight at once.
        if(getCurrentUser()!=null){
            queryUserCheck();
        }else{
            mOrderCode = "";
            mOrderInfo = null;
            queryByCity();
        }


        return view;
    }

    /**
     * The base class hands in the shared map; with no map there is nothing to bind.
     */
    @Override
    public void initFragmentView(MapView mapView) {
        if (mapView == null) return;

        mMapView = mapView;
        mBaiduMap = mMapView.getMap();

        mBottomContainer.setVisibility(View.VISIBLE);
        mBaiduMap.setOnMapStatusChangeListener(this);
        mNetCarMapUtil = new NetCarMapUtil(mBaiduMap, getContext());

        // Places the pin before the queries, so the parking results line up with the stored
        // location.
        initMapStartPoint();

        if(getCurrentUser()!=null){
            queryUserCheck();
        }else{
            queryByCity();
        }


    }

    @Override
    public void clearMapView() {
        // After this, mBaiduMap is null until initFragmentView runs again; callbacks that use it
        // without a check would throw. A tab that never had the map has nothing to release.
        if (mNetCarMapUtil != null) mNetCarMapUtil.realeaseRes();
        mMapView = null;
        mBaiduMap = null;

    }

    @Override
    public void updateMapLocation(MyLocationData locData) {
        if (mBaiduMap == null) return;
        mBaiduMap.setMyLocationData(locData);
    }


    /**
     * Centres the map so the stored location sits under the pin view rather than under the screen
     * centre.
     */
    private void initMapStartPoint() {
        if (DataUtil.getLocInfo() != null) {
            LatLng location = new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng);
            // Posted so the pin view has been laid out and getX and the measured sizes are real.
            // Example: a pin at x=300, y=400 with size 100×80 gives the screen point (350, 480),
            // its bottom middle.
            nsvStartPoint.post(() -> {
                //设置目标所展示的位置 在Map中的中心点 坐标位为  x,y
                Point point = new Point((int)nsvStartPoint.getX() + nsvStartPoint.getMeasuredWidth() /2,(int)nsvStartPoint.getY() + nsvStartPoint.getMeasuredHeight());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.targetScreen(point);
                //设置目标所在的位置 (对准中心点target,与targetScreen点一一对应)
                builder.target(location);
                // The posted block runs later, and clearMapView may have nulled the map by then.
                if (mBaiduMap != null) {
                    //将当前的位置所在屏幕位置 设置为地图的中心点
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    //将地图层级放大为 18级
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(MAP_DEFAULT_LEVEL));

                }
            });
        }
        // The label is set at once, even when no stored location exists.
        nsvStartPoint.setContent("在这里上车", false);
    }

    /**
     * Moves the centre back to the stored location and keeps the current zoom. The drag callbacks
     * then fire and re-query the pickup.
     */
    private void locationBtnClick() {
        if(!PermissionRequestUtils.checkLocationPermission(getContext())){
            return;
        }
        MapStatusUpdate moveStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng));
        mBaiduMap.animateMapStatus(moveStatusUpdate);
    }

    /**
     * The tab title comes from the config when it has a non-empty value and from defaultTabName
     * otherwise.
     */
    @Override
    public String getFragmentTabName() {
        if (DataUtil.getConfigInfo().getTab() == null || TextUtils.isEmpty(DataUtil.getConfigInfo().getTab().getCoTab())) {
            return defaultTabName;
        } else {
            return DataUtil.getConfigInfo().getTab().getCoTab();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, since its dialog and subscription helpers are used by
        // every request.
        this.mContext = (MainActivity) context;
        // Registered here and removed in onDestroy, so events also arrive while the view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check keeps unregister from running for a fragment that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Re-evaluates the driver-auth entry with the same identity-card test used in onCreateView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updataUserMessage(NetCarUpdataUserAuthEvent event) {
        mBottomContainer.isGoneDriverAuth(getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getIdentityCard()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderListEvent(UpdateOrderTipEvent event) {
        // Only events with order type "13" matter here. With no known order the full check runs
        // again; otherwise the known order is refreshed.
        if ("13".equals(event.getOrderType())) {
            if (TextUtils.isEmpty(mOrderCode)) {

                queryUserCheck();
            } else {

                queryUserQueryOrderInfo();

            }

        }
    }

    /**
     * Receives addresses picked on the search screen that the bottom view opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chooseFromAddress(NetCarAddressPointInfo event) {
        // Events flagged with isUpdateAddress "1" are ignored here.
        if (!TextUtils.isEmpty(event.getIsUpdateAddress())
                && event.getIsUpdateAddress().equals("1")) {
           return;
        }

        // For a new pickup, isHistoryRecord mutes the drag callbacks so that getCityCode can move
        // the map to the point without a parking query replacing it.
        if (event.getSearchType().equals("0")) {//更改上车地点的
            mFromAddress = event;
            isHistoryRecord = true;
            LatLng latLng = new LatLng(mFromAddress.getLat(), mFromAddress.getLng());
            getCityCode(latLng);
        } else {
            mToAddress = event;
            // With no pickup yet, only loading text is shown and mToAddress stays set, so the next
            // setUpCarAddress also shows the destination.
            if (mFromAddress == null) {
                setUpCarAddress("正在获取上车地点...");
                return;
            }
            ARouter.getInstance().build("/netcar/NetcarOrderActivity")
                    .withSerializable("IsComputeForecastFee", true)
                    .withSerializable("planFromAddress", mFromAddress)
                    .withSerializable("planToAddress", mToAddress)
                    .navigation();

            // Cleared after navigating so the bottom view goes back to showing only the pickup.
            mToAddress = null;
            setUpCarAddress();
        }
    }

    /**
     * Dispatches taps from the bottom view by string tag. Tags that match no case do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void viewClickListener(BottomViewEvent mEvent) {
        switch (mEvent.getTag()){
            // Tags "01" and "03" need a logged-in user; otherwise they open the login screen.
            case "01" :
                if(getCurrentUser()==null){
                    Intent intent=new Intent(getActivity(), UserLoginActivity.class);
                    startActivity(intent);
                }else {
                    ARouter.getInstance().build("/netcar/SecurityCenterActivity").navigation();
                }
                break;
            case "02":
                // The permission is checked here and again inside locationBtnClick.
                if(!PermissionRequestUtils.checkLocationPermission(getContext())){
                    return;
                }
                locationBtnClick();
                break;
            case "03":
                if(getCurrentUser()==null){
                    Intent intent=new Intent(getActivity(), UserLoginActivity.class);
                    startActivity(intent);
                }else {
                    ARouter.getInstance().build("/netcar/VerifiedActivity").navigation();
                }
                break;
            // Tags "04" and "05" open the search screen with searchType "0" or "1". The choice
            // comes back as an event to chooseFromAddress, which uses that type to pick pickup or
            // destination.
            case "04":
                ARouter.getInstance().build("/netcar/NetcarSearchActivity")
                        .withString("selectCityName", DataUtil.getLocInfo().city)
                        .withString("searchType", "0")
                        .navigation();
                break;
            case"05":
                ARouter.getInstance().build("/netcar/NetcarSearchActivity")
                        .withString("selectCityName", DataUtil.getLocInfo().city)
                        .withString("searchType", "1")
                        .navigation();
                break;
            // Opens the order screen for mOrderCode, which may be empty.
            case"06":
                ARouter.getInstance().build("/netcar/NetcarOrderActivity")
                        .withString("orderCode", mOrderCode)
                        .navigation();
                break;
            case"09":
              queryUserCheck();
                break;
            // Refreshes the order only when one is known.
            case "010":
                if (!TextUtils.isEmpty(mOrderCode)) {
                    queryUserQueryOrderInfo();
                }
                break;


        }

    }

    /**
     * Asks whether the service is open for the stored city code, not for the map centre. Its
     * result decides what the bottom view shows when there is no order.
     */
    private void queryByCity() {
        mContext.addSubscribe(NetCarApi.getInstance()
                .queryByCity(DataUtil.getLocInfo().cityCode)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CheckCityOpen>(mContext) {
                    @Override
                    public void onNext(CheckCityOpen data) {
                        // The dialog is closed before the null check, so an empty result still
                        // dismisses it.
                        mContext.closeDialog();
                        if (data == null) {
                            return;
                        }
                        // Both fields are kept because getCityCode reuses them later when the map
                        // moves.
                        cityIsOpenNetcar = data.getOnline().isCheck();
                        cityNotOpenMessage = data.getOnline().getMessage();
                        if (cityIsOpenNetcar) {
                            nsvStartPoint.setContent("在这里上车");
                        } else {
                            nsvStartPoint.setContent("当前城市未开通叫车服务");
                            cityNotOpenMessage = data.getOnline().getMessage();

                        }
                        // With an open order the bottom view is left alone. A closed city shows
                        // the message; an open city fetches parking around the stored location.
                        if (!cityIsOpenNetcar && TextUtils.isEmpty(mOrderCode)) {
                            mBottomContainer.cityNotOpen(cityNotOpenMessage);
                        } else if (TextUtils.isEmpty(mOrderCode)) {
                            queryParking(String.valueOf(DataUtil.getLocInfo().lng), String.valueOf(DataUtil.getLocInfo().lat));
                        }

                    }


                }));

    }

    /**
     * Fetches parking points around the given coordinates and makes the first one the pickup.
     */
    private void queryParking(String lng, String lat) {
        // Disposing the earlier request stops a slow, older response from overwriting a newer
        // pickup.
        if (mPOIDisposable != null) mPOIDisposable.dispose();
        mPOIDisposable = NetCarApi.getInstance()
                .queryParking(lng, lat)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<NetCarAddressPointInfo>>(mContext) {
                    @Override
                    public void onError(Throwable e) {
                        // On failure the pickup falls back to the current centre before the base
                        // handler runs.
                        setUpCarAddress("当前位置");
                        super.onError(e);
                    }

                    @Override
                    public void onNext(List<NetCarAddressPointInfo> datas) {
                        // Old markers are cleared on every response, including an empty one.
                        mNetCarMapUtil.clearMap();
                        if (!AppUtils.listIsEmpty(datas)) {

                            // The first point is taken before trimming. Example: 5 points make
                            // item 0 the pickup and draw markers for items 0 to 2.
                            mFromAddress = datas.get(0);
                            if (datas.size() > 3) {
                                datas = datas.subList(0, 3);
                            }
                            // Markers are drawn only while the fragment is visible, but the pickup
                            // is still updated.
                            if (isVisible())
                                mNetCarMapUtil.showRecommendLocationMarkers(datas);

                            setUpCarAddress();
                        } else {
                            setUpCarAddress("当前位置");
                        }
                    }
                });
    }

    /**
     * An empty description makes the bottom view show mFromAddress's name.
     */
    private void setUpCarAddress() {
        setUpCarAddress("");
    }

    /**
     * Builds the pickup and destination texts for the bottom view. Any non-empty description is
     * shown as given; only "当前位置" also replaces mFromAddress with a point built from
     * mCurrentPoint.
     */
    private void setUpCarAddress(String formAddressDesc) {
        String formAddress = "";
        String toAddress = "";
        if (mToAddress != null) {
            toAddress = mToAddress.getName();
            // An empty address is filled with the name so the order screen receives a non-empty
            // address.
            if (TextUtils.isEmpty(mToAddress.getAddress())) mToAddress.setAddress(mToAddress.getName());
        }

        if (!TextUtils.isEmpty(formAddressDesc)) {
            if (formAddressDesc.equals("当前位置")) {
                mFromAddress = new NetCarAddressPointInfo();
                mFromAddress.setName("当前位置");
                mFromAddress.setAddress("当前位置");
                mFromAddress.setLat(mCurrentPoint.latitude);
                mFromAddress.setLng(mCurrentPoint.longitude);
                // The parking string puts longitude first, as "lng,lat".
                mFromAddress.setParkingLngLat(mCurrentPoint.longitude + "," + mCurrentPoint.latitude);
            }
            // Other texts, such as the loading text, leave mFromAddress unchanged.
            formAddress = formAddressDesc;
        } else if (mFromAddress != null) {
            if (TextUtils.isEmpty(mFromAddress.getAddress())) mFromAddress.setAddress(mFromAddress.getName());
            formAddress = mFromAddress.getName();
        }
        mBottomContainer.setUpCarAddress(formAddress, toAddress);
    }

    /**
     * Asks the server whether the user has an open order, then always goes on to the city check,
     * unless the result is null.
     */
    private void queryUserCheck() {
        mContext.addSubscribe(NetCarApi.getInstance()
                .queryUserCheck()
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<UserCheckEntity>(mContext) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the city check still runs, so the pin text and the pickup are
                        // filled.
                        HomeNetCarFragment.this.queryByCity();
                    }

                    @Override
                    public void onNext(UserCheckEntity data) {
                        mContext.closeDialog();
                        if (data == null) return;
                        // A true flag stores the order code before queryByCity runs below, so
                        // queryByCity skips the pickup query and leaves the bottom view to the
                        // order.
                        if(data.isFlag()){
                            mOrderCode = data.getOrderCode();
                            queryUserQueryOrderInfo();
                            mBottomContainer.showAnimation();
                        }else {
                            mOrderCode = "";
                            mOrderInfo = null;

                        }
                        // This runs in both branches; its mOrderCode checks rely on the value set
                        // just above.
                        queryByCity();

                    }


                }));
    }

    /**
     * Loads the order for mOrderCode and turns its status into bottom-view content.
     */
    private void queryUserQueryOrderInfo() {
        mContext.addSubscribe(NetCarApi.getInstance()
                .queryUserQueryOrderInfo(mOrderCode)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<OrderInfoEntity>(mContext) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }

                    @Override
                    public void onNext(OrderInfoEntity data) {
                        // A null result leaves mOrderInfo unchanged.
                        if (data == null) return;
                        mOrderInfo = data;
                        String orderType = null;
                        // Statuses "0" to "4" give one text and "5" another. "6" and "7" drop the
                        // order and restore the pickup display. Any other status sets no text and
                        // shows nothing.
                        switch (data.getStatus()) {
                            case "0":
                            case "1":
                            case "2":
                            case "3":
                            case "4":
                                orderType = "您有正在进行中的订单";
                                break;
                            case "5":
                                orderType = "您有未支付的订单";
                                break;
                            case "6":
                            case "7":
                                mOrderCode = "";
                                mOrderInfo = null;
                                // With no pickup yet, the full city check rebuilds it; otherwise
                                // only the texts are redrawn.
                                if (mFromAddress == null) {
                                    HomeNetCarFragment.this.queryByCity();
                                } else {
                                    setUpCarAddress();
                                }
                                break;
                            case "8":
                                // Status "8" counts as unpaid only when cancelType is "3"; any
                                // other cancel type is handled like "6" and "7".
                                if (data.getCancelType().equals("3")) {
                                    orderType = "您有未支付的订单";
                                } else {
                                    mOrderCode = "";
                                    mOrderInfo = null;
                                    if (mFromAddress == null) {
                                        HomeNetCarFragment.this.queryByCity();
                                    } else {
                                        setUpCarAddress();
                                    }
                                }
                                break;
                        }
                        if (!TextUtils.isEmpty(orderType)) {
                            // Status "0" shows only the text, with empty driver fields, and opens
                            // the order screen at once.
                            if (data.getStatus().equals("0")) {
                                mBottomContainer.setRunningOrder(orderType, "", "", "", "", "单");
                                ARouter.getInstance().build("/netcar/NetcarOrderActivity")
                                        .withString("orderCode", mOrderCode)
                                        .navigation();

                            } else {
                                // Example: color "white", model "A", series "B" give "white·AB";
                                // the order count gets the suffix "单".
                                String carModel = mOrderInfo.getVehicleInfo().getColor() + "·" + mOrderInfo.getVehicleInfo().getModel() + mOrderInfo.getVehicleInfo().getSeries();
                                mBottomContainer.setRunningOrder(orderType, mOrderInfo.getVehicleInfo().getVno(), carModel, mOrderInfo.getDriverName(), mOrderInfo.getScore(), mOrderInfo.getOrderCount() + "单");
                            }

                        }
                    }
                }));
    }

    /**
     * Hides the pin text while dragging, except while a chosen address is being applied.
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        if(!isHistoryRecord )
        nsvStartPoint.hideTextView();
    }
    /**
     * Shows loading text only when it will be replaced: no order, service open, same city, and no
     * chosen address in progress.
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
        if (TextUtils.isEmpty(mOrderCode) && cityIsOpenNetcar && isCurrentCity && !isHistoryRecord) {
            setUpCarAddress("正在获取上车地点...");

        }
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * Fires after drags and after programmatic moves. While isHistoryRecord is true the centre is
     * not re-queried, so a chosen pickup survives the map animation.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Skipped only when both targetScreen coordinates are -1.
        if ((mapStatus.targetScreen.x != -1 || mapStatus.targetScreen.y != -1) && !isHistoryRecord) {
            mCurrentPoint = new LatLng(mapStatus.target.latitude, mapStatus.target.longitude);
            getCityCode(mCurrentPoint);

        }
    }

    /**
     * 通过经纬度获取当前城市编号cityCode
     *
     * @param latLng
     */
    public void getCityCode(LatLng latLng) {
        // 创建GeoCoder实例对象
        GeoCoder mCoder =  GeoCoder.newInstance();

        // The request searches points within a 500 m radius of the given location.
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        // 设置反地理编码位置坐标
        reverseGeoCodeOption.location(latLng);
        reverseGeoCodeOption.newVersion(1);
        //设置POI检索半径(单位:米)
        reverseGeoCodeOption.radius(500);


        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener(){
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // Destroyed first, so the coder is released for both successful and failed
                // results.
                mCoder.destroy();//回收地图检索资源
                // A failed lookup changes nothing, so flags and texts keep their previous values.
                if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    String adCode = String.valueOf(reverseGeoCodeResult.getAdcode());
                    // The stored city code, not the map centre, is the reference for the same-city
                    // test.
                    String currentCityCode = DataUtil.getLocInfo().cityCode;

                    LogUtil.d("当前城市" + DataUtil.getLocInfo().cityCode + " 定位城市" + adCode + " " + reverseGeoCodeResult.getAddress());

                    // 比较城市码前4位判断是否在同一城市
                    isCurrentCity = !((adCode.length() != 6) || (currentCityCode.length() != 6)) && adCode.substring(0, 4).equals(currentCityCode.substring(0, 4));

                    // Three outcomes follow: same city but service closed, same city with service
                    // open, and another city. Each outcome changes the bottom view only when there
                    // is no open order.
                    if (isCurrentCity) {
                        if (!cityIsOpenNetcar) {
                            nsvStartPoint.setContent("当前城市未开通叫车服务");

                            if (TextUtils.isEmpty(mOrderCode)) {
                                mBottomContainer.cityNotOpen(cityNotOpenMessage);
                                // For a chosen pickup, the map moves to the point and the flag
                                // clears after a delay, so the animation's finish callback is
                                // still muted.
                                if(isHistoryRecord){
                                    MapStatusUpdate moveStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
                                    mBaiduMap.animateMapStatus(moveStatusUpdate);
                                    setHistoryRecord();

                                }
                            }
                        } else {
                            nsvStartPoint.setContent("在这里上车");

                            if (TextUtils.isEmpty(mOrderCode)) {
                                // A chosen pickup is shown as it is. A plain drag instead queries
                                // parking around the new centre.
                                if(isHistoryRecord){
                                    MapStatusUpdate moveStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
                                    mBaiduMap.animateMapStatus(moveStatusUpdate);
                                    setUpCarAddress();
                                    setHistoryRecord();
                                }else {
                                    // mCurrentPoint was set to this centre by
                                    // onMapStatusChangeFinish just before the lookup.
                                    queryParking(String.valueOf(mCurrentPoint.longitude), String.valueOf(mCurrentPoint.latitude));
                                }

                            }


                        }
                    } else {
                        // Outside the stored city the pin is relabelled, and ordering is blocked
                        // through notStartCity.
                        nsvStartPoint.setContent("不在出发城市，不能下单");

                        if (TextUtils.isEmpty(mOrderCode)) {
                            mBottomContainer.notStartCity();
                            if(isHistoryRecord){
                                MapStatusUpdate moveStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
                                mBaiduMap.animateMapStatus(moveStatusUpdate);
                                setHistoryRecord();
                            }
                        }
                    }


                }
            }
        };
        // 设置地理编码检索监听者
        mCoder.setOnGetGeoCodeResultListener(listener);
        // 发起反地理编码请求(经纬度->地址信息)
        mCoder.reverseGeoCode(reverseGeoCodeOption);
        // The GeoCoder is released once the result listener runs; every UI change here sits in
        // that listener.

    }

    /**
     * Clears isHistoryRecord 800 ms later on the calling thread's looper. Until then the drag
     * callbacks stay muted, so the move to a chosen pickup cannot start a parking query.
     */
    private void setHistoryRecord() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isHistoryRecord = false;
            }
        }, 800);
    }

}
