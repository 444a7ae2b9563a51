/*
 * Draws charging-station markers on a Baidu map at three zoom tiers: province aggregate markers,
 * city aggregate markers, and individual stations grouped by a ClusterManager. Station data for
 * one area comes from reverse-geocoding the map centre in getCurrentAdCode, cutting the area code
 * to four characters in onGetReverseGeoCodeResult, and fetching it in getCityStationList.
 * addMakers then wraps each station in a ChargeMakerItem and keeps those that pass the
 * FilterCondition rules. Province and city data arrives separately through getProvinceCityPoint,
 * and refreshStationsMarker picks a tier from the current zoom. Click callbacks post
 * ChangeMainUIEvent messages on EventBus and animate the map. init must run before anything else,
 * and the exit flag set by clearMapviewControl and cleared by initTabChange stops markers from
 * being added.
 */
package com.selrelor.evcos.mapmarker;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.evcos.api.EvcosApi;
import com.selrelor.evcos.mapmarker.clusterutil.clustering.Cluster;
import com.selrelor.evcos.mapmarker.clusterutil.clustering.ClusterManager;
import com.selrelor.evcos.model.ChargeMakerItem;
import com.selrelor.evcos.model.ChargerStation;
import com.selrelor.evcos.pojo.ChargingAggregation;
import com.selrelor.evcos.pojo.ClusterPoint;
import com.selrelor.evcos.pojo.event.ChangeMainUIEvent;
import com.selrelor.evcos.ui.view.EvcosLoadingLayout;
import com.selrelor.evcos.util.FilterCondition;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registers itself as the GeoCoder's listener in init, so reverse-geocode results for
 * getCurrentAdCode come back through onGetReverseGeoCodeResult.
 */
public class WMMakerManager implements OnGetGeoCoderResultListener {
  private Context mContext;
  private GeoCoder mSearch;
  private MapView mMapView;
  private BaiduMap mBaiduMap;
  /**
   * Created in init and registered as both the map-status listener and the marker-click listener,
   * so it receives camera changes and marker taps.
   */
  public ClusterManager<ChargeMakerItem> mClusterManager;
  /**
   * Created lazily by addSubscribe and disposed by unSubscribe during releaseResource.
   */
  protected CompositeDisposable mCompositeDisposable;
  private EvcosLoadingLayout mLoadingLayout;
  /**
   * Aggregate data from getProvinceCityPoint. The cities map is looked up both with a province
   * point's code and with the key stored on city markers under MAKER_CITY_MAP_KEY.
   */
  private ChargingAggregation mProvinceCityData;
  /**
   * Last four-character area code requested. It is volatile because the geocoder callback writes
   * it and the network callback reads it, comparing it to drop responses for an area that has
   * since changed.
   */
  private volatile String mPreAdCode;
  /**
   * Keys into each marker's extra Bundle. A type of 1 marks a province marker, 2 a city marker,
   * and 0 or a missing type is ignored on click.
   */
  private String MAKER_CITY_PROVINCE_TYPE_KEY = "type";
  private String MAKER_CITY_MAP_KEY = "city_key";
  private String MAKER_CITY_PROVINCE_CODE_KEY = "code";
  /**
   * Holds the tapped station marker and its item. isSameStation compares a new tap against the
   * item.
   */
  private Marker mCurrentSelectedMarker = null;
  private ChargeMakerItem mCurrentSelecteMarkerItem = null;

  /**
   * Every station item for the current area. Null means no usable list, and
   * onGetReverseGeoCodeResult then fetches again even when the area code has not changed.
   */
  private List<ChargeMakerItem> mOriginData = null;
  /**
   * The subset of mOriginData that passes filter. This is the list handed to the cluster manager
   * for the station tier.
   */
  private List<ChargeMakerItem> mFilterData = new ArrayList<>();

  /**
   * Province and city overlays are added straight to the map, outside the cluster manager, so
   * clearMarkers must remove them explicitly.
   */
  private List<Overlay> mCityMakers = new ArrayList<>();
  private List<Overlay> mProvinceMakers = new ArrayList<>();
  /**
   * The no-argument Handler binds to the looper of the thread that constructs this manager.
   * showCityMarker and showProvinceMarker post their map changes here.
   */
  private Handler mPostRunHandler = new Handler();
  /**
   * Set while the charging screen is left. Each path that adds station items or overlays checks it
   * first.
   */
  private boolean mIsExitChargeFragement = false;

