/*
 * Sets the walking route overlay's look: the start and end points share one placeholder drawable,
 * and the line is drawn in a fixed green with width 10.
 */
package com.selrelor.evcos.maproute;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.selrelor.dayango.R;

public class EvcosWalkingRouteOverlay extends WalkingRouteOverlay {

    public EvcosWalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    @Override
    public BitmapDescriptor getStartMarker() {
        return BitmapDescriptorFactory
                .fromResource(R.drawable.evcos_route_start_end_placeholder);
    }

    @Override
    public BitmapDescriptor getTerminalMarker() {
        return BitmapDescriptorFactory
                .fromResource(R.drawable.evcos_route_start_end_placeholder);
    }

    @Override
    public int getLineColor(){
        // Parses a six-digit hex string, which gives an opaque colour with alpha 0xFF.
        return Color.parseColor("#5BE690");
    }

    @Override
    public int getLineWidth() {
        return 10;
    }
}
