/*
 * Stand-in for the Baidu Map SDK's Polygon (com.baidu.mapapi.map): a filled area.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polygon extends Overlay {

    List<LatLng> mPoints;
    Stroke mStroke;
    int mFillColor;
}
