/*
 * Both map callbacks have empty bodies and the marker callback returns false, so no click on the
 * map, a POI or a marker triggers any action here.
 */
package com.app.baidu.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

/**
 * 不处理任何点击的地图监听：设置它即清除之前设置的地图点击、标注点击监听
 */
public class ClearMapListener implements BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener {

    @Override
    public void onMapClick(LatLng point) {
    }

    @Override
    public void onMapPoiClick(MapPoi poi) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
