/*
 * Draws one Baidu driving route as a single polyline and reports its length and duration. Callers
 * set a route with setData, then call addToMap, which first clears this object's earlier drawing.
 * removeFromMap takes off only the overlays this object added. Distance and duration are read from
 * the stored route and do not need it drawn.
 */
package com.selrelor.netcar.util.overlayUtil;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层：路线折线，以及路线的距离（公里）和时长（分钟）
 */
public class DrivingRouteOverlay {

    private final BaiduMap mBaiduMap;
    /**
     * Overlays this object has put on the map, kept so that removeFromMap can take them off again.
     */
    private final List<Overlay> mOverlayList = new ArrayList<>();
    private DrivingRouteLine mRouteLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine line) {
        mRouteLine = line;
    }

    /**
     * 画到地图上（先移除之前画的）
     */
    public void addToMap() {
        if (mBaiduMap == null || mRouteLine == null) {
            return;
        }
        removeFromMap();
        // Points go in order: start, then each step's way points in step order, then the terminal;
        // any missing piece is skipped.
        List<LatLng> points = new ArrayList<>();
        if (mRouteLine.getStarting() != null && mRouteLine.getStarting().getLocation() != null) {
            points.add(mRouteLine.getStarting().getLocation());
        }
        if (mRouteLine.getAllStep() != null) {
            for (DrivingRouteLine.DrivingStep step : mRouteLine.getAllStep()) {
                if (step.getWayPoints() != null) {
                    points.addAll(step.getWayPoints());
                }
            }
        }
        if (mRouteLine.getTerminal() != null && mRouteLine.getTerminal().getLocation() != null) {
            points.add(mRouteLine.getTerminal().getLocation());
        }
        // A polyline needs at least two points, so a route with fewer draws nothing.
        if (points.size() >= 2) {
            List<OverlayOptions> options = new ArrayList<>();
            options.add(new PolylineOptions().points(points).color(Color.rgb(0x40, 0xA9, 0xFF)).width(10));
            mOverlayList.addAll(mBaiduMap.addOverlays(options));
        }
    }

    public void removeFromMap() {
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
    }

    /**
     * 路线距离（公里，保留一位小数），没有路线时为 0
     */
    public double getRouteDistance() {
        // The distance is in metres: 12345 / 100 = 123.45, which rounds to 123, and / 10 gives
        // 12.3 km.
        return mRouteLine == null ? 0 : Math.round(mRouteLine.getDistance() / 100.0) / 10.0;
    }

    /**
     * 路线时长（分钟，取整），没有路线时为 0
     */
    public int getRouteDuration() {
        // Converts seconds to minutes with rounding: 150 s is 2.5, which rounds to 3, and 89 s
        // gives 1.
        return mRouteLine == null ? 0 : Math.round(mRouteLine.getDuration() / 60f);
    }
}
