/*
 * Wraps the Baidu map SDK setup and one location listener behind a single lazily created shared
 * instance. Callers set the application context first, then call initBaiduMap and
 * initBaiduLoction, which both read it. The start, stop and unregister methods do nothing until
 * initBaiduLoction has created the service. Each accepted fix is copied into DataUtil's location
 * info and the Constants city codes, then an UpdateLocationEvent is posted on the default
 * EventBus.
 */
package com.selrelor.dayango.util;

import android.text.TextUtils;

import com.app.baidu.location.LocationService;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.config.Constants;
import com.selrelor.dayango.pojo.LocationInfo;
import com.selrelor.dayango.pojo.event.UpdateLocationEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 百度地图工具类
 */

public class BaiduMapUtil {

    private MyApplication mAppContext;
    //定位操作服务
    private LocationService mLocService;

    // 百度地图监听
    private BDLocationListener mBDLocationListener;

    private static BaiduMapUtil mInstance = null;

    private BaiduMapUtil() {
    }

    /**
     * Synchronized on the class, so two threads calling this first at the same moment still share
     * one instance.
     */
    public synchronized static BaiduMapUtil getInstance() {
        if (mInstance == null) {
            mInstance = new BaiduMapUtil();
        }
        return mInstance;
    }

    public void setAppContext(MyApplication appContext) {
        this.mAppContext = appContext;
    }

    /**
     * Needs setAppContext to have been called first, because the context is passed straight to the
     * SDK.
     */
    public void initBaiduMap() {
        SDKInitializer.initialize(mAppContext);
        SDKInitializer.setCoordType(CoordType.BD09LL);
        SDKInitializer.setHttpsEnable(true);
    }

    public void initBaiduLoction() {
        mLocService = new LocationService(mAppContext);
        mLocService.setLocationOption(mLocService.getDefaultLocationClientOption());
        mBDLocationListener = location -> {
            if (location == null) {
                return;
            }
            // Only GPS, network and offline fixes pass; any other type returns without touching
            // stored data.
            if (!(location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation
                    || location.getLocType() == BDLocation.TypeOffLineLocation)) {
                return;
            }

            DataUtil.getLocInfo().setLat(location.getLatitude());
            DataUtil.getLocInfo().setLng(location.getLongitude());
            DataUtil.getLocInfo().setRadius(location.getRadius());
            DataUtil.getLocInfo().setAddress(location.getAddrStr());
            DataUtil.getLocInfo().setCity(location.getCity());
            //设置原始获取的城市代码
            DataUtil.getLocInfo().setOriginalCityCode(location.getAdCode());
            //设置非上次位置
            DataUtil.getLocInfo().setLastLocation(false);

            // The city code keeps the first four digits of the ad code and appends "00", so
            // "110105" becomes "110100". With a shorter or empty code, both constants keep their
            // earlier values, and the new LocationInfo below carries those values.
            if (!TextUtils.isEmpty(location.getAdCode()) && location.getAdCode().length() >= 6) {
                Constants.TRAVEL_CITY_CODE = location.getAdCode().substring(0, 4)
                        + "00";
                Constants.AUTH_CITY_CODE = location.getAdCode().substring(0, 4)
                        + "00";
                //设置区域代码
                DataUtil.getLocInfo().setCityCode(Constants.AUTH_CITY_CODE);
            }
            // 更新获取的位置信息
            DataUtil.setLocationInfo(new LocationInfo(location.getLongitude(),
                    location.getLatitude(),
                    location.getAddrStr(),
                    location.getCity(),
                    Constants.AUTH_CITY_CODE, location.getAdCode()));
            // Posted last, so subscribers read the already updated location info.
            EventBus.getDefault().post(new UpdateLocationEvent());
        };
        mLocService.registerListener(mBDLocationListener);

    }

    /**
     * 开始定位
     */
    public void startLocation() {
        if (mLocService != null)
            mLocService.start();
    }

    /**
     * 关闭定位
     */
    public void stopLocation() {
        if (mLocService != null)
            mLocService.stop();
    }

    /**
     * 注销定位监听
     */
    public void destroyBaiduMapLoction() {
        // Does not call stop; stopping the service is left to stopLocation.
        if (mLocService != null)
            mLocService.unregisterListener(mBDLocationListener);
    }

}
