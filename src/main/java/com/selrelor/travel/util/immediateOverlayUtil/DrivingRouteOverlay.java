/*
 * Draws one route on a Baidu map as a single polyline and can fit the camera to it. setData only
 * stores the route. addToMap builds the point list from the route's start, each step's way points
 * in order and the terminal. It then removes any polyline this object drew earlier and draws a new
 * one only when at least two points exist. zoomToSpan builds the same points again to set the map
 * bounds, and removeFromMap takes off every overlay tracked in mOverlayList.
 */
package com.selrelor.travel.util.immediateOverlayUtil;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层: draws a driving route line on the map as one polyline through its steps' points.
 */
public class DrivingRouteOverlay {

    private final BaiduMap mBaiduMap;
    private DrivingRouteLine mRouteLine;
    /**
     * Holds only overlays this object added. It contains at most one polyline at a time, because
     * addToMap clears it before drawing.
     */
    private final List<Overlay> mOverlayList = new ArrayList<>();

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine line) {
        mRouteLine = line;
    }

    /**
     * Rebuilds the list on each call from the current route, skipping null parts. A null route
     * gives an empty list.
     */
    private List<LatLng> points() {
        List<LatLng> points = new ArrayList<>();
        if (mRouteLine == null) {
            return points;
        }
        if (mRouteLine.getStarting() != null) {
            points.add(mRouteLine.getStarting().getLocation());
        }
        if (mRouteLine.getAllStep() != null) {
            for (DrivingRouteLine.DrivingStep step : mRouteLine.getAllStep()) {
                if (step.getWayPoints() != null) {
                    points.addAll(step.getWayPoints());
                }
            }
        }
        if (mRouteLine.getTerminal() != null) {
            points.add(mRouteLine.getTerminal().getLocation());
        }
        return points;
    }

    public void addToMap() {
        if (mBaiduMap == null) {
            return;
        }
        removeFromMap();
        List<LatLng> points = points();
        // A polyline needs two points. With fewer, the earlier line has still been removed and
        // nothing new is drawn.
        if (points.size() >= 2) {
            // Blue line of width 10 at about 70% opacity, since alpha 178 of 255 is about 0.70.
            mOverlayList.add(mBaiduMap.addOverlay(new PolylineOptions().points(points).width(10)
                    .color(Color.argb(178, 0, 78, 255)).zIndex(0)));
        }
    }

    public void removeFromMap() {
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
    }

    public void zoomToSpan() {
        List<LatLng> points = points();
        // With no map or no points, the camera is left unchanged.
        if (mBaiduMap == null || points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        // Moves the map so the box enclosing all route points is in view.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(), 100, 100, 100, 100));
    }
}
