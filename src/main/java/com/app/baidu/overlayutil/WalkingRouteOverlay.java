/*
 * Draws a walking route set through setData. addToMap builds start and end markers plus one
 * polyline through each step's way points, adds them in one batch and records the overlays it gets
 * back, so removeFromMap can take exactly those off the map. setData alone draws nothing, so
 * addToMap must follow it. Icons, line color and width come from methods a subclass can override.
 */
package com.app.baidu.overlayutil;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行路线图层：起点、终点标注（子类提供图标，为 null 时不画）和沿途折线（颜色、宽度可由子类改变）。
 * 可作为地图的标注点击监听：本图层不处理点击。
 */
public class WalkingRouteOverlay implements BaiduMap.OnMarkerClickListener {

    protected BaiduMap mBaiduMap;
    private WalkingRouteLine mRouteLine;
    /**
     * Overlays from the last addToMap; the list is cleared on removal, so a second removal does
     * nothing.
     */
    private final List<Overlay> mOverlays = new ArrayList<>();

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        this.mBaiduMap = baiduMap;
    }

    public void setData(WalkingRouteLine line) {
        this.mRouteLine = line;
    }

    /**
     * Joins the way points of all steps in route order and skips steps that have none; returns an
     * empty list when no route or steps are set.
     */
    private List<LatLng> getPoints() {
        List<LatLng> points = new ArrayList<>();
        if (mRouteLine != null && mRouteLine.getAllStep() != null) {
            for (WalkingRouteLine.WalkingStep step : mRouteLine.getAllStep()) {
                if (step.getWayPoints() != null) {
                    points.addAll(step.getWayPoints());
                }
            }
        }
        return points;
    }

    public void addToMap() {
        // Removing first stops repeated calls from stacking copies of the route on the map.
        removeFromMap();
        if (mRouteLine == null) {
            return;
        }
        List<OverlayOptions> options = new ArrayList<>();
        // A marker needs both a location and an icon; zIndex 10 draws markers above the polyline
        // at 0.
        if (mRouteLine.getStarting() != null && getStartMarker() != null) {
            options.add(new MarkerOptions().position(mRouteLine.getStarting().getLocation()).icon(getStartMarker()).zIndex(10));
        }
        if (mRouteLine.getTerminal() != null && getTerminalMarker() != null) {
            options.add(new MarkerOptions().position(mRouteLine.getTerminal().getLocation()).icon(getTerminalMarker()).zIndex(10));
        }
        List<LatLng> points = getPoints();
        // A polyline needs at least two points, so a route with a single way point shows its
        // markers only.
        if (points.size() >= 2) {
            options.add(new PolylineOptions().points(points).color(getLineColor()).width(getLineWidth()).zIndex(0));
        }
        mOverlays.addAll(mBaiduMap.addOverlays(options));
    }

    public void removeFromMap() {
        for (Overlay overlay : mOverlays) {
            overlay.remove();
        }
        mOverlays.clear();
    }

    /**
     * 缩放地图，使整条路线可见
     */
    public void zoomToSpan() {
        List<LatLng> points = getPoints();
        // With no points there are no bounds to fit, so the camera stays where it is.
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        // Zero padding on every side fits the bounds edge to edge.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(), 0, 0, 0, 0));
    }

    /**
     * @return 路线长度（米）
     */
    public int getRouteDistance() {
        // Returns 0 when no route is set.
        return mRouteLine == null ? 0 : mRouteLine.getDistance();
    }

    public int getLineColor() {
        return Color.parseColor("#32D671");
    }

    public int getLineWidth() {
        return 10;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }
}