  /**
   * Every other method depends on the fields set here, so this must be called first. The cluster
   * manager has to exist before it is registered as the listener, and the click callbacks are
   * installed on it right away.
   */
  public void init(Context context, MapView mapView, EvcosLoadingLayout loadingView){
    mContext = context;
    mMapView = mapView;
    mBaiduMap = mMapView.getMap();
    mSearch = GeoCoder.newInstance();
    mSearch.setOnGetGeoCodeResultListener(this);
    //初始化maker manager
    mClusterManager = new ClusterManager<ChargeMakerItem>(context, mBaiduMap);
    mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
    mBaiduMap.setOnMarkerClickListener(mClusterManager);
    initMakerClusterClickLister();
    mLoadingLayout = loadingView;
  }

  /**
   * The exit flag is set first so that pending background marker builds skip adding overlays. Only
   * the click listener is removed. resetAreaCondition makes the next geocode result fetch again.
   */
  public void clearMapviewControl(){
    mIsExitChargeFragement = true;
    LogUtil.logJsonSecondary("clearMapviewControl -->mIsExitChargeFragement：  " + mIsExitChargeFragement);
    mBaiduMap.removeMarkerClickListener(mClusterManager);
    mClusterManager.clearItems();
    resetAreaCondition();
  }

  /**
   * Re-registers the map listeners and click callbacks removed or replaced while away, then
   * empties the cluster manager and reinitialises it.
   */
  public void initTabChange(){
    mIsExitChargeFragement = false;
    mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
    mBaiduMap.setOnMarkerClickListener(mClusterManager);
    initMakerClusterClickLister();
    mClusterManager.clearItems();
    mClusterManager.init();
  }

  /**
   * The static selected id is cleared before the old marker's icon is rebuilt. The click handler
   * sets it before rebuilding the new icon, so getBitmapDescriptor always runs with the id already
   * in its new state.
   */
  public void resetCurrentMarker(){
    Marker marker = mClusterManager.getSelectedMarker();
    ChargeMakerItem.mSelectedStationId = null;
    if(marker != null && mCurrentSelecteMarkerItem != null) {
      BitmapDescriptor descriptor = mCurrentSelecteMarkerItem.getBitmapDescriptor(marker);
      marker.setIcon(descriptor);
    }
    mCurrentSelectedMarker = null;
    mCurrentSelecteMarkerItem = null;

  }

  /**
   * Returns true only when both items exist, the new id is non-empty and the ids match ignoring
   * case. For example "AB12" and "ab12" match.
   */
  private boolean isSameStation(ChargeMakerItem selectedMarkerItem){
    if(selectedMarkerItem != null &&
        mCurrentSelecteMarkerItem != null &&
        !TextUtils.isEmpty(selectedMarkerItem.stationId) &&
        selectedMarkerItem.stationId.equalsIgnoreCase(mCurrentSelecteMarkerItem.stationId)){
      return true;
    }
    return false;
  }

  /**
   * Disposes pending requests, clears the shared icon generator and destroys the geocoder.
   * getCurrentAdCode cannot be used after this.
   */
  public void releaseResource(){
    unSubscribe();
    ChargeIconGenerater.getInstance().clear();
    mSearch.destroy();
  }

  /**
   * Treats two points as equal when both latitude and longitude differ by less than 0.00001
   * degrees. For example, (30.000005, 120.0) and (30.0, 120.0) count as the same point.
   */
  private boolean isEqualsLatLng(LatLng latLngNorth, LatLng latLngSouth){
    if(Math.abs(latLngNorth.latitude - latLngSouth.latitude) < 0.00001 && Math.abs(latLngNorth.longitude - latLngSouth.longitude) < 0.00001){
      return true;
    }
    return false;
  }

