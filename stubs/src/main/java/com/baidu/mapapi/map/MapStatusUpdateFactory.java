/*
 * Stand-in for the Baidu Map SDK's MapStatusUpdateFactory (com.baidu.mapapi.map).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

    public static MapStatusUpdate newLatLng(LatLng target) {
        MapStatusUpdate update = new MapStatusUpdate();
        update.mTarget = target;
        return update;
    }

    public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
        MapStatusUpdate update = newLatLng(target);
        update.mZoom = zoom;
        return update;
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        MapStatusUpdate update = new MapStatusUpdate();
        update.mZoom = zoom;
        return update;
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        MapStatusUpdate update = new MapStatusUpdate();
        update.mTarget = status.target;
        update.mTargetScreen = status.targetScreen;
        update.mZoom = status.zoom;
        update.mRotate = status.rotate;
        return update;
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int width, int height) {
        MapStatusUpdate update = new MapStatusUpdate();
        update.mBounds = bounds;
        update.mFitWidth = width;
        update.mFitHeight = height;
        return update;
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int paddingLeft, int paddingTop,
                                                  int paddingRight, int paddingBottom) {
        MapStatusUpdate update = new MapStatusUpdate();
        update.mBounds = bounds;
        update.mPadding = new int[]{paddingLeft, paddingTop, paddingRight, paddingBottom};
        return update;
    }
}
