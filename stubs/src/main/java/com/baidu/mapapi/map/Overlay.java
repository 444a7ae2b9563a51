/*
 * Stand-in for the Baidu Map SDK's Overlay (com.baidu.mapapi.map): something BaiduMap holds
 * until it is removed or the map is cleared.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

    BaiduMap mMap;
    int mZIndex;
    Bundle mExtraInfo;

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        mExtraInfo = extraInfo;
    }

    public void setZIndex(int zIndex) {
        mZIndex = zIndex;
        changed();
    }

    public void remove() {
        if (mMap != null) {
            mMap.removeOverlay(this);
            mMap = null;
        }
    }

    void changed() {
        if (mMap != null) {
            mMap.overlaysChanged();
        }
    }
}
