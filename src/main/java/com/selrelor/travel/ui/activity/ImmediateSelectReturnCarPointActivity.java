/*
 * Shows a map where the user picks a return point for an immediate order and then confirms it.
 * httpGetData starts a fetch of the city's points. A success, a failure or a missing location each
 * schedules another fetch 60 s later through mPostDelayHandle, and every fetch disposes the
 * previous request first. ImmediateReturnCarNetPointMapUtil draws the markers, and clicks on them
 * come back as ImmediateReturnCarNetPointUpdateUIEvent, which updates mSelectNetPointInfo, the top
 * tip and the confirm colour. Confirming with a selection posts
 * ImmediateReturnCarSelectNetPointEvent and closes the screen. Both the orientation sensor and
 * UpdateLocationEvent refresh the location dot.
 */
package com.selrelor.travel.ui.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.baidu.custom.Utils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.event.UpdateLocationEvent;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.PermissionRequestUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.evcos.util.PostHandle;
import com.selrelor.travel.api.TravelApi;
import com.selrelor.travel.model.ImmediateNetPointInfo;
import com.selrelor.travel.ui.event.ImmediateReturnCarNetPointUpdateUIEvent;
import com.selrelor.travel.ui.event.ImmediateReturnCarSelectNetPointEvent;
import com.selrelor.travel.ui.view.ImmediateReturnCarNetPointBottomView;
import com.selrelor.travel.ui.view.ImmediateReturnCarTopView;
import com.selrelor.travel.util.ImmediateReturnCarNetPointMapUtil;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/travel/ImmediateSelectReturnCarPointActivity")
public class ImmediateSelectReturnCarPointActivity extends BaseNewActivity implements View.OnClickListener {
    /**
     * Zoom used when centring on the first location.
     */
    private static final float MAP_DEFAULT_LEVEL = 15;// 地图默认缩放级别
    /**
     * Together with the next constant, this is passed to setMaxAndMinZoomLevel in initMapData.
     */
    private static final float MAP_MAX_LEVEL = 20; // 地图最大缩放级别
    private static final float MAP_MIN_LEVEL = 5;  // 地图最小缩放
    /* view 相关*/
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private ImmediateReturnCarTopView vTopView;
    private ImmediateReturnCarNetPointBottomView vButtomView;

    private WMTitleBar titleBar;

    /*地图相关*/
    private int accuracyCircleFillColor = 0x301580F1;
    private int accuracyCircleStrokeColor = 0x00000000;
    private SensorManager mSensorManager;
    private float lastX = 0;// 方向传感器
    private float mCurrentDirection = 0;
    /**
     * Registered in onResume and unregistered in onPause, so heading updates stop while the screen
     * is hidden.
     */
    private SensorEventListener mSensorEventListener;

    /**
     * Set to null in onDestroy. The polling runnable and queryAggregateByCityCycle both check it
     * to stop the loop.
     */
    private PostHandle mPostDelayHandle = null;
    /**
     * The request in flight, disposed before each new fetch and in onDestroy.
     */
    private Disposable mGetNetPointDisposable = null;
    private Runnable mGetNetPointRunable = null;
    /**
     * Created in initMapData. The fetch callback and the click handlers dereference it.
     */
    private ImmediateReturnCarNetPointMapUtil mMapUtil = null;

    /**选中的网点信息*/
    private ImmediateNetPointInfo mSelectNetPointInfo = null;

    @Override
    protected int setContentViewId() {
        return R.layout.travel_immediate_activity_select_return_car_point;
    }

    @Override
    protected void initVariable() {
        // initSensor must create the manager and listener before onResume registers them. initTask
        // must create the handler and runnable before a fetch tries to reschedule.
        initSensor();
        initTask();
    }


