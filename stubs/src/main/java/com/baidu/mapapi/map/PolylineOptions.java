/*
 * Stand-in for the Baidu Map SDK's PolylineOptions (com.baidu.mapapi.map).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {

    private List<LatLng> mPoints = new ArrayList<>();
    private int mColor = 0xff000000;
    private int mWidth = 5;
    private int mZIndex;

    public PolylineOptions points(List<LatLng> points) {
        mPoints = new ArrayList<>(points);
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions width(int width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions zIndex(int zIndex) {
        mZIndex = zIndex;
        return this;
    }

    @Override
    Overlay newOverlay() {
        Polyline polyline = new Polyline();
        polyline.mPoints = mPoints;
        polyline.mColor = mColor;
        polyline.mWidth = mWidth;
        polyline.mZIndex = mZIndex;
        return polyline;
    }
}
