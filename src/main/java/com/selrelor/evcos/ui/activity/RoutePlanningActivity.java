/*
 * Shows a planned route on a Baidu map with start, end and up to three waypoint markers, the
 * charging stations along it, and a bottom panel with distance, time and station count. The route
 * result is shared through the RouterDataUtil singleton: initView draws it, a new request from the
 * preference dialog or the swap button replaces it, and onDestroy clears it. Station markers and
 * the route line are drawn on a Handler after 300 ms and 500 ms. Station-marker and map clicks
 * arrive as EventBus events and swap the bottom container between the route panel and a station
 * detail panel fetched from the server. Editing any point hands off to the point-select screen and
 * finishes this one.
 */
package com.selrelor.evcos.ui.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.baidu.custom.Utils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonParseException;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.event.UpdateLocationEvent;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMPressImageView;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.PermissionRequestUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.evcos.api.EvcosApi;
import com.selrelor.evcos.pojo.ChargerStationDetail;
import com.selrelor.evcos.pojo.RoutePointInfo;
import com.selrelor.evcos.pojo.StationListData;
import com.selrelor.evcos.pojo.event.PageRoutePlanningUpdateUIEvent;
import com.selrelor.evcos.pojo.route.WMRouteResult;
import com.selrelor.evcos.ui.dialog.RoutePreferenceDialog;
import com.selrelor.evcos.ui.view.ChargeStationView;
import com.selrelor.evcos.ui.view.composeView.RouteInfoView;
import com.selrelor.evcos.util.EvcosAnimUtils;
import com.selrelor.evcos.util.EvcosUtils;
import com.selrelor.evcos.util.RouterDataUtil;
import com.selrelor.evcos.util.routeutil.RouteMapUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * RoutePlanningActivity 路线规划界面
 */
@Route(path = "/evcos/RoutePlanningActivity")
public class RoutePlanningActivity extends BaseNewActivity implements View.OnClickListener{

    /**
     * Accuracy circle filling color
     */
    private int accuracyCircleFillColor = 0x301580F1;
    /**
     * Accuracy circle stroke color
     */
    private int accuracyCircleStrokeColor = 0x00000000;
    /**
     * Maximum zoom ratio
     */
    private static final float MAP_MAX_LEVEL = 20.0f;
    /**
     * Minimum Zoom Ratio
     */
    private static final float MAP_MIN_LEVEL = 5.0f;
    /**
     * 默认地图级别
     */
    private static final float MAP_DEFAULT_LEVEL = 15.0f;
    /**
     * 出发地
     */
    @Autowired(name = "start_point_key")
    RoutePointInfo mStartPoint = null;
    /**
     * 目的地
     */
    @Autowired(name = "end_point_key")
    RoutePointInfo mEndPoint = null;
    /**
     * 途径点
     */
    @Autowired(name = "route_point_key")
    ArrayList<RoutePointInfo> routePointInfoList;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * 底部信息视图
     */
    private RouteInfoView vRouteInfoView = null;
    /**
     * Station detail panel in the bottom container, or null when none is attached; the show and
     * hide methods use that null as their state.
     */
    private ChargeStationView vChargeStationView = null;

    /**
     * 视图
     */
    private LinearLayout llTop, llBottom;
    /**
     * Both the route panel and the station panel are added here, while the slide animations move
     * llBottom.
     */
    private FrameLayout llBottomContainer;
    private WMPressImageView ivLocation;

    /**
     * 地图工具
     */
    private  RouteMapUtil mRouteMapUtil;

    /**
     * 传感器
     */
    private SensorManager mSensorManager;
    private SensorEventListener mSensorEventListener;
    /**
     * Previous orientation reading, kept so the location arrow is refreshed only when the heading
     * moves by more than one degree.
     */
    private float lastX = 0;
    /**
     * 当前的方向
     */
    private float mCurrentDirection = 0;

    private TextView tvRoute, tvStart, tvEnd, tvPoints;
    private View horiLine;
    private ImageView ivAdd, ivBack, ivExchange;
    private View verticalLine;