  /**
   * On a cluster tap, notifies the UI, recentres on the cluster over 200 ms, then zooms to fit its
   * items once a delay has passed.
   */
  private void initBaiduClusterClickLister(){
    mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<ChargeMakerItem>() {
      @Override
      public boolean onClusterClick(final Cluster<ChargeMakerItem> cluster, Marker maker) {

        final ChangeMainUIEvent event = new ChangeMainUIEvent();
        event.mUpdateCode = ChangeMainUIEvent.SELECTED_CLUSTER;
        EventBus.getDefault().post(event);
        LatLng latLng = cluster.getPosition();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng), 200);

        // The empty observable emits nothing and completes. Delaying it by 600 ms moves
        // onCompleted onto the main thread after the 200 ms recentring animation has ended.
        Observable.empty()
        .delay(600, TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber(){
          @Override
          public void onCompleted() {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (ChargeMakerItem item : cluster.getItems()) {
              LatLng pt = item.getPosition();
              builder.include(pt);
            }

            LatLngBounds latLngBounds = builder.build();
            // When every item lies on one point, the bounds have no size to fit. The map zooms to
            // its maximum level at the cluster centre instead.
            final boolean bIsSameLatLon = isEqualsLatLng(latLngBounds.northeast, latLngBounds.southwest);
            if(bIsSameLatLon){
              MapStatus mapStatus = new MapStatus.Builder()
                  .target(cluster.getPosition())
                  .zoom(mBaiduMap.getMaxZoomLevel())
                  .build();
              mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
            }else {
              // Fits the bounds into 90% of the map view. A 1080×1920 view gives 972×1728 px.
              int px = (int)(((double) mMapView.getWidth()) * 0.9);
              int py = (int)(((double) mMapView.getHeight()) * 0.9);

              mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(latLngBounds, px, py), 500);
            }
          }

          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onNext(Object o) {
          }
        });
        return false;
      }
    });
  }

  /**
   * On a station tap, logs an analytics event with the station id and coordinates, swaps the
   * highlighted marker, posts the station to the UI and recentres on it.
   */
  private void initBaiduMakerClusterItemClickLister(){
    mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<ChargeMakerItem>() {
      @Override
      public boolean onClusterItemClick(ChargeMakerItem item, Marker maker) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Charging pile", item.stationId);
        map.put("longitude", String.valueOf(item.getPosition().longitude));
        map.put("latitude", String.valueOf(item.getPosition().latitude));
        WMAnalyticsUtils.onEvent("3001011", map);
        // Computed before resetCurrentMarker because that call nulls mCurrentSelecteMarkerItem,
        // which would make the comparison always false.
        final boolean isSameStation = isSameStation(item);
        resetCurrentMarker();
        mCurrentSelectedMarker = maker;
        mCurrentSelecteMarkerItem = item;
        // addMakers stores the station under this key. When the station is null, the tapped item
        // stays recorded as selected but no icon change or event follows.
        final ChargerStation station = item.getBundle().getParcelable("CHARGE_MAKER_ITME_BUNDLE_KEY");
        if(station != null){

          if(station.ac > 0){

          }

          ChargeMakerItem.mSelectedStationId = station.si;
          BitmapDescriptor descriptor = mCurrentSelecteMarkerItem.getBitmapDescriptor(mCurrentSelectedMarker);
          mCurrentSelectedMarker.setIcon(descriptor);

          ChangeMainUIEvent event = new ChangeMainUIEvent();
          Bundle bundle = new Bundle();
          bundle.putParcelable(ChangeMainUIEvent.DATA_KEY, station);
          // Tells receivers whether the same station was tapped twice in a row.
          bundle.putBoolean(ChangeMainUIEvent.DATA_EXTEND_KEY, isSameStation);
          event.mBundle = bundle;
          event.mUpdateCode = ChangeMainUIEvent.SELECTED_STATION;
          EventBus.getDefault().post(event);

          LatLng latLng = new LatLng(station.getPosition().latitude, station.getPosition().longitude);
          mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng), 500);
        }
        return false;
      }
    });
  }

  /**
   * On a province or city marker tap, posts SELECTED_CLUSTER before checking the marker type, so
   * the event is sent even when the type is unknown.
   */
  private void initProvinceCityLevelMarkClickLister(){
    mClusterManager.setOnLevelItemClickListener(new ClusterManager.OnLevelItemClickListener() {
      @Override
      public void onLevelItemClick(Marker maker) {
        final ChangeMainUIEvent event = new ChangeMainUIEvent();
        event.mUpdateCode = ChangeMainUIEvent.SELECTED_CLUSTER;
        EventBus.getDefault().post(event);

        Bundle bundle = maker.getExtraInfo();
        if(bundle != null) {
          int type = maker.getExtraInfo().getInt(MAKER_CITY_PROVINCE_TYPE_KEY, 0);
          if (type == 0) {
            return;
          }
          if (type == 1) {
            //省数据点击事件回调
            provinceClusterItemClickListener(maker);
          } else if (type == 2) {
            //市数据点击事件回调
            cityClusterItemClickListener(maker);
          }
        }
      }
    });
  }

  /**
   * Finds the city point from the marker's map key and code. A pointReset of 1 centres on the
   * station coordinates, and any other value centres on the Baidu coordinates. Zoom 12.1 is just
   * above 12.0, the zoom range refreshStationsMarker maps to individual stations.
   */
  private void cityClusterItemClickListener(Marker maker){
    ClusterPoint temp = getCityMarkerData(maker.getExtraInfo().getString(MAKER_CITY_MAP_KEY),
        maker.getExtraInfo().getString(MAKER_CITY_PROVINCE_CODE_KEY));
    if(temp == null){
      return;
    }
    if(temp.pointReset == 1){
      mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(temp.stationLat, temp.stationLng), 12.1f), 500);
    }else{
      mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(temp.baiduLat, temp.baiduLon), 12.1f), 500);
    }
    LogUtil.logJsonSecondary("市ChargeConstant.MAP_DISPLAY_CITY_LEVEL + 0.1");
  }

  /**
   * When the province has cities, the map recentres on the province, then after 600 ms zooms to
   * the city nearest that point. Otherwise it zooms to the province point itself. Zoom 7.1 is just
   * above 7.0, the range refreshStationsMarker maps to city markers.
   */
  private void provinceClusterItemClickListener(Marker maker){
    ClusterPoint temp = getProvinceMarkerData(maker.getExtraInfo().getString(MAKER_CITY_PROVINCE_CODE_KEY));
    if(temp == null){
      return;
    }
    final ArrayList<ClusterPoint> provinceCities = mProvinceCityData.cities.get(temp.code);
    final ClusterPoint cp = temp;
    if(provinceCities != null && provinceCities.size() > 0){
      mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(temp.baiduLat, temp.baiduLon)), 200);
      Observable.empty()
      .delay(600, TimeUnit.MILLISECONDS)
      .subscribeOn(Schedulers.io())
      .unsubscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new Subscriber(){
        @Override
        public void onCompleted() {
          // The first city seeds the minimum, and only a strictly smaller distance replaces it, so
          // ties keep the earlier city. Distances of 40 km, 25 km and 25 km pick the second city.
          int i = 0;
          double distance = 0;
          ClusterPoint temp = null;
          for(; i < provinceCities.size(); i ++){
            ClusterPoint city = provinceCities.get(i);
            double tempDistance = DistanceUtil.getDistance(cp.getPosition(), city.getPosition());
            if(i == 0){
              temp = city;
              distance = tempDistance;
            }else if(tempDistance < distance){
              distance = tempDistance;
              temp = city;
            }
          }

          mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(temp.getPosition(), 7.1f), 500);
          LogUtil.logJsonSecondary("省 有多个市的情况ChargeConstant.MAP_DISPLAY_PROVINECE_LEVEL + 0.1");
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Object o) {
        }
      });
      LogUtil.logJsonSecondary("省newLatLngBounds");
    }else {

      mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(temp.baiduLat, temp.baiduLon), 7.1f), 500);
      LogUtil.logJsonSecondary("省ChargeConstant.MAP_DISPLAY_PROVINECE_LEVEL + 0.1");
    }

  }

  /**
   * Installs all three click callbacks on the cluster manager. Called from both init and
   * initTabChange.
   */
  private void initMakerClusterClickLister(){
    initBaiduClusterClickLister();
    initBaiduMakerClusterItemClickLister();
    initProvinceCityLevelMarkClickLister();
  }

  /**
   * Rebuilds mFilterData from mOriginData after the filter conditions change. The cluster manager
   * is left untouched until showFilterMakers runs. A null mOriginData leaves the list empty.
   */
  public void filterData(){
    mFilterData.clear();
    if(mOriginData == null){
      return;
    }
    for(ChargeMakerItem item : mOriginData){
      ChargerStation station = item.getBundle().getParcelable("CHARGE_MAKER_ITME_BUNDLE_KEY");
      if(filter(station)){
        mFilterData.add(item);
      }
    }
  }

  /**
   * Zoom 7.0 or below shows provinces, above 7.0 up to 12.0 shows cities, and above 12.0 shows
   * filtered stations. For example, zoom 9.5 shows city markers. Nothing happens while the exit
   * flag is set.
   */
  public void refreshStationsMarker(){
    if(mIsExitChargeFragement){
      return;
    }
    double level = mBaiduMap.getMapStatus().zoom;
    if(level <= 7.0){
      showProvinceMarker();
    }else if(level <= 12.0){
      showCityMarker();
    }else {
      showFilterMakers();
    }

  }

  /**
   * Synchronized on this, the same lock the station-list callback holds while it replaces markers.
   */
  public synchronized void showFilterMakers(){
    clearAllMarkers();
    LogUtil.logJsonSecondary("showFilterMakers --> showFilterMakers");
    if(!mIsExitChargeFragement)
      mClusterManager.addItems(mFilterData);
  }

  /**
   * A null station fails. Charge method 1 requires hs above 0, and 2 requires ls above 0. Usage 1
   * requires ac above 0, and 2 requires ac of 0 or less. Any other value adds no constraint. A
   * non-empty operator list must contain et.
   */
  private boolean filter(ChargerStation station){
    if(station == null){
      return false;
    }
    FilterCondition filterCondition = FilterCondition.getmInstance();
    if(filterCondition.mChargeMethod == 1){
      if(station.hs <= 0){
        return false;
      }
    }
    else if(filterCondition.mChargeMethod == 2){
      if(station.ls <= 0){
        return false;
      }
    }
    if(filterCondition.mChargeUsage == 1){
      if(station.ac <= 0){
        return false;
      }
    }else if(filterCondition.mChargeUsage == 2){
      if(station.ac > 0){
        return false;
      }
    }

    if(filterCondition.operators.size() > 0 && !filterCondition.operators.contains(station.et)){
      return false;
    }
    return true;
  }

  /**
   * Empties the cluster manager and both lists, then wraps every station in an item carrying the
   * station in its Bundle. Items go into mOriginData, and those passing filter also go into
   * mFilterData. When data has no stations, mOriginData keeps its earlier reference, emptied, or
   * stays null.
   */
  public void addMakers(ChargingAggregation data){
    mClusterManager.clearItems();
    if(mOriginData != null) {
      mOriginData.clear();
    }
    mFilterData.clear();
    if(data != null && data.stations != null && data.stations.size() > 0){
      mOriginData = new ArrayList<>();
      for(ChargerStation temp : data.stations){
        Bundle bundle = new Bundle();
        bundle.putParcelable("CHARGE_MAKER_ITME_BUNDLE_KEY", temp);
        ChargeMakerItem offsetItem = new ChargeMakerItem(temp.getPosition(), bundle);
        offsetItem.stationId = temp.si;
        if(filter(temp)) {
          mFilterData.add(offsetItem);
        }
        mOriginData.add(offsetItem);
      }
      LogUtil.logJsonSecondary("充电地图  mIsExitChargeFragement -->" + mIsExitChargeFragement);
      LogUtil.logJsonSecondary("addMakers mIsExitChargeFragement--》" + mIsExitChargeFragement);
      if(!mIsExitChargeFragement)
        mClusterManager.addItems(mFilterData);
    }
  }

  /**
   * Clearing both fields makes the next geocode result fetch stations whatever area code it
   * reports.
   */
  public void resetAreaCondition(){
    LogUtil.logJsonSecondary("resetPreAdCode");
    mPreAdCode = null;
    mOriginData = null;
  }

  /**
   * Reads the map centre on a new thread and starts a reverse geocode. The answer arrives
   * asynchronously in onGetReverseGeoCodeResult.
   */
  public void getCurrentAdCode(){
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        MapStatus mapStatus = mBaiduMap.getMapStatus();
        LatLng rslt = mapStatus.target;
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(rslt).newVersion(1));
      }
    });
    thread.start();
  }

  @Override
  public void onGetGeoCodeResult(GeoCodeResult result) {
    // do nothing.
  }

  @Override
  public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    // A null result, any error, or an adcode of 0 ends here without fetching.
    if(result == null || result.error != SearchResult.ERRORNO.NO_ERROR){
      LogUtil.logJsonSecondary("获取当前区域码失败。");
      return;
    }
    if(result.getAdcode() == 0){
      LogUtil.logJsonSecondary("adcode :" + result.getAdcode());
      return;
    }
    LogUtil.logJsonSecondary("onGetReverseGeoCodeResult adcode :" + result.getAdcode() + "位置：" + result.getLocation());
    String currentCode = String.valueOf(result.getAdcode());
    if (currentCode != null) {
      // Keeps only the first four characters. For example, adcode 123456 becomes "1234", and codes
      // of four characters or fewer stay whole.
      if (currentCode.length() > 4) {
        currentCode = String.valueOf(result.getAdcode()).substring(0, 4);
      }

      // Fetches when the area changed or no station list is held. mPreAdCode is updated under the
      // lock so that the response check in getCityStationList sees the newest requested area.
      if (!currentCode.equalsIgnoreCase(mPreAdCode) || mOriginData == null) {
        getCityStationList(currentCode);
        synchronized (WMMakerManager.this) {
          mPreAdCode = currentCode;
        }
      }else{
        LogUtil.logJsonSecondary("onGetReverseGeoCodeResult");
      }
    }
  }

  /**
   * Shows the loading layout only while the map is on screen, then requests stations for the area
   * with the current filter conditions. A failure nulls mOriginData so the next geocode result
   * retries.
   */
  public void getCityStationList(String adCode){
    if(mMapView.isShown() && mLoadingLayout != null){
      mLoadingLayout.setLoadingHintText(R.string.evcos_loading);
      mLoadingLayout.setVisibility(View.VISIBLE);
    }

    addSubscribe(EvcosApi.getInstance()
        .chargingAggregation("2", adCode, FilterCondition.getmInstance().getOperatorsConditionStr(),
            FilterCondition.getmInstance().mChargeMethod, FilterCondition.getmInstance().mChargeUsage)
        .compose(RxUtil.rxSchedulerHelper())
        .subscribeWith(new CommonSubscriber<Result>() {
          @Override
          public void onError(Throwable e) {
            e.printStackTrace();
            if(mLoadingLayout != null){
              mLoadingLayout.setVisibility(View.GONE);
            }
            mOriginData = null;
            ToastUtil.showToast("获取电桩失败！");
          }

          @Override
          public void onNext(Result result) {
            LogUtil.logJsonSecondary("result:" + result);
            LogUtil.logJsonSecondary("getCityStationList get result");
            if(mLoadingLayout != null){
              mLoadingLayout.setVisibility(View.GONE);
            }
            // Only this exact status string counts as success, and any other status is handled as
            // a failure.
            if("10000".equals(result.status)){
              synchronized (WMMakerManager.this) {
                // Drops a response whose area is no longer the latest one requested, so a slow
                // earlier reply cannot replace markers for the current area.
                if (!adCode.equalsIgnoreCase(mPreAdCode)) {
                  LogUtil.logJsonSecondary("getCityStationList adCode != mPreAdCode");
                  return;
                }
                LogUtil.logJsonSecondary("getCityStationList addMakers");

                // Makes mOriginData non-null before addMakers. Even an empty result then counts as
                // loaded, and the same area code does not trigger another fetch.
                mOriginData = new ArrayList<>();
                WMMakerManager.this.clearAllMarkers();
                addMakers((ChargingAggregation)result.data);
              }
            }else{
              mOriginData = null;
              ToastUtil.showToast("获取电桩失败！");
            }
          }
        }));
  }

  /**
   * Removes every marker, then loads province and city aggregates. The data is stored and drawn
   * only when the zoom is 12.0 or below. Above that it is kept for later use. On error only the
   * loading layout is hidden.
   */
  public void getProvinceCityPoint(){
    clearAllMarkers();
    if(mMapView.isShown() && mLoadingLayout != null){
      mLoadingLayout.setLoadingHintText(R.string.evcos_loading);
      mLoadingLayout.setVisibility(View.VISIBLE);
    }
    addSubscribe(EvcosApi.getInstance()
        .chargingAggregation("1", "9999", FilterCondition.getmInstance().getOperatorsConditionStr(),
            FilterCondition.getmInstance().mChargeMethod, FilterCondition.getmInstance().mChargeUsage)
        .compose(RxUtil.rxSchedulerHelper())
        .subscribeWith(new CommonSubscriber<Result>() {
          @Override
          public void onError(Throwable e) {
            if(mLoadingLayout != null){
              mLoadingLayout.setVisibility(View.GONE);
            }
          }

          @Override
          public void onNext(Result result) {
            if(mLoadingLayout != null){
              mLoadingLayout.setVisibility(View.GONE);
            }
            if("10000".equals(result.status)){
              mProvinceCityData = ((ChargingAggregation)result.data);
              double level = mBaiduMap.getMapStatus().zoom;
              if(level <= 7.0){
                showProvinceMarker();
              }else if(level <= 12.0) {
                showCityMarker();
              }
            }
          }
        }));
  }

  /**
   * True only when aggregate data exists with at least one province point.
   */
  public boolean hasProviceData(){
    return mProvinceCityData != null&&
        mProvinceCityData.province != null &&
        mProvinceCityData.province.size() > 0;
  }

  /**
   * True only when aggregate data exists with at least one city entry.
   */
  public boolean hasCityData(){
    return mProvinceCityData != null&&
        mProvinceCityData.cities != null &&
        mProvinceCityData.cities.size() > 0;
  }

  public void clearProvoceCityData(){
    mProvinceCityData = null;
  }

  /**
   * Returns null for an empty key or code, or when no point in that key's list matches the code
   * ignoring case.
   */
  private ClusterPoint getCityMarkerData(String mapKey, String code){
    if(TextUtils.isEmpty(mapKey) || TextUtils.isEmpty(code)){
      return null;
    }
    if(hasCityData()) {
      final ArrayList<ClusterPoint> values = mProvinceCityData.cities.get(mapKey);
      for (ClusterPoint cp : values) {
        if (cp.code.equalsIgnoreCase(code)) {
          return cp;
        }
      }
    }
    return null;
  }

  /**
   * Builds city markers on a background thread for only the points inside the current visible
   * bounds. Map changes are posted to mPostRunHandler: first province overlays and cluster items
   * are removed, then the new overlays replace mCityMakers.
   */
  public synchronized void showCityMarker(){
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        Looper.prepare();
        mPostRunHandler.post(new Runnable() {
          @Override
          public void run() {
            clearMarkers(mProvinceMakers);
            mClusterManager.clearItems();
          }
        });
        final List<OverlayOptions> makerOptionsList = new ArrayList<>();
        if(hasCityData()) {
          LatLngBounds mappoints = mBaiduMap.getMapStatus().bound;
          for (final Map.Entry<String, ArrayList<ClusterPoint>> city : mProvinceCityData.cities.entrySet()) {
            final ArrayList<ClusterPoint> values = city.getValue();
            for (ClusterPoint cp : values) {
              if (mappoints.contains(cp.getPosition())) {
                Bundle bundle = new Bundle();
                bundle.putInt(MAKER_CITY_PROVINCE_TYPE_KEY, 2);
                bundle.putString(MAKER_CITY_MAP_KEY, city.getKey());
                bundle.putString(MAKER_CITY_PROVINCE_CODE_KEY, cp.code);
                // 创建MarkerOptions对象
                OverlayOptions marker = new MarkerOptions()
                    .position(cp.getPosition())
                    .zIndex(1000)
                    .icon(getClusterPointBitmap(cp.count))
                    .draggable(false)
                    .extraInfo(bundle);
                makerOptionsList.add(marker);
              }
            }
          }
        }
        mPostRunHandler.post(new Runnable() {
          @Override
          public void run() {
            List<Overlay> makers = null;
            // Checked again when the runnable runs, because the screen may have been left after
            // the options were built.
            if( mBaiduMap != null && !mIsExitChargeFragement){
              makers = mBaiduMap.addOverlays(makerOptionsList);
            }

            makerOptionsList.clear();
            // The new overlays are already on the map when the previous city overlays are removed.
            clearMarkers(mCityMakers);
            if(makers != null && !mIsExitChargeFragement) {
              mCityMakers.addAll(makers);
              makers.clear();
            }
          }
        });
        Looper.myLooper().quit();
        Looper.loop();
      }
    });
    thread.start();
  }

  /**
   * Returns null for an empty code, or when no province point matches it ignoring case.
   */
  private ClusterPoint getProvinceMarkerData(String code){
    if(TextUtils.isEmpty(code)){
      return null;
    }
    if(hasProviceData()) {
      final List<ClusterPoint> provincePoints = mProvinceCityData.province;
      for (ClusterPoint cp : provincePoints) {
        if (cp.code.equalsIgnoreCase(code)) {
          return cp;
        }
      }
    }
    return null;
  }


  /**
   * Province version of showCityMarker. Markers carry type 1 and the province code with no map
   * key, and it removes city overlays instead of province ones.
   */
  public synchronized void showProvinceMarker(){
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        Looper.prepare();
        mPostRunHandler.post(new Runnable() {
          @Override
          public void run() {
            clearMarkers(mCityMakers);
            mClusterManager.clearItems();
          }
        });
        final List<OverlayOptions> makerOptionsList = new ArrayList<>();
        if(hasProviceData()) {
          LatLngBounds mappoints = mBaiduMap.getMapStatus().bound;
          for (ClusterPoint cp : mProvinceCityData.province) {
            if (mappoints.contains(cp.getPosition())) {
              Bundle bundle = new Bundle();
              bundle.putInt(MAKER_CITY_PROVINCE_TYPE_KEY, 1);
              bundle.putString(MAKER_CITY_PROVINCE_CODE_KEY, cp.code);
              OverlayOptions marker = new MarkerOptions().position(cp.getPosition())
                  .icon(getClusterPointBitmap(cp.count))
                  .zIndex(1000)
                  .draggable(false)
                  .extraInfo(bundle);
              makerOptionsList.add(marker);
            }
          }
        }
        mPostRunHandler.post(new Runnable() {
          @Override
          public void run() {
            List<Overlay> makers = null;
            if( mBaiduMap != null && !mIsExitChargeFragement){
              makers = mBaiduMap.addOverlays(makerOptionsList);
            }
            makerOptionsList.clear();
            clearMarkers(mProvinceMakers);
            if(makers != null && !mIsExitChargeFragement) {
              mProvinceMakers.addAll(makers);
              makers.clear();
            }
          }
        });
        Looper.myLooper().quit();
        Looper.loop();
      }
    });
    thread.start();
  }

  /**
   * Delegates to the shared icon generator, which releaseResource clears.
   */
  private BitmapDescriptor getClusterPointBitmap(int cnt){
    return ChargeIconGenerater.getInstance().getClusterPointBitmap(mContext, cnt);
  }

  /**
   * Removes both overlay tiers and every clustered station item.
   */
  public void clearAllMarkers(){
    clearMarkers(mCityMakers);
    clearMarkers(mProvinceMakers);
    mClusterManager.clearItems();
  }

  /**
   * Removes each overlay while walking a copy of the list, then empties the caller's list so the
   * same overlays are not removed twice. A null list is ignored.
   */
  private void clearMarkers(List<Overlay> markers){
    if(markers == null){
      return;
    }
    List<Overlay> markerTemp = new ArrayList<>();
    markerTemp.addAll(markers);
    Iterator<Overlay> literator = markerTemp.iterator();
    while (literator.hasNext()){
      Overlay marker = literator.next();
      marker.remove();
    }
    markerTemp.clear();
    markers.clear();
  }

  /**
   * RXJava取消注册
   */
  protected void unSubscribe() {
    // A disposed CompositeDisposable also disposes anything added to it later. Because the field
    // is never reset, requests added after releaseResource are cancelled at once.
    if (this.mCompositeDisposable != null) {
      this.mCompositeDisposable.dispose();
    }
  }

  public void addSubscribe(Disposable subscription) {
    // Created on the first request, so unSubscribe does nothing until something has been added.
    if(mCompositeDisposable == null){
      mCompositeDisposable = new CompositeDisposable();
    }
    this.mCompositeDisposable.add(subscription);
  }

}
