/*
 * Stand-in for the Baidu Map SDK's InfoWindow (com.baidu.mapapi.map): a View shown above a
 * point; MapView lays it out there, so its own click listeners work.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public final class InfoWindow {

    final View mView;
    final LatLng mPosition;
    final int mYOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        mView = view;
        mPosition = position;
        mYOffset = yOffset;
    }
}