    /**
     * 中间途径点坐标
     */
    @Autowired(name = "route_point_latlng_key")
    String pointLatLng = "";
    /**
     * Route preference sent with each route request and shown on tvRoute; 1, 2 and 3 pick their
     * own labels, and 0 (the default) or any other value shows the recommended label.
     */
    private int mRouteType = 0;

    /**
     * Created on the first tap of tvRoute and reused on later taps.
     */
    private RoutePreferenceDialog routeDialog = null;

    // Runs the delayed route and station drawing; onDestroy removes what is still pending.
    private final Handler mHandler = new Handler();

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_route_planning;
    }

    @Override
    protected void initVariable() {
        //传感器
        initSensor();
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initView() {
        //地图
        mMapView = findViewById(R.id.map_view);
        mBaiduMap = mMapView.getMap();
        // Map type, zoom limits and location layer are set before RouteMapUtil is built over this
        // map and the drawing is queued.
        initMapData();

        //地图工具
        mRouteMapUtil = new RouteMapUtil(mMapView, mBaiduMap, this);
        //路线绘制
        drawRoute();
        //电站绘制
        drawStationMarkers();
        //出发地目的地
        drawStartEndMaker();
        // Moves the map only when a fresh fix is stored; otherwise this call leaves the map view
        // as it is.
        moveMapWhenFirstLocation();

        // These lookups must come before initStartEndPointView and showRouteInfoView below, which
        // use the text views and the bottom container.
        llTop =  findViewById(R.id.ll_top);
        llBottom =  findViewById(R.id.ll_bottom);
        llBottomContainer = findViewById(R.id.ll_bottom_container);
        ivLocation = findViewById(R.id.iv_location);
        tvRoute = findViewById(R.id.tv_route);
        tvStart = findViewById(R.id.tv_start);
        tvEnd = findViewById(R.id.tv_end);
        tvPoints = findViewById(R.id.tv_points);
        ivBack = findViewById(R.id.iv_back);
        ivAdd = findViewById(R.id.iv_add);
        horiLine = findViewById(R.id.line_temp_2);
        ivExchange = findViewById(R.id.iv_change);
        verticalLine = findViewById(R.id.v_line_vertical);

        // The dialog callback stores the chosen type, clears the map and the station panel,
        // refreshes the route panel with the old result, then requests a new route; a successful
        // reply redraws and refreshes the panel again.
        tvRoute.setOnClickListener(v -> {
            if(routeDialog == null) {
                routeDialog = new RoutePreferenceDialog(this);
                routeDialog.setOnItemClickListener(type -> {
                    mRouteType = type;
                    showRoutePlanBtnText();
                    mRouteMapUtil.clearMap();
                    //关闭电站信息界面
                    hideStationInfoUi();
                    //显示路线信息界面
                    showRouteInfoView();

                    //重新获取规划路线
                    httpGetRouteAndStations();

                });
            }

            routeDialog.show(mRouteType);

        });

        ivBack.setOnClickListener(v -> {
            finish();
        });

        // Handled in onClick, which matches on the iv_location id.
        ivLocation.setOnClickListener(this);

        //初始化出发地，目的地
        initStartEndPointView();

        //路线信息栏
        showRouteInfoView();

        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }


    /**
     * 显示路线规划按钮的文字信息
     */
    private void showRoutePlanBtnText() {
        // Example: type 2 picks path_plan_evade_congestion, while 0 or any value outside 1 to 3
        // falls through to path_plan_recommend.
        int strResId ;
        if(mRouteType == 1) {
            strResId = R.string.path_plan_no_high_speed;
        } else if(mRouteType == 2) {
            strResId = R.string.path_plan_evade_congestion;
        }  else if(mRouteType == 3) {
            strResId = R.string.path_plan_shorter_distance;
        } else {
            strResId = R.string.path_plan_recommend;
        }
        tvRoute.setText(strResId);
    }

    /**
     * 出发地目的地
     */
    private void drawStartEndMaker() {
        // The start and end markers are drawn together from both points' latLng.
        if(mStartPoint != null && mEndPoint.latLng != null) {
            mRouteMapUtil.showStartAndEndPointMaker(mStartPoint.latLng,mEndPoint.latLng);
        }

        // Waypoints fill the three marker slots in list order and unused slots stay null: with 2
        // waypoints p1 and p2 are set and p3 is null, while 4 or more match no branch and leave
        // all three null.
        int pointSize = routePointInfoList == null ? 0 : routePointInfoList.size();
        LatLng p1 = null;
        LatLng p2 =null;
        LatLng p3 =null;
        if(pointSize == 1) {
            p1 = routePointInfoList.get(0).latLng;
        } else if(pointSize == 2) {
            p1 = routePointInfoList.get(0).latLng;
            p2 = routePointInfoList.get(1).latLng;
        } else if(pointSize == 3) {
            p1 = routePointInfoList.get(0).latLng;
            p2 = routePointInfoList.get(1).latLng;
            p3 = routePointInfoList.get(2).latLng;
        }
        // Called on every draw, including when all three slots are null.
        mRouteMapUtil.showRoutePointMarker(p1, p2, p3);
    }

    private void drawRoute() {
        // With no route result there is nothing to draw; a later successful request calls this
        // again through updateUi.
        if (RouterDataUtil.getInstance().getRouteResult() == null) {
            return;
        }

        //延迟绘制路线
        // The route is drawn 500 ms later, after the station markers (300 ms); onDestroy removes
        // the delayed task if the activity is destroyed first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //路线绘制
                mRouteMapUtil.drawRoute(RouterDataUtil.getInstance().getRouteResult().path);
            }
        }, 500);


    }

    private void drawStationMarkers() {
        if (RouterDataUtil.getInstance().getRouteResult() == null) {
            return;
        }

        //延迟绘制站标
        // Station markers run 300 ms after this call, before the route line queued at 500 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //电站绘制
                mRouteMapUtil.drawStationMarkers(RouterDataUtil.getInstance().getRouteResult().stations);
            }
        },300);

    }

    /**
     * 显示信息界面
     */
    private void showRouteInfoView() {
        //拿到之前远程数据
        if (RouterDataUtil.getInstance().getRouteResult() == null) {
            // With no result the panel is neither created nor updated, so the bottom container
            // stays as it was.
            return;
        }

        if(vRouteInfoView != null){
            //已经显示界面,修改界面信息即可
            updateRouteInfoViewValue();
            return;
        }

        vRouteInfoView = RouteInfoView.newInstance(this);
        //更新显示
        updateRouteInfoViewValue();
        llBottomContainer.addView(vRouteInfoView);

        // The slide-up needs the container's measured height, which is known only after the layout
        // that follows addView; the listener removes itself so it runs once for each panel shown.
        llBottomContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                llBottomContainer.removeOnLayoutChangeListener(this);

                //展示有动画
                EvcosAnimUtils.showViewAnimVBottom2Top(llBottom, llBottomContainer.getMeasuredHeight(), 300);
            }
        });

    }

    private void updateRouteInfoViewValue() {
        // Distance, duration and station count are all computed by RouteMapUtil from the shared
        // result's path and stations.
        if(vRouteInfoView != null && RouterDataUtil.getInstance().getRouteResult() != null) {
            vRouteInfoView.setDistanceText(mRouteMapUtil.getRouteDistance(RouterDataUtil.getInstance().getRouteResult().path));
            vRouteInfoView.setEstimateTimeText(mRouteMapUtil.getRouteDuration(RouterDataUtil.getInstance().getRouteResult().path));
            vRouteInfoView.setStationNumText(mRouteMapUtil.getRouteStationNumber(RouterDataUtil.getInstance().getRouteResult().stations));
        }

    }

    /**
     * 隐藏路线信息界面
     */
    private void hideRouteInfoView() {
        if(vRouteInfoView == null) {
            return;
        }
        //隐藏添加动画
        EvcosAnimUtils.hideViewAnimVTop2Bottom(llBottom, vRouteInfoView, 300, new EvcosAnimUtils.AnomationEnd() {
            @Override
            public void onAnimationEnd() {
                removeAllViewsBottomContainer();
            }
        });

        // Cleared at once, while the view stays attached until the hide animation ends and
        // removeAllViewsBottomContainer empties the container.
        vRouteInfoView = null;
    }
    /**
     * Toggles the top bar: it slides up when visible and slides down otherwise.
     */
    private void hideTopView() {
        if(llTop.getVisibility() == View.VISIBLE) {
            EvcosAnimUtils.hideViewAnimVBotton2Top(llTop, 300);
        } else {
            EvcosAnimUtils.showViewAnimVTop2Bottom(llTop, 300);
        }
    }




    /**
     * 初始化出发地、目的地及途径点视图
     */
    private void initStartEndPointView() {
        // Both points must be non-null, because their names are read directly.
        tvStart.setText(mStartPoint.name);
        tvEnd.setText(mEndPoint.name);

        //初始化途径点
        if(routePointInfoList == null || routePointInfoList.size() <= 0) {
            // Without waypoints, the waypoint row and its divider are hidden and the vertical
            // connector uses the repeat-bitmap background instead of the dashed line.
            horiLine.setVisibility(View.GONE);
            tvPoints.setVisibility(View.GONE);
            verticalLine.setBackground(getResources().getDrawable(R.drawable.evcos_router_repeat_bitmap));
        } else {
            int size = routePointInfoList.size();

            // Three waypoints is the cap: once the list holds 3 or more, the add button is shown
            // selected and disabled.
            if (size >= 3) {
                ivAdd.setSelected(true);
                ivAdd.setEnabled(false);
            } else {
                ivAdd.setSelected(false);
                ivAdd.setEnabled(true);
            }

            // Builds the comma-separated label; waypoints named A, B and C give 途径: A,B,C with no
            // trailing comma.
            StringBuilder route = new StringBuilder("途径: ");
            for(int i = 0; i< size ; i++) {
                RoutePointInfo pointInfo =  routePointInfoList.get(i);
                if(i == size -1) {
                    route.append(pointInfo.name);
                } else {
                    route.append(pointInfo.name);
                    route.append(",");
                }
            }

            tvPoints.setVisibility(View.VISIBLE);
            horiLine.setVisibility(View.VISIBLE);
            verticalLine.setBackground(getResources().getDrawable(R.drawable.icon_vertical_dash_line));
            tvPoints.setText(route.toString());
        }


        // Each edit entry (add, waypoint row, start, end) opens the point-select screen with both
        // points and a from tag that names the entry, then finishes this screen.
        ivAdd.setOnClickListener(v -> {
            ARouter.getInstance()
                    .build("/evcos/RoutePointSelectActivity")
                    .withParcelable("start_point_key", mStartPoint)
                    .withParcelable("end_point_key", mEndPoint)
                    .withString("from", "from_add")
                    .navigation();
            finish();
        });

        // The same hand-off, tagged from_point.
        tvPoints.setOnClickListener(v -> {
            ARouter.getInstance()
                    .build("/evcos/RoutePointSelectActivity")
                    .withParcelable("start_point_key", mStartPoint)
                    .withParcelable("end_point_key", mEndPoint)
                    .withString("from", "from_point")
                    .navigation();
            finish();
        });

        tvStart.setOnClickListener(v -> {
            clickStartTextView();
        });

        tvEnd.setOnClickListener(v -> {
            clickEndTextView();
        });

        ivExchange.setOnClickListener(v -> clickExchangeBtn());
    }

    /**
     * 点击出发地位置
     */
    private void clickStartTextView() {
        ARouter.getInstance()
                .build("/evcos/RoutePointSelectActivity")
                .withParcelable("start_point_key", mStartPoint)
                .withParcelable("end_point_key", mEndPoint)
                .withString("from", "from_start")
                .navigation();
        // finish runs right after navigation, so going back from the select screen does not return
        // to this screen.
        finish();
    }

    /**
     * 点击目的地位置
     */
    private void clickEndTextView() {
        ARouter.getInstance()
                .build("/evcos/RoutePointSelectActivity")
                .withParcelable("start_point_key", mStartPoint)
                .withParcelable("end_point_key", mEndPoint)
                .withString("from", "from_end")
                .navigation();
        finish();
    }
    private void clickExchangeBtn() {
        // Swaps start and end and updates the labels, then runs the same clear-and-refetch steps
        // as a preference change; pointLatLng is not changed by the swap.
        RoutePointInfo temp = mEndPoint;
        mEndPoint = mStartPoint;
        mStartPoint = temp;

        tvStart.setText(mStartPoint.name);
        tvEnd.setText(mEndPoint.name);
        //重新获取路线数据
        //清空地图
        mRouteMapUtil.clearMap();
        //关闭电站信息界面
        hideStationInfoUi();
        //显示路线信息界面
        showRouteInfoView();
        //重新获取规划路线
        httpGetRouteAndStations();
    }
    /**
     * 当第一次进来时，定位到设备当前地址
     */
    private void moveMapWhenFirstLocation() {
        //首次定位地图居中到用户当前位置
        if (DataUtil.getLocInfo() != null && !DataUtil.getLocInfo().isLastLocation) {
            // Only a fix with isLastLocation false moves the map, and it centers there at the
            // default level 15.
            LatLng ll = new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng);
            MapStatusUpdate moveUpdate = MapStatusUpdateFactory.newLatLngZoom(ll, MAP_DEFAULT_LEVEL);
            mBaiduMap.setMapStatus(moveUpdate);
        }
    }
    /**
     * The map and the orientation listener are resumed together here and released together in
     * onPause, so headings arrive only between the two.
     */
    @Override
    public void onResume() {
        super.onResume();
        //地图
        mMapView.onResume();
        //定位传感器
        mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onPause() {
        //地图
        mMapView.onPause();
        //定位传感器
        mSensorManager.unregisterListener(mSensorEventListener);
        super.onPause();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The map view writes its own state into the same bundle before the activity does.
        mMapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending drawing would read the route result cleared below.
        mHandler.removeCallbacksAndMessages(null);
        mRouteMapUtil.realeaseRes();
        //地图
        mMapView.onDestroy();
        // The next route screen finds no result until a new one is set.
        RouterDataUtil.getInstance().clearRouteResult();
    }

    @Override
    protected void httpGetData() {

    }
/***********************************地图相关操作******************************************/
    private void initMapData() {
        // 设置地图类型  MAP_TYPE_NORMAL  普通       MAP_TYPE_SATELLITE  卫星
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //设置地图缩放级别
        mBaiduMap.setMaxAndMinZoomLevel(MAP_MAX_LEVEL, MAP_MIN_LEVEL);
        // The true flag enables the heading arrow that updateLocation drives with
        // mCurrentDirection, and null keeps the default location icon.
        MyLocationConfiguration config;
        //设置定位图层
        config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL
                , true
                , null
                , accuracyCircleStrokeColor
                , accuracyCircleStrokeColor
        );
        mBaiduMap.setMyLocationConfiguration(config);
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setBuildingsEnabled(false);

        //不显示缩放比例尺
        mMapView.showScaleControl(false);
        //不显示地图缩放控件（按钮控制栏）
        mMapView.showZoomControls(false);
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        //不显示指南针
        uiSettings.setCompassEnabled(false);
        //不允许旋转地图
        uiSettings.setRotateGesturesEnabled(false);
        //不支持俯仰图
        uiSettings.setOverlookingGesturesEnabled(false);
        //自定义样式
        Utils.setMapCustomFile(getApplicationContext(), mMapView);
    }

    private void initSensor() {
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                // Readings that arrive after finish are ignored, so the map is not touched while
                // the screen closes.
                if (isFinishing()) return;
                if (sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                    // Value 0 of the orientation sensor is the azimuth in degrees.
                    float x = sensorEvent.values[SensorManager.DATA_X];
                    // Refreshes only on a change of more than 1 degree since the previous reading:
                    // 90.0 to 90.8 is skipped, and 90.0 to 91.5 updates. lastX follows every
                    // reading, so a drift under 1 degree per reading never triggers a refresh.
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
    }
    /**
     * Delivered on the main thread, so the map layer can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLocationEvent(UpdateLocationEvent event) {
        updateLocation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(PageRoutePlanningUpdateUIEvent event) {
        if(event.mUpdateCode.equalsIgnoreCase(PageRoutePlanningUpdateUIEvent.STATION_MAKER_CLICK)) {
            // For a station click, the bundle carries the clicked StationListData under
            // DATA_EXTEND_KEY; any other update code matches neither branch and is ignored.
            StationListData stationListData = (StationListData) event.mBundle.getSerializable(PageRoutePlanningUpdateUIEvent.DATA_EXTEND_KEY);
            this.clickStationMaker(stationListData);
        } else if(event.mUpdateCode.equalsIgnoreCase(PageRoutePlanningUpdateUIEvent.MAP_CLICK)) {
            this.clickMap();
        }
    }

    /**
     * 点击地图
     */
    private void clickMap() {
        //关闭电站信息界面
        hideStationInfoUi();
        //重置电站标定颜色
        mRouteMapUtil.resetStationMarker();
    }

    /**
     * 点击电站地图界面
     */
    private void clickStationMaker(StationListData stationListData) {
        //获取电站详情并显示
        httpGetStationDetail(stationListData.stationId, stationListData.evcosType);

    }

    /**
     * Without location permission nothing happens; with it, the map animates to the stored device
     * position and keeps the current zoom.
     */
    private void locationBtnClick() {
        //检查定位权限
        if (!PermissionRequestUtils.checkLocationPermission(this)) {
            return;
        }
        //进行选中地址的定位操作
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng));
        mBaiduMap.animateMapStatus(update);

    }

    /**
     * 更新定位图数据
     */
    private void updateLocation() {
        // Combines the stored fix with the latest heading and expects DataUtil.getLocInfo() to
        // hold a fix; both orientation changes and UpdateLocationEvent call it.
        MyLocationData data = new MyLocationData.Builder()
                .accuracy(DataUtil.getLocInfo().radius)
                .direction(mCurrentDirection)
                .latitude(DataUtil.getLocInfo().lat)
                .longitude(DataUtil.getLocInfo().lng)
                .build();
        mBaiduMap.setMyLocationData(data);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_location) {
            //定位
            locationBtnClick();
        }
    }

    /**
     * 移除电站视图
     */
    private void removeStationView(){
        // Detaches only the station panel and leaves the route panel in the container.
        if(vChargeStationView == null) {
            return;
        }

        llBottomContainer.removeView(vChargeStationView);
        vChargeStationView = null;
    }

    private void removeAllViewsBottomContainer() {
        // Empties the container and forgets both panels; it runs when the route panel's hide
        // animation ends.
        llBottomContainer.removeAllViews();
        vChargeStationView = null;
        vRouteInfoView = null;
    }
    /**
     * 电站信息弹出界面
     * @param stationDetail 电站详细信息
     */
    private void showStationInfoUi(ChargerStationDetail stationDetail) {
        // An attached panel is reused, so a later station click only replaces its detail.
        if(vChargeStationView != null) {
            //已经显示界面,修改界面信息即可
            vChargeStationView.setStationDetail(stationDetail);
            return;
        }


        vChargeStationView = ChargeStationView.newInstance(this);
        //更新显示
        vChargeStationView.setStationDetail(stationDetail);
        llBottomContainer.addView(vChargeStationView);

        // The same one-shot layout listener as the route panel: the slide-up uses the container
        // height measured after the station panel is added.
        llBottomContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                llBottomContainer.removeOnLayoutChangeListener(this);

                //展示有动画
                EvcosAnimUtils.showViewAnimVBottom2Top(llBottom, llBottomContainer.getMeasuredHeight(), 300);
            }
        });


    }

    /**
     * 隐藏电站信息界面
     */
    private void hideStationInfoUi() {
        // The field stays set until the animation ends, when removeStationView detaches the panel
        // and clears the field.
        if(vChargeStationView == null) {
            return;
        }
        //隐藏添加动画
        EvcosAnimUtils.hideViewAnimVTop2Bottom(llBottom, vChargeStationView, 300, new EvcosAnimUtils.AnomationEnd() {
            @Override
            public void onAnimationEnd() {
                removeStationView();
            }
        });
    }

