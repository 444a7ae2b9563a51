/*
 * Stand-in for the Baidu Map SDK's MapStatusUpdate (com.baidu.mapapi.map): a change of the map's
 * status, applied by BaiduMap.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    LatLng mTarget;
    Point mTargetScreen;
    float mZoom = Float.NaN;
    float mRotate = Float.NaN;
    /** Bounds to fit into the view less the padding (left, top, right, bottom), or into a width and height at its middle. */
    LatLngBounds mBounds;
    int[] mPadding;
    int mFitWidth;
    int mFitHeight;

    MapStatusUpdate() {
    }
}
