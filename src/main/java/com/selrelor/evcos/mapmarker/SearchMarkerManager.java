/*
 * Tracks the latest search destination marker on a Baidu map. init stores the map, addSearchMarker
 * places a resource icon, removeSearchMarker deletes the marker, and release drops the map
 * reference.
 */
package com.selrelor.evcos.mapmarker;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * 搜索Marker管理类
 */
public class SearchMarkerManager {
    private BaiduMap mBaiduMap;
    private Marker mSearchMarker;

    public void init(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /**
     * 添加搜索的目的地 Marker
     * @param latlng 地点
     * @param resId 图片
     */
    public void addSearchMarker(LatLng latlng,int resId) {
        MarkerOptions makerOptions = new MarkerOptions()
                .position(latlng)
                .icon(BitmapDescriptorFactory.fromResource(resId))
                .zIndex(0).draggable(false);

        // Before init or after release nothing is added and the earlier marker reference is kept.
        if (mBaiduMap != null) {
            mSearchMarker = (Marker) mBaiduMap.addOverlay(makerOptions);
        }
    }

    /**
     * 移除搜索地点 Marker
     */
    public void removeSearchMarker() {
        if (mSearchMarker != null) {
            mSearchMarker.remove();
            // Clearing the reference makes a repeated remove do nothing.
            mSearchMarker = null;
        }
    }

    public Marker getSearchMarker() {
        return mSearchMarker;
    }
    public void release() {
        mBaiduMap = null;
    }
}
