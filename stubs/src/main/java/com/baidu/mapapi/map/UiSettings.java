/*
 * Stand-in for the Baidu Map SDK's UiSettings (com.baidu.mapapi.map): the gestures and controls
 * the map allows. The stand-in's map only pans and taps, so these are kept and change nothing.
 */
package com.baidu.mapapi.map;

public final class UiSettings {

    private boolean mCompassEnabled = true;
    private boolean mRotateGesturesEnabled = true;
    private boolean mOverlookingGesturesEnabled = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGesturesEnabled = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        mOverlookingGesturesEnabled = enabled;
    }
}
