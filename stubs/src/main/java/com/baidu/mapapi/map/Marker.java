/*
 * Stand-in for the Baidu Map SDK's Marker (com.baidu.mapapi.map): an icon at a point, kept by
 * BaiduMap and found again by a tap on the map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    LatLng mPosition;
    BitmapDescriptor mIcon;
    float mAnchorX = 0.5f;
    float mAnchorY = 1f;
    private float mRotate;
    private Animation mAnimation;

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
        changed();
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
        changed();
    }

    public void setAnchor(float anchorX, float anchorY) {
        mAnchorX = anchorX;
        mAnchorY = anchorY;
        changed();
    }

    /** Kept; icons are drawn unrotated here. */
    public void setRotate(float rotate) {
        mRotate = rotate;
    }

    public void setAnimation(Animation animation) {
        mAnimation = animation;
    }

    /** Nothing is drawn here, so the animation has no frames to run. */
    public void startAnimation() {
    }
}