/*********************************网络访问*********************************************/

    private void httpGetStationDetail(String stationId, String type) {
        // Any outcome other than status 10000 with non-null data closes the station panel, resets
        // the marker highlight and shows a toast.
        addSubscribe(EvcosApi.getInstance().chargerStationDetail(stationId, type)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this){
                    @Override
                    public void onError(Throwable throwable) {
                        //关闭界面
                        hideStationInfoUi();
                        //重置电站标定颜色
                        mRouteMapUtil.resetStationMarker();

                        // JSON parse failures get the data-exception message, and every other
                        // error is reported as no network.
                        if(throwable instanceof  JsonParseException) {
                            ToastUtil.showToast(getString(R.string.wm_data_exception));
                        } else {
                            ToastUtil.showToast(getString(R.string.http_no_net_tip));
                        }
                    }

                    @Override
                    public void onNext(Result result) {
                        // On success the marker is highlighted before the panel is shown or
                        // updated.
                        if("10000".equals(result.status)) {
                            if(result.data != null) {
                                try {
                                    //标定电站
                                    mRouteMapUtil.showSelectedMarker();

                                    showStationInfoUi((ChargerStationDetail) result.data);
                                } catch (Exception e) {
                                    // A failure while showing the panel is only logged, and the
                                    // marker stays highlighted.
                                    LogUtil.logJsonSecondary("showStationInfoUi exception:" + e.getMessage());
                                }

                            } else {
                                //关闭界面
                                hideStationInfoUi();
                                //重置电站标定颜色
                                mRouteMapUtil.resetStationMarker();
                                ToastUtil.showToast(getString(R.string.evcos_get_station_fail_message));
                            }
                        } else {
                            //关闭界面
                            hideStationInfoUi();
                            //重置电站标定颜色
                            mRouteMapUtil.resetStationMarker();
                            // Falls back to the generic failure text when the server message is
                            // null or empty.
                            if(result.msg == null || TextUtils.isEmpty(result.msg)) {
                                ToastUtil.showToast(getString(R.string.evcos_get_station_fail_message));
                            } else {
                                ToastUtil.showToast(result.msg);
                            }
                        }
                    }
                }));
    }

    /**
     * 查询路线及沿途电站
     */
    private void httpGetRouteAndStations() {
        // Both endpoints need coordinates; otherwise this returns before the progress dialog
        // appears.
        if(mStartPoint == null  || mStartPoint.latLng == null || mEndPoint == null || mEndPoint.latLng == null) {
            return;
        }

        showDialog(getString(R.string.evcos_route_getting));

        // The endpoints are sent as coordinate strings built by EvcosUtils, while pointLatLng and
        // mRouteType go as they are.
        String start = EvcosUtils.getLatLngString(mStartPoint.latLng);
        String end = EvcosUtils.getLatLngString(mEndPoint.latLng);
        addSubscribe(EvcosApi.getInstance().getRouteWithStations(start, end, pointLatLng,mRouteType)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this){
                    @Override
                    public void onError(Throwable throwable) {
                        // Replies that arrive after finish are dropped without touching the dialog
                        // or the views.
                        if (isFinishing()) {
                            return;
                        }

                        closeDialog();
                        ToastUtil.showToast(getString(R.string.http_no_net));
                        LogUtil.logJsonSecondary("throwable -->" + throwable.toString());
                    }

                    @Override
                    public void onNext(Result result) {
                        if (isFinishing()) {
                            return;
                        }

                        closeDialog();
                        if ("10000".equals(result.status)) {
                            if (result.data != null) {
                                // The shared result is replaced before redrawing, because
                                // drawRoute, drawStationMarkers and the route panel all read it
                                // from RouterDataUtil.
                                RouterDataUtil.getInstance().setRouteResult((WMRouteResult) result.data);
                                //更新界面
                                updateUi();
                                //显示路线信息界面
                                showRouteInfoView();



                            } else {
                                ToastUtil.showToast(getString(R.string.wm_data_exception));
                            }
                        } else {
                            // Any status other than 10000 shows the server message as it is.
                            ToastUtil.showToast(result.msg);
                        }

                    }
                }));
    }

    /**
     * Queues the station markers and route line, then draws the start, end and waypoint markers at
     * once, in the same order as initView.
     */
    private void updateUi() {
        //路线绘制
        drawRoute();
        //电站绘制
        drawStationMarkers();
        //出发地目的地
        drawStartEndMaker();
    }

}
