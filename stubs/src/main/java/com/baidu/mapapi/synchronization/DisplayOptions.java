/*
 * Stand-in for the Baidu sync SDK's DisplayOptions (com.baidu.mapapi.synchronization): the icons
 * of a ride's display and which of them show.
 */
package com.baidu.mapapi.synchronization;

import com.baidu.mapapi.map.BitmapDescriptor;

public class DisplayOptions {

    private BitmapDescriptor mCarIcon;
    BitmapDescriptor mStartPositionIcon;
    BitmapDescriptor mEndPositionIcon;
    boolean mShowStartPositionIcon = true;
    boolean mShowEndPositionIcon = true;
    private boolean mShowCarInfoWindow = true;
    private boolean mShowCarInfoWindowInSpan;
    private boolean mShowPassengerIcon = true;
    private int[] mMapViewPadding = new int[4];

    public void setCarIcon(BitmapDescriptor icon) {
        mCarIcon = icon;
    }

    public void setStartPositionIcon(BitmapDescriptor icon) {
        mStartPositionIcon = icon;
    }

    public void setEndPositionIcon(BitmapDescriptor icon) {
        mEndPositionIcon = icon;
    }

    public void showStartPositionIcon(boolean show) {
        mShowStartPositionIcon = show;
    }

    public void showEndPositionIcon(boolean show) {
        mShowEndPositionIcon = show;
    }

    public void showCarInfoWindow(boolean show) {
        mShowCarInfoWindow = show;
    }

    public void showCarInfoWindowInSpan(boolean show) {
        mShowCarInfoWindowInSpan = show;
    }

    public void showPassengereIcon(boolean show) {
        mShowPassengerIcon = show;
    }

    /**
     * Only kept in this stub; the SDK applies these margins when it fits the ride into the map
     * view.
     */
    public void setMapViewPadding(int left, int top, int right, int bottom) {
        mMapViewPadding = new int[]{left, top, right, bottom};
    }
}
