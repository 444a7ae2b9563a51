/*
 * Draws a walking route with no start or end icon; the overlay itself is built by the map SDK's
 * walking overlay.
 */
package com.selrelor.share.util.route;

import com.app.baidu.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;

/**
 * 分时租步行路线：不画起点、终点图标，终点由页面自己加的网点标记表示
 */
public class WMShareWalkingRouteOverlay extends WalkingRouteOverlay {

    public WMShareWalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    @Override
    public BitmapDescriptor getStartMarker() {
        // A null descriptor means the parent overlay adds no start marker; the terminal marker
        // below works the same way.
        return null;
    }

    @Override
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }
}