    @Override
    protected void initTitle() {
        titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.immediate_select_return_car_point_title));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setRightText(getString(R.string.wm_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickConfirm();
            }
        });
        // Confirm starts grey because nothing is selected yet; updateUI switches the colour later.
        titleBar.setRightTextColor(getResources().getColor(R.color.getngo_9e9e9e));
    }

    private void clickConfirm(){
        // Confirm does nothing until a point is selected.
        if(null != mSelectNetPointInfo){
            ImmediateReturnCarSelectNetPointEvent event = new ImmediateReturnCarSelectNetPointEvent();
            event.mNetPointInfo = mSelectNetPointInfo;
            EventBus.getDefault().post(event);
            finish();
        }
    }

    @Override
    protected void initView() {
        vTopView = findViewById(R.id.v_top_view);
        // The selection is still null here, so this shows the default tip.
        updateTopTipView();
        vButtomView = findViewById(R.id.v_bottom_view);
        mMapView = (MapView) findViewById(R.id.map_view);
        /*初始化地图*/
        mBaiduMap = mMapView.getMap();
        initMapData();
        /*第一次定位显示地图*/
        moveMapWhenFirstLocation();

        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    /**
     * 第一次定位移动地图
     */
    private void moveMapWhenFirstLocation() {
        // The map is centred only when a location exists and is not flagged isLastLocation;
        // otherwise it keeps its initial view.
        if (DataUtil.getLocInfo() != null && !DataUtil.getLocInfo().isLastLocation) {
            LatLng latLng = new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, MAP_DEFAULT_LEVEL));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // SENSOR_DELAY_UI is fast enough for the heading, and the 1-degree filter in the listener
        // limits redraws.
        mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        mSensorManager.unregisterListener(mSensorEventListener);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mMapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null!=mMapUtil){
            mMapUtil.realeaseRes();
        }
        mMapView.onDestroy();
        releaseGetNetPointDisposable();

        // Removing the runnable and clearing the handler keeps a pending 60 s fetch from firing
        // after destruction. Setting the handler to null also makes any late callback return
        // early.
        if (null != mPostDelayHandle) {
            if (null != mGetNetPointRunable) {
                mPostDelayHandle.removeCallbacks(mGetNetPointRunable);
            }
            mPostDelayHandle.removeCallbacksAndMessages(null);
            mGetNetPointRunable = null;
            mPostDelayHandle = null;
        }
    }

    @Override
    protected void httpGetData() {
        queryAggregateByCity();
    }


    private void initTask(){
        //网点信息定时获取
        mPostDelayHandle = new PostHandle();
        mGetNetPointRunable = new Runnable() {
            @Override
            public void run() {
                // Checked again at run time, because the activity may have finished or been
                // destroyed during the 60 s wait.
                if (!isFinishing() && null != mPostDelayHandle) {
                    //获取附近网点信息
                    queryAggregateByCity();
                }
            }
        };
    }
    /*************************网点信息相关****************************************************************************/


    /**
     * 60s后再次查询
     */
    private void queryAggregateByCityCycle() {
        if (isFinishing() || null == mPostDelayHandle) {
            return;
        }
        if (null != mGetNetPointRunable) {
            // Each call queues one run. Every outcome of queryAggregateByCity comes through here,
            // so each fetch schedules exactly one follow-up.
            mPostDelayHandle.postDelayed(mGetNetPointRunable, 60000L);
        }
    }

    /**
     * 清理获取网点信息的Disposable
     */
    private void releaseGetNetPointDisposable() {
        if (null != mGetNetPointDisposable) {
            mGetNetPointDisposable.dispose();
            mGetNetPointDisposable = null;
        }
    }

    /**
     * 主动还车获取网点信息
     */
    private void queryAggregateByCity() {

        // Disposing first keeps an older response from redrawing markers after a newer request has
        // started.
        releaseGetNetPointDisposable();
        // Without a location there is no city code, so the request is skipped but polling
        // continues, retrying in 60 s.
        if (null == DataUtil.getLocInfo()) {
            queryAggregateByCityCycle();
            return;
        }
        //网点信息定时获取
        mGetNetPointDisposable = TravelApi.getInstance()
                .queryAggregateByCity(DataUtil.getLocInfo().getOriginalCityCode(), "bd", "1")
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable e) {
                        // A failure logs and reschedules before the base subscriber's error
                        // handling.
                        LogUtil.logJsonSecondary("immiediate queryAggregateByCity is error : " + e.getMessage());
                        queryAggregateByCityCycle();
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Result data) {
                        // Only the status "10000" counts as success. The data is then cast
                        // unchecked to a list of ImmediateNetPointInfo and drawn by mMapUtil.
                        if ("10000".equals(data.status)) {
                            //网点信息获取成功，绘制网点标记
                            List<ImmediateNetPointInfo> netPointLst = (List<ImmediateNetPointInfo>) data.getData();
                            mMapUtil.drawNetPointMarkers(netPointLst);
                        } else {
                            LogUtil.logJsonSecondary("immiediate queryAggregateByCity fail:" + data.getMsg());
                        }
                        // The next fetch is scheduled whether or not the status was a success.
                        queryAggregateByCityCycle();
                    }
                });

    }
    //    /********************************地图相关**********************************************************/

    private void initMapData() {
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMaxAndMinZoomLevel(MAP_MAX_LEVEL, MAP_MIN_LEVEL);

        /*初始化自定义定位*/
        // 定位图标显示样式
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null, accuracyCircleStrokeColor, accuracyCircleStrokeColor);
        // true enables direction display, so mCurrentDirection from the sensor rotates the dot;
        // null keeps the default icon.
        mBaiduMap.setMyLocationConfiguration(config);
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setBuildingsEnabled(false);
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        //地图控制器
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setCompassEnabled(false);//关闭指南针
        uiSettings.setRotateGesturesEnabled(false);// 禁用旋转
        uiSettings.setOverlookingGesturesEnabled(false); // 禁用俯视
        //设置地图自定义样式文件
        Utils.setMapCustomFile(getApplicationContext(), mMapView);
        // Created last because it needs the fully configured map and view.
        mMapUtil = new ImmediateReturnCarNetPointMapUtil(mMapView,mBaiduMap,this);
    }


    /**
     * 初始化方向传感器
     */
    private void initSensor() {
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        mSensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                if (isFinishing()) {
                    return;
                }

                if (sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                    // For TYPE_ORIENTATION, DATA_X holds the heading (azimuth) in degrees.
                    float x = sensorEvent.values[SensorManager.DATA_X];
                    // The dot is redrawn only when the heading moves more than 1 degree from the
                    // previous reading: 90.0 to 90.8 is ignored, while 90.0 to 91.5 redraws. lastX
                    // always takes the latest reading, so a drift of under a degree per event
                    // never triggers a redraw.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLocationEvent(UpdateLocationEvent event) {
        updateLocation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateImmediateSelectPointActivityUI(ImmediateReturnCarNetPointUpdateUIEvent event){
        // Codes are compared ignoring case, and any code not listed is ignored.
        if(event.mUpdateCode.equalsIgnoreCase(ImmediateReturnCarNetPointUpdateUIEvent.NET_POINT_MAKER_CLICK)){
            // The clicked point comes from the event bundle under DATA_EXTEND_KEY.
            ImmediateNetPointInfo netPointInfo = (ImmediateNetPointInfo) event.mBundle.getSerializable(ImmediateReturnCarNetPointUpdateUIEvent.DATA_EXTEND_KEY);
            clickNetPointMarker(netPointInfo);
        }else if(event.mUpdateCode.equalsIgnoreCase(ImmediateReturnCarNetPointUpdateUIEvent.MAP_CLICK)){
            clickMap();
        }else if(event.mUpdateCode.equalsIgnoreCase(ImmediateReturnCarNetPointUpdateUIEvent.LOCATION_BTN_CLICK)){
            clickLocationBtn();
        }
    }

    /**
     * 点击定位按钮
     */
    private void clickLocationBtn(){
        // Without location permission, the button leaves the map where it is.
        if (!PermissionRequestUtils.checkLocationPermission(this)) {
            return;
        }
        MapStatusUpdate moveStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng));
        mBaiduMap.animateMapStatus(moveStatusUpdate);
    }

    /**点击地图*/
    private void clickMap(){
        // Clearing the selection greys out confirm, restores the markers and hides the bottom info
        // panel.
        mSelectNetPointInfo = null;
        updateUI();// 更新title显示
        mMapUtil.resetStationMarker();
        vButtomView.hideStationInfoUi();
    }

    /**
     * 点击网点
     *
     * @param netPointInfo 网点
     */
    private void clickNetPointMarker(ImmediateNetPointInfo netPointInfo){
        // The selection is stored before the null check, so a null point still clears the
        // selection and greys out confirm, without touching the markers or the bottom view.
        mSelectNetPointInfo = netPointInfo;
        updateUI();
        if(null == netPointInfo){
            return;
        }
        mMapUtil.showSelectedMarker();
        vButtomView.showNetPointInfoView(netPointInfo);
    }


    /**
     * Same behaviour as clickLocationBtn, reached through onClick for iv_location.
     */
    private void locationBtnClick() {
        if (!PermissionRequestUtils.checkLocationPermission(this)) {
            return;
        }

        MapStatusUpdate moveStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng));
        mBaiduMap.animateMapStatus(moveStatusUpdate);
    }

