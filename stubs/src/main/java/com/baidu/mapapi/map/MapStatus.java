/*
 * Stand-in for the Baidu Map SDK's MapStatus (com.baidu.mapapi.map): where the map looks, at
 * which zoom, and the box it shows.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {

    public final LatLng target;
    /** The view point the target is shown at; (-1, -1) before the map has a size. */
    public final Point targetScreen;
    public final float zoom;
    public final float rotate;
    public final LatLngBounds bound;

    MapStatus(LatLng target, Point targetScreen, float zoom, float rotate, LatLngBounds bound) {
        this.target = target;
        this.targetScreen = targetScreen;
        this.zoom = zoom;
        this.rotate = rotate;
        this.bound = bound;
    }

    public static final class Builder {
        LatLng mTarget;
        Point mTargetScreen;
        float mZoom = Float.NaN;
        float mRotate;

        public Builder() {
        }

        public Builder target(LatLng target) {
            mTarget = target;
            return this;
        }

        public Builder targetScreen(Point targetScreen) {
            mTargetScreen = targetScreen;
            return this;
        }

        public Builder zoom(float zoom) {
            mZoom = zoom;
            return this;
        }

        public Builder rotate(float rotate) {
            mRotate = rotate;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(mTarget, mTargetScreen, mZoom, mRotate, null);
        }
    }
}
