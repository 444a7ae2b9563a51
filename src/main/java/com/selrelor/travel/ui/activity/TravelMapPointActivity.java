/*
 * Shows a city's offline branch points as markers on a Baidu map and returns the branch the user
 * picks to the calling screen. Launch extras fill the autowired fields. httpGetData then loads the
 * city list if none was passed and queries the points of the selected city, and a successful reply
 * redraws every marker. Tapping a marker fills and animates the info card, and tapping the map
 * clears it. The title opens a city popup whose choice re-runs the query, and the choose button
 * puts the shown point into the result intent and finishes. An orientation sensor, registered only
 * between onResume and onPause, turns the location arrow.
 */
package com.selrelor.travel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.baidu.custom.Utils;
import com.baidu.mapapi.animation.ScaleAnimation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.exception.ApiException;
import com.selrelor.dayango.pojo.AuthVehiclePointInfo;
import com.selrelor.dayango.pojo.WmLngLatInfo;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMPressImageView;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.NaviUtils;
import com.selrelor.dayango.util.PermissionRequestUtils;
import com.selrelor.dayango.util.PhoneUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.netcar.ui.view.TravelInfoWindowUtil;
import com.selrelor.travel.api.TravelApi;
import com.selrelor.travel.model.TravelCityBean;
import com.selrelor.travel.view.CommonSelectCityPopupWindow;
import com.view.dialog.CommonDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/travel/TravelMapPointActivity")
public class TravelMapPointActivity extends BaseNewActivity implements View.OnClickListener,
        BaiduMap.OnMapStatusChangeListener,CommonSelectCityPopupWindow.OnDateItemClickListener, CommonSelectCityPopupWindow.OnDismissListener {
    private static final float MAP_MIN_LEVEL = 5;        //地图最小显示级别
    private static final float MAP_MAX_LEVEL = 20;       //地图最大显示级别
    private static final float MAP_DEFAULT_LEVEL = 14f;  //默认地图显示级别

    private SensorManager mSensorManager;
    /**
     * Heading from the previous sensor event, compared with each new reading to skip small
     * changes.
     */
    private float lastX = 0;
    /**
     * Last heading pushed to the map's location layer, in degrees as read from the orientation
     * sensor.
     */
    private float mCurrentDirection = 0;
    private SensorEventListener mSensorEventListener;
    private MyLocationConfiguration mLocationConfig;
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private CommonSelectCityPopupWindow pwDate;
    private LinearLayout mLlTitle;
    private TextView mTvCityName;
    private ImageView mIvTitleIcon;
    private LinearLayout mLlPointMsg;
    private TextView mTvPointName;
    private LinearLayout mTvNavigation;
    private TextView mTvPointAddress;
    private TextView mTvPointTime;
    private TextView mTvPointPhone;
    private TextView mTvPointMobile;
    private TextView mTvPointChoose;
    private WMPressImageView mIvDefaultNavigation;

    private Animation pointShowAnimation;
    private Animation pointCloseAnimation;
    private Animation iconShowAnimation;
    private Animation iconCloseAnimation;
    /**
     * Marker currently drawn enlarged, or null when none is selected; it must be shrunk back
     * before another takes its place.
     */
    private Marker lastMarker;


    /**
     * Extras filled by the generated injector; mCitiesList may be null, and then it is fetched
     * from the server.
     */
    @Autowired(name = "cityList")
    List<TravelCityBean> mCitiesList;
    @Autowired(name = "selectBno")
    String mSelectBno;
    @Autowired(name = "cityCode")
    TravelCityBean mSelectCity;
    @Autowired(name = "type")
    int mType;

    /**
     * Points of the current city, indexed by the "pos" value stored on each marker, so the list
     * and the drawn markers must be replaced together.
     */
    private List<AuthVehiclePointInfo> mDatas;
    ScaleAnimation mShowScaleforma,mcloseScaleforma;
    /**
     * Point shown in the info card, or null when the card is hidden; loadPointView is the only
     * method that sets it.
     */
    AuthVehiclePointInfo pointInfo;



    @Override
    protected void initVariable() {
        // Only creates the sensor listener; registering it happens in onResume, which reads
        // mSensorManager and so needs this to have run first.
        initSensor();
    }

    @Override
    protected int setContentViewId() {
        return R.layout.travel_activity_map_opint;
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initView() {
        mMapView = findViewById(R.id.mv_address);
        findViewById(R.id.iv_title_left).setOnClickListener(v->finish());
        mLlTitle = findViewById(R.id.ll_title);
        mTvCityName = findViewById(R.id.tv_city_name);
        mIvTitleIcon = findViewById(R.id.iv_title_icon);
        mLlPointMsg = findViewById(R.id.ll_point_msg);
        mTvPointName = findViewById(R.id.tv_point_name);
        mTvNavigation = findViewById(R.id.tv_navigation);
        mTvPointAddress = findViewById(R.id.tv_point_address);
        mTvPointTime = findViewById(R.id.tv_point_time);
        mTvPointPhone = findViewById(R.id.tv_point_phone);
        mTvPointMobile = findViewById(R.id.tv_point_mobile);
        mTvPointChoose = findViewById(R.id.tv_point_choose);
        mIvDefaultNavigation = findViewById(R.id.iv_default_navigation);

        // An empty listener makes the card clickable, so taps on it are consumed by the card and
        // do not fall through to the map click handler that would close it.
        mLlPointMsg.setOnClickListener((v)->{});
        mTvNavigation.setOnClickListener(this);
        mTvPointPhone.setOnClickListener(this);
        mTvPointMobile.setOnClickListener(this);
        mLlTitle.setOnClickListener(this);
        mTvPointChoose.setOnClickListener(this);
        mIvDefaultNavigation.setOnClickListener(this);
        initMapData();

        overridePendingTransition(R.anim.enter_righttoleft,
                R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
        mDatas = new ArrayList<>();
        // The popup may get a null list here; getTravelCitys hands it the fetched cities later.
        pwDate = new CommonSelectCityPopupWindow(this, mCitiesList, this);
        pwDate.setOnItemClickListener(this);
        if (mCitiesList == null || mCitiesList.size() < 1) {
            getTravelCitys();
        }
        // A fallback city is built from a fixed code and name, and the title text is left for
        // httpGetAddress to set once the query succeeds.
        if(mSelectCity == null){
            mSelectCity = new TravelCityBean("460200","三亚市");
        }else{
            mTvCityName.setText(mSelectCity.getName());
        }
        httpGetAddress(mSelectCity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Orientation updates drive updateLocation; the listener is removed again in onPause so
        // the sensor is not read while the page is hidden.
        mSensorManager.registerListener(
                mSensorEventListener,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_UI);
        WMAnalyticsUtils.onPageInEvent("04012");
        Map<String, String> map = new HashMap<>();
        // mType 0 is reported as the pick-up page and any other value as the return page.
        if (mType == 0) {
            map.put("page_network", "pick_up");
        } else {
            map.put("page_network", "return");
        }
        WMAnalyticsUtils.onEvent("04012001", map);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        mSensorManager.unregisterListener(mSensorEventListener);
        WMAnalyticsUtils.onPageOutEvent("04012");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_default_navigation://回到定位点
                if(!PermissionRequestUtils.checkLocationPermission(this)){
                    return;
                }
                locationBtnClick();
                break;
            case R.id.iv_title_left://返回
                finish();
                break;
            case R.id.ll_title://选择城市
                // The card is always hidden first, whichever way the popup toggles, and the arrow
                // icon rotates to match the popup state.
                loadPointView(null);
                if (pwDate.isShowing()){
                    titleIconCloseAnimation();
                    pwDate.dismiss();
                }else{
                    titleIconShowAnimation();
                    if(lastMarker != null){
                        closeMarkerAnimation(lastMarker);
                        lastMarker = null;
                    }
                    pwDate.showAsDropDown(mTvCityName);
                }
                break;
            case R.id.tv_navigation://导航
                if(pointInfo != null){
                    showNaviWindow(mTvNavigation, "0", String.valueOf(pointInfo.getCenterLat()),
                            String.valueOf(pointInfo.getCenterLng()), new WmLngLatInfo(pointInfo.getParkingLngLat()));
                }
                break;
            case R.id.tv_point_choose://选择网点
                if(pointInfo == null){
                    return;
                }
                // Opening times are cut to the part before the first colon, e.g. "08:30" becomes
                // "08". This changes the point object itself, so the card would show the shortened
                // times if it were reused.
                if (!TextUtils.isEmpty(pointInfo.getOpenTimeStart()) && !TextUtils.isEmpty(pointInfo.getOpenTimeEnd())){
                    String[] startTimes = pointInfo.getOpenTimeStart().split(":");
                    String[] endTimes = pointInfo.getOpenTimeEnd().split(":");
                    if(startTimes.length > 0 && endTimes.length > 0){
                        pointInfo.setOpenTimeStart(startTimes[0]);
                        pointInfo.setOpenTimeEnd(endTimes[0]);
                    }
                }
                // mSelectCity is non-null here because httpGetData sets a fallback before any
                // point can be shown.
                pointInfo.setCityCode(mSelectCity.getCityCode());
                pointInfo.setCityName(mSelectCity.getName());
                Intent intent = new Intent();
                intent.putExtra("selectBranch", pointInfo);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_point_mobile://拔打手机号
                if(pointInfo != null){
                    // Dialog titled with the number; only its confirm action places the call, and
                    // cancel does nothing.
                    CommonDialogUtil.showNoTitleDialog(this, pointInfo.getMobilephone(), getString(R.string.wm_call), (v1) -> {
                        PhoneUtils.callPhoneNOAct(this, pointInfo.getMobilephone());
                    }, getString(R.string.wm_cancel), (v1) -> {
                    });
                }
                break;
            case R.id.tv_point_phone:// 拔打座机号
                if(pointInfo != null){
                    CommonDialogUtil.showNoTitleDialog(this, pointInfo.getTelephone(), getString(R.string.wm_call), (v1) -> {
                        PhoneUtils.callPhoneNOAct(this, pointInfo.getTelephone() );
                    }, getString(R.string.wm_cancel), (v1) -> {
                    });
                }
                break;
            default:
                break;
        }
    }


    /**
     * 初始化地图数据
     */
    private void initMapData() {
        // Registers map and marker click handlers, turns on the location layer with direction
        // shown, limits zoom to levels 5 to 20 and disables rotation, tilt and the compass.
        // Overlays are added later by drawAddressCircle.
        mBaiduMap = mMapView.getMap();
        //地图点击事件处理
        mBaiduMap.setOnMapClickListener(mMapClickListener);
        //标注点点击事件
        mBaiduMap.setOnMarkerClickListener(mMarkerClickListener);
        // 定位初始化
        mLocationConfig = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL,true, null,0,0);
        mBaiduMap.setMyLocationConfiguration(mLocationConfig);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mMapView.getMap().setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mMapView.getMap().setMaxAndMinZoomLevel(MAP_MAX_LEVEL, MAP_MIN_LEVEL);
        mBaiduMap.setBuildingsEnabled(false);
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        UiSettings uiSettings = mMapView.getMap().getUiSettings();
        uiSettings.setCompassEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);
        //地图状态值改变监听
        mMapView.getMap().setOnMapStatusChangeListener(this);
        //设置地图样式
        Utils.setMapCustomFile(getApplicationContext(), mMapView);
    }


    private void initSensor() {
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                if (isFinishing()) {
                    return;
                }
                if (sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                    float x = sensorEvent.values[0];
                    // Only changes above one degree redraw the arrow. lastX is updated on every
                    // event, so a slow turn such as 10 → 10.8 → 11.6 never exceeds the threshold
                    // and triggers no redraw.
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
     * 更新定位点
     */
    private void updateLocation() {
        // Position and accuracy come from the cached location in DataUtil; only the direction
        // comes from the sensor.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(DataUtil.getLocInfo().radius)
                .direction(mCurrentDirection)
                .latitude(DataUtil.getLocInfo().lat)
                .longitude(DataUtil.getLocInfo().lng)
                .build();
        mBaiduMap.setMyLocationData(locData);
    }

    /**
     * 加载标注点信息
     * @param pointInfo
     */
    private void loadPointView(AuthVehiclePointInfo pointInfo) {
        // A non-null point fills and animates the card in; empty telephone or mobile fields show
        // "--" in grey instead of a blue number.
        if(pointInfo != null){
            mTvPointName.setText(pointInfo.getName());
            mTvPointAddress.setText(pointInfo.getAddress());
            mTvPointTime.setText(pointInfo.getOpenTimeStart()+"-"+pointInfo.getOpenTimeEnd());
            if(TextUtils.isEmpty(pointInfo.getTelephone())){
                mTvPointPhone.setText("--");
                mTvPointPhone.setTextColor(getResources().getColor(R.color.getngo_616161));
            }else{
                mTvPointPhone.setText(pointInfo.getTelephone());
                mTvPointPhone.setTextColor(getResources().getColor(R.color.getngo_40a9ff));
            }
            if(TextUtils.isEmpty(pointInfo.getMobilephone())){
                mTvPointMobile.setText("--");
                mTvPointMobile.setTextColor(getResources().getColor(R.color.getngo_616161));
            }else{
                mTvPointMobile.setText(pointInfo.getMobilephone());
                mTvPointMobile.setTextColor(getResources().getColor(R.color.getngo_40a9ff));
            }
            mLlPointMsg.setVisibility(View.VISIBLE);
            showAnimation();
        }else{
            // The close animation runs only if a card was showing, so repeated null calls do not
            // replay it on a hidden card.
            if(this.pointInfo != null){
                mLlPointMsg.setVisibility(View.GONE);
                closeAnimation();
            }
        }
        // Storing the argument keeps pointInfo null exactly when the card is hidden, which the
        // click handlers rely on.
        this.pointInfo = pointInfo;
    }


    private void getTravelCitys() {
        addSubscribe(TravelApi.getInstance().queryCityByType("3")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<TravelCityBean>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(List<TravelCityBean> datas) {
                        // A null reply keeps the current list, and the popup is only updated on
                        // success; errors just show their message.
                        if(datas == null){
                            return;
                        }
                        mCitiesList = datas;
                        pwDate.setDatas(mCitiesList);
                        pwDate.setOnItemClickListener(TravelMapPointActivity.this);
                    }

                }));
    }


    /**
     * 根据选择的城市code,查询线下网点信息
     * @param date
     */
    private void httpGetAddress(TravelCityBean date) {
        // The selected city's code and the device's original city code from the cached location
        // are both sent.
        addSubscribe(Api.getInstance2().queryByCity(date.getCityCode(), DataUtil.getLocInfo().getOriginalCityCode(),"3",null,null)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<AuthVehiclePointInfo>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (e instanceof ApiException) {
                            // Only an ApiException with code "404" shows the no-network tip; other
                            // errors get only the base subscriber's handling.
                            if ("404".equals(((ApiException) e).getErrCode())) {
                                showToast(R.string.http_no_net_tip);
                            }
                        }
                    }

                    @Override
                    public void onNext(List<AuthVehiclePointInfo> datas) {
                        // The chosen city is committed only on success, so a failed query keeps
                        // the previous city and title. The trailing "市" is dropped, e.g. "三亚市"
                        // shows as "三亚".
                        mSelectCity = date;
                        mTvCityName.setText(mSelectCity.getName().replace("市",""));
                        mDatas.clear();
                        mDatas.addAll(datas);
                        // All overlays are cleared together with refilling mDatas, keeping each
                        // marker's stored index aligned with the list.
                        mBaiduMap.clear();
                        // An empty result leaves a bare map and skips drawAddressCircle, which
                        // reads the first element.
                        if (mDatas.size() != 0) {
                            drawAddressCircle();
                        }
                    }

                }));
    }


    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {

    }

    private void drawAddressCircle() {
        // Defaults to the first point, so the map centres on it when no point matches mSelectBno.
        int centerPointNum = 0;
        for (int i = 0; i < mDatas.size(); i++) {
            AuthVehiclePointInfo item = mDatas.get(i);
            // The point matching the passed branch number is opened and enlarged. The number is
            // then cleared, so later city changes do not preselect anything.
            if (!TextUtils.isEmpty(mSelectBno) && mSelectBno.equals(item.getBno())) {
                loadPointView(mDatas.get(i));
                centerPointNum = i;
                mSelectBno = "";
                addMarker(i, item,true);
            } else {
                addMarker(i, item,false);
            }
        }

        LatLng centerPoint = new LatLng(mDatas.get(centerPointNum).getCenterLat(), mDatas.get(centerPointNum).getCenterLng());
        // Animates to the selected or first point at the default zoom of 14.
        mMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(centerPoint, MAP_DEFAULT_LEVEL));
    }


    /**
     * 添加网点标注点
     * @param position
     * @param info
     * @param mark
     */
    public void addMarker(int position, AuthVehiclePointInfo info,boolean mark) {
        if(mBaiduMap == null){
            return;
        }
        BitmapDescriptorFactory.fromResource(R.drawable.travel_marker_icon);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.flat(true);
        // Anchor at bottom centre puts the icon's tip on the coordinate.
        markerOptions.anchor(0.5f, 1.0f);
        markerOptions.icon(TravelInfoWindowUtil.getMarker(this));
        markerOptions.position(new LatLng(info.getCenterLat(), info.getCenterLng()));
        Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);
        Bundle b = new Bundle();
        // The list index is stored on the marker so the click listener can find its point in
        // mDatas.
        b.putInt("pos", position);
        marker.setExtraInfo(b);
        // A preselected marker becomes lastMarker so the next selection shrinks it back.
        if(mark){
            lastMarker = marker;
            showMarkerAnimation(marker);
        }
    }

    BaiduMap.OnMarkerClickListener mMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            Bundle b = marker.getExtraInfo();
            // Markers without a stored index are ignored.
            if(b == null || b.get("pos") == null){
                return false;
            }
            int position = (int) b.get("pos");
            // Tapping the already selected marker changes nothing. Every path returns false.
            if(lastMarker != null && lastMarker == marker){
                return false;
            }
            // The new marker is enlarged before the previous one shrinks, then the card shows the
            // point at the stored index.
            showMarkerAnimation(marker);
            if(lastMarker != null){
                closeMarkerAnimation(lastMarker);
            }
            lastMarker = marker;
            loadPointView(mDatas.get(position));
            return false;
        }
    };

    BaiduMap.OnMapClickListener mMapClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // Any tap on empty map space hides the card and deselects the marker.
            loadPointView(null);
            if(lastMarker != null){
                closeMarkerAnimation(lastMarker);
                lastMarker = null;
            }
        }

        @Override
        public void onMapPoiClick(MapPoi mapPoi) {

        }
    };


    /**
     * 选择点显示动画
     * @param marker
     */
    public void showMarkerAnimation(Marker marker) {
        // One scale animation, 1 to 1.5 over 400 ms and played once, is built on first use and
        // shared by all markers.
        if (mShowScaleforma == null) {
            mShowScaleforma = new ScaleAnimation(1f, 1.5f);
            mShowScaleforma.setDuration(400);
            mShowScaleforma.setRepeatMode(com.baidu.mapapi.animation.Animation.RepeatMode.RESTART);
            mShowScaleforma.setRepeatCount(0);
            mShowScaleforma.setInterpolator(new OvershootInterpolator());
        }
        marker.setAnimation(mShowScaleforma);
        marker.startAnimation();
    }

    /**
     * 非选中点关闭动画
     * @param marker
     */
    public void closeMarkerAnimation(Marker marker) {
        // Reverse of the show animation, 1.5 back to 1, also built once and shared.
        if (mcloseScaleforma == null) {
            mcloseScaleforma = new ScaleAnimation(1.5f, 1f);
            mcloseScaleforma.setDuration(400);
            mcloseScaleforma.setRepeatMode(com.baidu.mapapi.animation.Animation.RepeatMode.RESTART);
            mcloseScaleforma.setInterpolator(new OvershootInterpolator());
            mcloseScaleforma.setRepeatCount(0);
        }
        marker.setAnimation(mcloseScaleforma);
        marker.startAnimation();
    }

    /**
     * 网点信息弹框打开动画
     */
    public void showAnimation() {
        // Loaded on first use and reused; the null checks skip the animation if the view is not
        // yet bound.
        if (pointShowAnimation == null) {
            pointShowAnimation = AnimationUtils.loadAnimation(mContext, R.anim.travel_marker_show);
        }
        if (mLlPointMsg != null) {
            mLlPointMsg.startAnimation(pointShowAnimation);
        }
    }

    /**
     * 网点信息弹框关闭动画
     */
    public void closeAnimation() {
        if (pointCloseAnimation == null) {
            pointCloseAnimation = AnimationUtils.loadAnimation(mContext, R.anim.travel_marker_close);
        }
        if (mLlPointMsg != null) {
            mLlPointMsg.startAnimation(pointCloseAnimation);
        }
    }

    /**
     * 标题箭头打开动画
     */
    public void titleIconShowAnimation() {
        if (iconShowAnimation == null) {
            iconShowAnimation = AnimationUtils.loadAnimation(mContext, R.anim.common_rotate_clockwise);
        }
        if (mIvTitleIcon != null) {
            mIvTitleIcon.startAnimation(iconShowAnimation);
        }
    }

    /**
     * 标题箭头关闭动画
     */
    public void titleIconCloseAnimation() {
        if (iconCloseAnimation == null) {
            iconCloseAnimation = AnimationUtils.loadAnimation(mContext, R.anim.common_rotate_counterclockwise);
        }
        if (mIvTitleIcon != null) {
            mIvTitleIcon.startAnimation(iconCloseAnimation);
        }
    }


    /**
     * 显示导航弹框
     * @param view
     * @param lat
     * @param lng
     */
    private void showNaviWindow(View view, String mode,String lat,String lng,WmLngLatInfo wmLngLatInfo) {
        // The first and third buttons use the latitude and longitude handed back by the window,
        // while the other two use the separate coordinate object built from the point's parking
        // position.
        NaviUtils.showNaviWindow(this, view,lat,lng, (v1, lat1, lon1) -> {
            switch (v1.getId()) {
                case R.id.btn_baidu:
                    NaviUtils.goToBaiduMap(this, lat1, lon1, mode);
                    break;
                case R.id.btn_gaode:
                    NaviUtils.goToGaoDeMapWithGaodeCoordinate(this, wmLngLatInfo.getLongitude(), wmLngLatInfo.getLantitude(), mode);
                    break;
                case R.id.btn_tencent:
                    NaviUtils.goToTencentMap(this, lat1, lon1, mode);
                    break;
                case R.id.rl_car_location:
                    // 传入高德坐标系
                    NaviUtils.goToGaoDeMapWithGaodeCoordinate(this, wmLngLatInfo.getLongitude(), wmLngLatInfo.getLantitude(), mode);
                    break;
            }
        });
    }


    /**
     * 点击列表城市后重新搜索网点
     * @param date
     */
    @Override
    public void onDateItemClick(TravelCityBean date) {
        // Deselects before reloading because the new query clears all markers; the popup is closed
        // at once while the query runs in the background.
        loadPointView(null);
        if(lastMarker != null){
            closeMarkerAnimation(lastMarker);
            lastMarker = null;
        }
        httpGetAddress(date);
        titleIconCloseAnimation();
        pwDate.dismiss();
    }


    /**
     * 回到定位点
     */
    private void locationBtnClick() {
        // The permission is checked again here even though the caller already checked it.
        if (!com.selrelor.dayango.util.PermissionRequestUtils.checkLocationPermission(this)) {
            return;
        }
        if (mBaiduMap == null) {
            return;
        }
        // Moves the view to the cached location without changing the zoom.
        MapStatusUpdate moveStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng));
        mBaiduMap.animateMapStatus(moveStatusUpdate);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is released and the field nulled, so calls after destroy see null.
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
    }

    @Override
    public void OnDismissListener() {
        // Closing the popup from outside deselects any marker and rotates the arrow back.
        if(lastMarker != null){
            closeMarkerAnimation(lastMarker);
            lastMarker = null;
        }
        titleIconCloseAnimation();
    }
}
