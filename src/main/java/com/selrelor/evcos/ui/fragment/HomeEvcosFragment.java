/*
 * Runs the charging-station map screen on a map view that the host hands in, and drives it from
 * EventBus events. initFragmentView binds mMapView and mBaiduMap, builds the WMMakerManager and
 * SearchMarkerManager, centres the map, and requests ads and any unfinished charging bill. Events
 * for map-status changes, button codes, login and logout, and search picks are turned into
 * marker-manager calls, RxJava network requests, and updates to the top and bottom views. The map
 * fields and managers are shared state: clearMapView and onDestroyView unbind them, and
 * initFragmentView rebinds them. initFragmentView uses views found in initView, so it must come
 * after onCreateView.
 */
package com.selrelor.evcos.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonParseException;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.AdInfo;
import com.selrelor.dayango.pojo.ThemeInfo;
import com.selrelor.dayango.pojo.event.EvcosSearchEvent;
import com.selrelor.dayango.pojo.event.LoginEvent;
import com.selrelor.dayango.pojo.event.TokenOutEvent;
import com.selrelor.dayango.pojo.event.UpdateUserInfoUIEvent;
import com.selrelor.dayango.skin.ISkinChange;
import com.selrelor.dayango.skin.SkinManager;
import com.selrelor.dayango.ui.activity.MainActivity;
import com.selrelor.dayango.ui.base.BaseMapFragment;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.PermissionRequestUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.evcos.api.EvcosApi;
import com.selrelor.evcos.mapmarker.SearchMarkerManager;
import com.selrelor.evcos.mapmarker.WMMakerManager;
import com.selrelor.evcos.model.ChargerStation;
import com.selrelor.evcos.pojo.ChargerStationDetail;
import com.selrelor.evcos.pojo.ChargingStationInfo;
import com.selrelor.evcos.pojo.StartChargingInfo;
import com.selrelor.evcos.pojo.event.AdCodeChangeEvent;
import com.selrelor.evcos.pojo.event.ChangeMainUIEvent;
import com.selrelor.evcos.pojo.event.EvcosFilterEvent;
import com.selrelor.evcos.pojo.event.FreeCardActiveSuccessEvent;
import com.selrelor.evcos.pojo.event.OnMapStatusChangeFinishEvent;
import com.selrelor.evcos.ui.view.EvcosLoadingLayout;
import com.selrelor.evcos.ui.view.EvcosMainBottomView;
import com.selrelor.evcos.ui.view.EvcosTopLayout;
import com.selrelor.evcos.ui.view.popupwindow.PathPlanPopupWindow;
import com.selrelor.evcos.util.JumpUtil;
import com.selrelor.evcos.util.OperatorConfigUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeEvcosFragment extends BaseMapFragment implements ISkinChange,View.OnClickListener {

    /**
     * Used both when the managers are first built and each time initMap runs. Because it is above
     * 12, the map opens in the station-detail band of onMapStatusChangeFinish.
     */
    private static final float MAP_DEFAULT_LEVEL = 15;

    private MainActivity mActivity;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private WMMakerManager mMakerManager;

    private EvcosLoadingLayout mLoadingLayout;
    private EvcosTopLayout mTopLayout;
    private EvcosMainBottomView mBottomView;

    private List<AdInfo> mAdInfoList;
    /**
     * Zoom at the end of the previous map-status change. -1 means none has been seen yet, so the
     * first change into the detail band does not clear markers.
     */
    private double mPreZoolevel =-1;
    /**
     * Created in onCreate without a Looper, so it posts to the main thread. Only
     * searchPlaceSelectMarker uses it, to delay the map animation.
     */
    private Handler mTaskHandler;

    private PathPlanPopupWindow mPathPlanPopupWindow;
    private SearchMarkerManager mSearchMarkerManager;

    /**
     * Set after the first unfinished-bill response that has status "10000" and data, whatever
     * branch ran. From then on a "1003" status no longer opens the start-charge page and falls to
     * the empty order view. For example, the first resume with "1003" navigates, and the next
     * resume with "1003" only shows UNFINISHED_NULL.
     */
    private boolean mIsFirstLuncherFlag =false;

    public HomeEvcosFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtil.logJsonSecondary("HomeEvcosFragment onCreate-->");
        super.onCreate(savedInstanceState);
        // The subscription lasts from here until onDestroy, so it spans every view that is
        // destroyed and recreated in between.
        EventBus.getDefault().register(this);
        // The cast requires the host to be MainActivity. onAttach has already set the same
        // reference.
        mActivity = (MainActivity) getActivity();
        mTaskHandler = new Handler();
        //加载配置文件
        OperatorConfigUtil.getInstance().httpGetConfig();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        LogUtil.logJsonSecondary("HomeEvcosFragment onCreateView-->");
        // Inflates with a null parent, so the container passed in is not used for layout params.
        View view = View.inflate(getContext(), R.layout.evcos_fragment_main, null);
        initView(view, savedInstanceState);
        // Flag inherited from BaseMapFragment. It is raised only after initView has looked up the
        // views.
        isOnCreateView = true;
        return view;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.logJsonSecondary("HomeEvcosFragment onSaveInstanceState-->");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        LogUtil.logJsonSecondary("HomeEvcosFragment onResume-->");
        super.onResume();
        WMAnalyticsUtils.onResume(getActivity());
        // The bottom view is reshown on every resume. httpGetUnfinishedBill returns at once when
        // no user is logged in.
        mBottomView.showUI();
        //每次进来，检查是否有订单
        httpGetUnfinishedBill();
    }
    @Override
    public void onPause() {
        LogUtil.logJsonSecondary("HomeEvcosFragment onPause-->");
        super.onPause();
        WMAnalyticsUtils.onPause(getActivity());

    }
    @Override
    public void onDestroyView() {
        LogUtil.logJsonSecondary("HomeEvcosFragment onDestroyView-->");
        super.onDestroyView();
        // Nulling the managers makes the next initMakerManager build new ones instead of reusing
        // released ones.
        if(mMakerManager!=null) {
            mMakerManager.releaseResource();
            mMakerManager = null;
        }
        if(mSearchMarkerManager!=null) {
            mSearchMarkerManager.release();
            mSearchMarkerManager = null;
        }
        // The map goes with the managers, so clearMapView skips until initFragmentView binds the
        // map and builds new managers.
        mMapView = null;
        mBaiduMap = null;

    }
    @Override
    public void onDestroy() {
        LogUtil.logJsonSecondary("HomeEvcosFragment onDestroy-->");
        super.onDestroy();
        if(mBottomView!=null) {
            mBottomView.destroy();
        }
        if(mTopLayout!=null) {
            // Drops the top layout's reference to its ad view so it is not kept past this
            // fragment.
            mTopLayout.homeTopAdView = null;
        }
        SkinManager.getInstance().unRegister(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if(mTaskHandler!=null) {
            mTaskHandler = null;
        }
    }

    /**
     * Builds the path-plan popup and looks up the three custom views. It relies on mActivity
     * already being set by onAttach or onCreate. The top layout starts in the no-unfinished-order
     * state with no click listener.
     */
    private void initView(View view,Bundle savedInstanceState){
        mPathPlanPopupWindow = new PathPlanPopupWindow(mActivity);
        //底部布局
        mBottomView = (EvcosMainBottomView) view.findViewById(R.id.evcos_bottom_view);
        mBottomView.setmActivity(getActivity());
        //进度条布局
        mLoadingLayout = (EvcosLoadingLayout) view.findViewById(R.id.loading_layout);
        //顶部布局
        mTopLayout = (EvcosTopLayout) view.findViewById(R.id.ll_top_view);
        mTopLayout.refreshOrderView(EvcosTopLayout.UNFINISHED_NULL, null);

        //设置点聚合图标上的坐标
        mBottomView.setmAnchor(view);
    }

    /**
     * Called through SkinManager, which this fragment registers with in initMakerManager. Markers
     * are redrawn only when refreshMarker is true and a manager exists, so nothing is redrawn
     * after onDestroyView.
     */
    @Override
    public void changeSkin(ThemeInfo.NewUIBean.AndroidBean themeInfo, boolean refreshMarker) {
        if (refreshMarker && mMakerManager != null) {
            mMakerManager.refreshStationsMarker();
        }
    }

    /**
     * Reuses the cached ad list when it has entries and requests it only when it is null or empty.
     */
    private void getAdInfo(){
        if(mAdInfoList==null||mAdInfoList.size() ==0){
            httpGetAdInfo();
        }else{
            showAdUI();
        }
    }

    /**
     * Resets the order banner to empty and requests ads again instead of showing mAdInfoList.
     */
    private void handleUserLogout(){
        mTopLayout.refreshOrderView(EvcosTopLayout.UNFINISHED_NULL, null);
        httpGetAdInfo();
    }

    /**
     * POSTING mode runs on whatever thread posted the event, so getCityStationList runs on that
     * thread too.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void adCodeChange(AdCodeChangeEvent event) {
        LogUtil.logJsonSecondary("AdCodeChangeEvent getCityStationList" );
        mMakerManager.getCityStationList(event.mAdcode);
    }

    /**
     * 退出登录事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tokenOut(TokenOutEvent event) {
        handleUserLogout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEvent event) {
        httpGetAdInfo();
    }

    /**
     * The event counts as a logout only when the activity reports no current user; otherwise it is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfoEvent(UpdateUserInfoUIEvent updateUserInfoEvent) {
        // 用户退出登录
        if (mActivity.getCurrentUser() == null) {
            handleUserLogout();
        }
    }

    /**
     * 首页地图选点
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchPlaceSelectMarker(EvcosSearchEvent event) {
        //移除之前的搜索点的图标
        mSearchMarkerManager.removeSearchMarker();
        //画搜索点的图标
        mSearchMarkerManager.addSearchMarker(event.getLatLng(), R.drawable.icon_search_position);
        //移动地图到搜索点
        final MapStatusUpdate moveStatusUpdate = MapStatusUpdateFactory.newLatLng(event.getLatLng());
        //延迟操作
        mTaskHandler.postDelayed(new Runnable() {
            // The marker is placed at once, but the camera moves 200 ms later and only if the
            // fragment is still added by then.
            @Override
            public void run() {
                if(isAdded()==false) return;
                mBaiduMap.animateMapStatus(moveStatusUpdate);
            }
        },200);

    }

    /**
     * 激活免费卡成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void activeFreeCardSuccessEvent(FreeCardActiveSuccessEvent freeCardActiveSuccessEvent) {
        deleteLocalRightsAdinfo();
    }

    /**
     * 接收地图状态改变结束的事件
     * @param mChangeMainUIEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMapStatusChangeFinish(OnMapStatusChangeFinishEvent mChangeMainUIEvent) {
        LogUtil.logJsonSecondary("onMapStatusChangeFinish entrey：");
        if(isAdded()==false) return;
        double zoomLevel = mBaiduMap.getMapStatus().zoom;
        LogUtil.logJsonSecondary("onMapStatusChangeFinish zoomLevel："+zoomLevel);
        if (zoomLevel <= 7.0) {
            //显示省份,更新省份图标
            mMakerManager.resetAreaCondition();
            if(mMakerManager.hasProviceData()) {
                mMakerManager.showProvinceMarker();
            }else{
                mMakerManager.getProvinceCityPoint();
            }

        } else if (zoomLevel <= 12.0) {
            //显示是城市,更新城市图标
            mMakerManager.resetAreaCondition();
            if(mMakerManager.hasCityData()) {
                mMakerManager.showCityMarker();
            }else{
                mMakerManager.getProvinceCityPoint();
            }

        } else {//详情
            // Clears only when the previous zoom lay in the province or city band. The initial -1
            // fails the >= 0 check.
            if(mPreZoolevel >=0&&mPreZoolevel<=12.0) {
                //从城市或者省级地图跳转而来，需要清除省级和城市级的图标
                mMakerManager.clearAllMarkers();
            }
            LogUtil.logJsonSecondary("getAdCode" );
            mMakerManager.getCurrentAdCode();
        }
        // Recorded in all three bands so that the next call can detect a move from an area band
        // into the detail band.
        mPreZoolevel = zoomLevel;
    }

    /**
     * Does nothing without location permission. Otherwise it clears the search marker and animates
     * to the stored location, keeping the current zoom.
     */
    private void locationBtnClick(){
        if(!PermissionRequestUtils.checkLocationPermission(getContext())) return;
        //移除之前的搜索点的图标
        mSearchMarkerManager.removeSearchMarker();
        MapStatusUpdate moveStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng));
        mBaiduMap.animateMapStatus(moveStatusUpdate);
    }

    /**
     * 接收更新主界面的事件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(ChangeMainUIEvent event) {
        if(event.mUpdateCode.equalsIgnoreCase(ChangeMainUIEvent.LOCATION_BTN_CLICK)){//定位按钮
            locationBtnClick();
        }else if(event.mUpdateCode.equalsIgnoreCase(ChangeMainUIEvent.SELECTED_STATION)){//点击站点
            // DATA_EXTEND_KEY defaults to false. When it is true the same station was tapped
            // again, so no request is made and the shown details stay.
            boolean isSameStation = event.mBundle.getBoolean(ChangeMainUIEvent.DATA_EXTEND_KEY,false);
            if(!isSameStation) {
                ChargerStation station = event.mBundle.getParcelable(ChangeMainUIEvent.DATA_KEY);
                httpGetStationDetail(station);
            }

        }else if(event.mUpdateCode.equalsIgnoreCase(ChangeMainUIEvent.PATH_PLAN_BTN_CLICK)){//点击了导航
            clickPathPlanBtn();

        }else if(event.mUpdateCode.equalsIgnoreCase(ChangeMainUIEvent.FILTER_BTN_CLICK)){//筛选按钮
                // Clears the selected station and its details before telling listeners about the
                // filter button.
                clearStationDetailUI();
                EventBus.getDefault().post(new EvcosFilterEvent(3));
            //帮助按钮
        }else if(event.mUpdateCode.equalsIgnoreCase(ChangeMainUIEvent.HELP_BTN_CLICK)){
            clearStationDetailUI();
        //筛选页面的筛选
        }else if(event.mUpdateCode.equalsIgnoreCase(ChangeMainUIEvent.FILTER_PAGE_CONFIRM_CLICK)){
            filterPageConfirmClick();
        }else if(event.mUpdateCode.equalsIgnoreCase(ChangeMainUIEvent.SELECTED_CLUSTER)){//点击聚合点
                clearStationDetailUI();
                //搜索按钮
        }else if(event.mUpdateCode.equalsIgnoreCase(ChangeMainUIEvent.SEARCH_BTN_CLICK)){
            searchBtnClick();
            //显示导航提示
        }else if(event.mUpdateCode.equalsIgnoreCase(ChangeMainUIEvent.GUIDE_PATH_PLAN)){
            // Shows the path-plan hint popup anchored to the bottom view's path-plan button.
            mPathPlanPopupWindow.show(mBottomView.getPathPlanBtn());
        }
    }

    /**
     * 跳转到路径规划
     */
    private void clickPathPlanBtn(){
        // Route path strings here and below must match the paths registered with ARouter for the
        // target activities.
        ARouter.getInstance().build("/evcos/RoutePointSelectActivity").navigation();
    }

    /**
     * 点击了搜索按钮
     */
    private void searchBtnClick(){
        ARouter.getInstance().build("/evcos/EvcosSearchActivity").navigation();
    }
    /**
     * 点击筛选页面的确认
     */
    private void filterPageConfirmClick() {
        // Filters the data before choosing a layer, so both branches work on the filtered set.
        // Above zoom 12, the detail band, the filtered station markers are shown and
        // clearProvoceCityData is called. At 12 or below, which onMapStatusChangeFinish treats as
        // the city band, the province and city points are requested again.
        double zoomLevel = mBaiduMap.getMapStatus().zoom;
        mMakerManager.filterData();
        if (zoomLevel > 12.0) {
            mMakerManager.showFilterMakers();
            mMakerManager.clearProvoceCityData();
        } else {
            mMakerManager.getProvinceCityPoint();
        }
        EventBus.getDefault().post(new EvcosFilterEvent(2));
        //显示底部菜单按钮
        mBottomView.showUI();
    }

    private void httpGetStationDetail(ChargerStation station) {
        // Requests details by the station's si and et. The subscription is handed to the activity
        // through addSubscribe.
        mActivity.addSubscribe(EvcosApi.getInstance().chargerStationDetail(station.si, station.et)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(mActivity) {
                    // Overrides onError without calling super. A JsonParseException shows the
                    // data-exception toast, and every other error shows the no-network toast.
                    @Override
                    public void onError(Throwable e) {
                        //清理布局和符号
                        clearStationDetailUI();
                        if (e instanceof JsonParseException) {
                            ToastUtil.showToast(getString(R.string.wm_data_exception));
                        } else {
                            ToastUtil.showToast(getString(R.string.http_no_net_tip));
                        }
                    }
                    @Override
                    public void onNext(Result result) {
                        // Status "10000" with data fills the bottom view, and any exception from
                        // that call is only logged. Success with null data, or any other status,
                        // resets the selected marker. The server's msg is shown when it is
                        // non-empty, and a generic failure toast otherwise.
                        if ("10000".equals(result.status)) {//请求成功
                            if(result.data!=null) {
                                try{
                                    mBottomView.showStationInfoUi((ChargerStationDetail) result.data);
                                }catch(Exception ex){
                                    LogUtil.logJsonSecondary("showStationInfoUi exception:" + ex.getMessage());
                                }
                            }else {
                                //清理布局和符号
                                mMakerManager.resetCurrentMarker();
                                ToastUtil.showToast(getString(R.string.evcos_get_station_fail_message));
                            }
                        }else{
                            //清理布局和符号
                            mMakerManager.resetCurrentMarker();
                            if(result.msg!=null&&!TextUtils.isEmpty(result.msg)) {
                                ToastUtil.showToast(result.msg);
                            }else{
                                ToastUtil.showToast(getString(R.string.evcos_get_station_fail_message));
                            }

                        }

                    }
                }));
    }

    /**
     * handleResult unwraps the response into a List of AdInfo. Errors call super and then clear
     * the ad view. A result that arrives after the fragment is detached is dropped. A non-empty
     * list is cached in mAdInfoList for getAdInfo and deleteLocalRightsAdinfo; an empty one clears
     * the ad view.
     */
    public void httpGetAdInfo() {
        mActivity.addSubscribe(Api.getInstance2()
                .getAdInfoByType("3")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.<List<AdInfo>>handleResult())
                .subscribeWith(new CommonSubscriber<List<AdInfo>>(mActivity) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mTopLayout.refreshAdView(null);
                        LogUtil.logJsonSecondary("获取广告信息失败 -->" + e.getMessage());
                    }

                    @Override
                    public void onNext(List<AdInfo> datas) {
                        if(isAdded()==false) return;
                        if (!AppUtils.listIsEmpty(datas)) {
                            mAdInfoList = datas;
                            showAdUI();
                        } else {
                            mTopLayout.refreshAdView(null);
                            LogUtil.logJsonSecondary("获取广告信息失败 -->");
                        }
                    }
                }));
    }

    /**
     * 删除车主权益广告
     */
    private void deleteLocalRightsAdinfo(){
        // Removes only the first ad whose extend type is "1", compared ignoring case, refreshes
        // the view, and returns. With extend types [0, 1, 1], index 1 goes and [0, 1] is shown. If
        // there is no match, neither the list nor the view changes.
        if(mAdInfoList==null||mAdInfoList.size()==0) return;
        for(int i = 0;i<mAdInfoList.size();i++){
            if("1".equalsIgnoreCase(mAdInfoList.get(i).getExtendType())){
                mAdInfoList.remove(i);
                mTopLayout.refreshAdView(mAdInfoList);
                return;
            }
        }

    }

    /**
     * Runs only for a logged-in user. Any error, or a response without status "10000" and data,
     * shows the empty order banner. Otherwise the order status selects the branch: "1000" for
     * recover-charging, "1001" for unpaid, or "1003" with a one-time navigation.
     */
    private void httpGetUnfinishedBill(){
        if(mActivity.getCurrentUser()==null) return;
        mActivity.addSubscribe(EvcosApi.getInstance()
                .chargingUnfinishedBill()
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(mActivity) {

                    @Override
                    public void onError(Throwable e) {
                        mTopLayout.refreshOrderView(EvcosTopLayout.UNFINISHED_NULL, null);
                    }

                    @Override
                    public void onNext(Result result) {
                        if ("10000".equals(result.status)&&result.data!=null) {
                            final StartChargingInfo data = (StartChargingInfo) result.data;
                            //恢复充电
                            if("1000".equals(data.resultChargingOrderStatus)){
                                showRecoverCharging(data);
                                //未支付
                            }else if("1001".equals(data.resultChargingOrderStatus)){
                                showNoPay(data);
                                //结束充电未校验
                            }else if("1003".equals(data.resultChargingOrderStatus)&&!mIsFirstLuncherFlag){
                                gotoChargeConfirmStatingPage(data);
                            }else{
                                mTopLayout.refreshOrderView(EvcosTopLayout.UNFINISHED_NULL, null);
                            }
                            mIsFirstLuncherFlag = true;
                            //没有订单
                        }else{
                            mTopLayout.refreshOrderView(EvcosTopLayout.UNFINISHED_NULL, null);

                        }
                    }
                }));
    }

    /**
     * 首次登陆波用去开启跳转
     */
    private void gotoChargeConfirmStatingPage(StartChargingInfo startChargingInfo){
        // Copies ten fields from the bill into a ChargingStationInfo. It is passed as the
        // Serializable extra "stationInfo" together with isStarting set to true.
        ChargingStationInfo chargingStationInfo = new ChargingStationInfo();
        chargingStationInfo.orderNo = startChargingInfo.orderNo;
        chargingStationInfo.stationName = startChargingInfo.stationName;
        chargingStationInfo.discountType = startChargingInfo.discountType;
        chargingStationInfo.equipmentCode = startChargingInfo.equipmentCode;
        chargingStationInfo.connectorId = startChargingInfo.connectorId;
        chargingStationInfo.chargeRate = startChargingInfo.chargeRate;
        chargingStationInfo.electrivityFee = startChargingInfo.electrivityFee;
        chargingStationInfo.serviceFee = startChargingInfo.serviceFee;
        chargingStationInfo.totalFee = startChargingInfo.totalFee;
        chargingStationInfo.evcosType = startChargingInfo.evcosType;
        ARouter.getInstance().build("/evcos/StartChargeActivity").withSerializable("stationInfo",chargingStationInfo)
                .withBoolean("isStarting",true)
                .navigation();
    }


    /**
     * An empty list is passed to the view as null, the same as no list at all.
     */
    private void showAdUI(){
        if(mAdInfoList!=null&&mAdInfoList.size()!=0) {
            mTopLayout.refreshAdView(mAdInfoList);
        }else{
            mTopLayout.refreshAdView(null);
        }
    }

    private void showNoPay(final StartChargingInfo startChargingInfo){
        // The listener captures this bill, so tapping the banner opens payment for its orderNo
        // with false as the second argument.
        mTopLayout.refreshOrderView(EvcosTopLayout.UNFINISHED_NO_PAY, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.gotoPay(startChargingInfo.orderNo,false);
            }
        });
    }

    private void showRecoverCharging(final StartChargingInfo startChargingInfo){
        // Tapping the banner opens the charging activity with the whole bill as the "startInfo"
        // extra.
        mTopLayout.refreshOrderView(EvcosTopLayout.UNFINISHED_CHANGING,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/evcos/ChargingActivity").withSerializable("startInfo",startChargingInfo).navigation();
            }
        });

    }

    private void clearStationDetailUI() {
        hideBottomView();
    }

    /**
     * mBottomView is not null-checked, but the marker manager is, because it is null before
     * initMakerManager and after onDestroyView.
     */
    private void hideBottomView(){
        //清理图标符号
        mBottomView.hideStationInfoUi();
        if(mMakerManager!=null) {
            mMakerManager.resetCurrentMarker();
        }
    }

    /**
     * Each manager is built only when null, so repeated initFragmentView calls reuse them. The map
     * is centred at level 15 only when the marker manager is first created and a stored location
     * exists. register on SkinManager runs on every call.
     */
    private void initMakerManager() {
        if (mMakerManager == null) {
            mMakerManager = new WMMakerManager();
            mMakerManager.init(mActivity, mMapView, mLoadingLayout);
            if(DataUtil.getLocInfo()!=null) {
                //移动地图到当前位置
                LatLng location = new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng);
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(location, MAP_DEFAULT_LEVEL));
            }
        }
        if(mSearchMarkerManager ==null){
            mSearchMarkerManager = new SearchMarkerManager();
            // The search manager is built on the bound map and shared with the top layout.
            mSearchMarkerManager.init(mMapView.getMap());
            mTopLayout.setmSearchMarkerManager(mSearchMarkerManager);
        }
        SkinManager.getInstance().register(this);
    }

    /**
     * 当前的tab 名字,被首页界面读取
     * @return
     */
    @Override
    public String getFragmentTabName(){
        //有配置就读配置，没有读默认
        if(DataUtil.getConfigInfo().getTab()!=null&&!TextUtils.isEmpty(DataUtil.getConfigInfo().getTab().getEvTab())) {
            return DataUtil.getConfigInfo().getTab().getEvTab();
        }else{
            return defaultTabName;
        }
    }
    private final String defaultTabName ="充电";
    @Override
    public void initFragmentView(MapView mapView) {
        LogUtil.logJsonSecondary("充电地图  initFragmentView -->"+mapView);
        if(mapView == null) return;
        mBottomView.setVisibility(View.VISIBLE);
        mTopLayout.setVisibility(View.VISIBLE);
        mMapView = mapView;
        mBaiduMap = mMapView.getMap();
        initMakerManager();
        mMakerManager.initTabChange();
        initMap();
        httpGetAdInfo();
        httpGetUnfinishedBill();
    }

    /**
     * A tap on empty map space logs an analytics event and hides the station details. POI taps do
     * nothing.
     */
    BaiduMap.OnMapClickListener mOnMapClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            WMAnalyticsUtils.onEvent("03001017");
            clearStationDetailUI();
        }

        @Override
        public void onMapPoiClick(MapPoi mapPoi) {

        }
    };


    /**
     * Installs the map click listener and animates, rather than jumps as initMakerManager does, to
     * the stored location at level 15.
     */
    private void initMap(){
        mBaiduMap.setOnMapClickListener(mOnMapClickListener);
        LatLng location = new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(location, MAP_DEFAULT_LEVEL));
    }

    @Override
    public void clearMapView() {
        LogUtil.logJsonSecondary("充电地图  clearMapView -->");
        if(mBaiduMap!=null) {
            mBaiduMap.setOnMapClickListener(null);
            mBaiduMap.setOnMapStatusChangeListener(null);
            mBaiduMap.setOnMapLoadedCallback(null);
            mBaiduMap.clear();
            mMakerManager.resetCurrentMarker();
            mSearchMarkerManager.removeSearchMarker();
            mMakerManager.clearMapviewControl();
            hideBottomView();
            mMapView = null;
            mBaiduMap = null;
        }else{
            LogUtil.logJsonSecondary("充电地图清理异常  -->");
        }

    }

    @Override
    public void updateMapLocation(MyLocationData locData) {
        if (mBaiduMap == null) return;
        mBaiduMap.setMyLocationData(locData);

    }


    @Override
    public void onClick(View v) {

    }
    /**
     * Called when a fragment is first attached to its context.
     * {@link #onCreate(Bundle)} will be called after this.
     *
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity, or the cast fails here before onCreate runs.
        mActivity = (MainActivity) context;
    }
    /**
     * Called when the fragment is no longer attached to its activity.  This
     * is called after {@link #onDestroy()}.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }


}