//    /********************************更新UI**********************************************************/

    private void updateTopTipView(){
        if (null != mSelectNetPointInfo && mSelectNetPointInfo.overStop) {
            vTopView.setTip(false,mSelectNetPointInfo.message);
        } else {
            // overStop为false，显示默认，为true，显示感叹号+message内容
            vTopView.setTip(true,"");
        }
    }
    /**
     * 更新页面UI
     */
    private void updateUI() {
        //标题栏更新
        updateTopTipView();
        //更新确认按钮颜色
        int rightTextCor = mSelectNetPointInfo == null? R.color.getngo_9e9e9e:R.color.getngo_212121;
        // Grey while nothing is selected, dark once a point is chosen.
        titleBar.setRightTextColor(getResources().getColor(rightTextCor));
    }

    /**
     * 更新地图定位
     */
    private void updateLocation() {
        // No location yet, so the dot is left unchanged.
        if (null == DataUtil.getLocInfo()) {
            return;
        }
        // Combines the stored position and accuracy radius with the latest sensor heading.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(DataUtil.getLocInfo().radius)
                .direction(mCurrentDirection).latitude(DataUtil.getLocInfo().lat)
                .longitude(DataUtil.getLocInfo().lng)
                .build();
        mBaiduMap.setMyLocationData(locData);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only iv_location is handled; clicks on other views do nothing.
        if(id == R.id.iv_location){
            locationBtnClick();
        }
    }
}
