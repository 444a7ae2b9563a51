/*
 * Extends the shared walking-route overlay so that the map fits the route after drawing. setData
 * keeps the line, setMapWidthHeight supplies the target size, and addToMap collects every way
 * point into bounds. Both must be set before addToMap, or the fit is skipped.
 */
package com.selrelor.evcos.maproute;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/**
 * 充电的步行路线图层: overlayutil 的步行路线图层, 画完后把地图缩放到整条路线落在给定的宽高内
 */
public abstract class WalkingRouteOverlay extends com.app.baidu.overlayutil.WalkingRouteOverlay {

    private WalkingRouteLine mRouteLine;
    private int mMapWidth;
    private int mMapHeight;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    @Override
    public void setData(WalkingRouteLine line) {
        super.setData(line);
        mRouteLine = line;
    }

    public void setMapWidthHeight(int width, int height) {
        mMapWidth = width;
        mMapHeight = height;
    }

    @Override
    public void addToMap() {
        super.addToMap();
        // A zero or negative size also skips the fit, so leaving the default 0, 0 keeps the camera
        // unchanged.
        if (mRouteLine == null || mRouteLine.getAllStep() == null || mMapWidth <= 0 || mMapHeight <= 0) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean any = false;
        for (WalkingRouteLine.WalkingStep step : mRouteLine.getAllStep()) {
            if (step.getWayPoints() != null) {
                for (com.baidu.mapapi.model.LatLng point : step.getWayPoints()) {
                    builder.include(point);
                    any = true;
                }
            }
        }
        // Bounds are built only when at least one way point was seen, so a route whose steps carry
        // no points leaves the map status as it is.
        if (any) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(), mMapWidth, mMapHeight));
        }
    }
}
