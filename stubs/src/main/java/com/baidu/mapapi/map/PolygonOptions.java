/*
 * Stand-in for the Baidu Map SDK's PolygonOptions (com.baidu.mapapi.map).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions extends OverlayOptions {

    private List<LatLng> mPoints = new ArrayList<>();
    private Stroke mStroke;
    private int mFillColor;

    public PolygonOptions points(List<LatLng> points) {
        mPoints = new ArrayList<>(points);
        return this;
    }

    public PolygonOptions stroke(Stroke stroke) {
        mStroke = stroke;
        return this;
    }

    public PolygonOptions fillColor(int fillColor) {
        mFillColor = fillColor;
        return this;
    }

    @Override
    Overlay newOverlay() {
        Polygon polygon = new Polygon();
        polygon.mPoints = mPoints;
        polygon.mStroke = mStroke;
        polygon.mFillColor = mFillColor;
        return polygon;
    }
}
