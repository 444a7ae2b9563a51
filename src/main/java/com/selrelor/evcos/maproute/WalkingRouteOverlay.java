package com.selrelor.evcos.maproute;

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
 * 步行路线图层: 起点、终点标记和路线折线; 子类可改起终点图标、线的颜色和宽度
 */
public abstract class WalkingRouteOverlay implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap mBaiduMap;
    private final List<Overlay> mOverlayList = new ArrayList<>();
    private WalkingRouteLine mRouteLine;
    private int mMapWidth;
    private int mMapHeight;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setData(WalkingRouteLine line) {
        mRouteLine = line;
    }

    /**
     * 缩放地图时让整条路线落在这个宽高内
     */
    public void setMapWidthHeight(int width, int height) {
        mMapWidth = width;
        mMapHeight = height;
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    public int getLineColor() {
        return Color.BLUE;
    }

    public int getLineWidth() {
        return 8;
    }

    /**
     * 画到地图上 (先移除之前画的), 并把地图缩放到整条路线
     */
    public void addToMap() {
        if (mBaiduMap == null || mRouteLine == null) {
            return;
        }
        removeFromMap();
        List<OverlayOptions> options = new ArrayList<>();
        List<LatLng> points = new ArrayList<>();
        if (mRouteLine.getStarting() != null && mRouteLine.getStarting().getLocation() != null) {
            points.add(mRouteLine.getStarting().getLocation());
            if (getStartMarker() != null) {
                options.add(new MarkerOptions().position(mRouteLine.getStarting().getLocation()).icon(getStartMarker()).zIndex(10));
            }
        }
        if (mRouteLine.getAllStep() != null) {
            for (WalkingRouteLine.WalkingStep step : mRouteLine.getAllStep()) {
                if (step.getWayPoints() != null) {
                    points.addAll(step.getWayPoints());
                }
            }
        }
        if (mRouteLine.getTerminal() != null && mRouteLine.getTerminal().getLocation() != null) {
            points.add(mRouteLine.getTerminal().getLocation());
            if (getTerminalMarker() != null) {
                options.add(new MarkerOptions().position(mRouteLine.getTerminal().getLocation()).icon(getTerminalMarker()).zIndex(10));
            }
        }
        if (points.size() >= 2) {
            options.add(new PolylineOptions().points(points).color(getLineColor()).width(getLineWidth()).zIndex(0));
        }
        mOverlayList.addAll(mBaiduMap.addOverlays(options));
        zoomToSpan(points);
    }

    public void removeFromMap() {
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
    }

    private void zoomToSpan(List<LatLng> points) {
        if (points.isEmpty() || mMapWidth <= 0 || mMapHeight <= 0) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(), mMapWidth, mMapHeight));
    }

    /**
     * 路线上的标记被点击时不做处理, 交给其他监听
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
