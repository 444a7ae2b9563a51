/*
 * Stand-in for the Baidu sync SDK's SynchronizationDisplayManager (com.baidu.mapapi.synchronization),
 * whose ride-sharing service (the driver's live position and route) can't be had here. It keeps
 * the options, order state and positions it is given and shows the ride's start and end markers
 * on the map as the display options ask; no driver position ever arrives, so its listeners are
 * never called.
 */
package com.baidu.mapapi.synchronization;

import android.content.Context;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SynchronizationDisplayManager {

    private final BaiduMap mMap;
    private final List<SynchronizationDisplayListener> mListeners = new ArrayList<>();
    private RoleOptions mRoleOptions;
    private DisplayOptions mDisplayOptions;
    private Marker mStartMarker;
    private Marker mEndMarker;
    private int mOrderState;
    private int mFreshFrequency;
    private int mFrozenInterval;
    private View mCarInfoWindowView;

    public SynchronizationDisplayManager(Context context, BaiduMap map, RoleOptions roleOptions,
                                         DisplayOptions displayOptions) {
        mMap = map;
        mRoleOptions = roleOptions;
        mDisplayOptions = displayOptions;
        showMarkers();
    }

    public void registerSynchronizationDisplayListener(SynchronizationDisplayListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterSynchronizationDisplayListener(SynchronizationDisplayListener listener) {
        mListeners.remove(listener);
    }

    public void updateRoleOptions(RoleOptions roleOptions) {
        mRoleOptions = roleOptions;
        showMarkers();
    }

    public void updateDisplayOptions(DisplayOptions displayOptions) {
        mDisplayOptions = displayOptions;
        showMarkers();
    }

    public void updateOrderEndPositionInfo(LatLng endPosition, String name, String poiUid,
                                           SyncCoordinateConverter.CoordType coordType) {
        mRoleOptions.setEndPosition(endPosition);
        mRoleOptions.setCoordType(coordType);
        mRoleOptions.setEndPositionPoiUid(poiUid);
        showMarkers();
    }

    /**
     * Only stored here; in the SDK the order state decides what the display shows for each stage
     * of the ride.
     */
    public void updateOrderState(int orderState) {
        mOrderState = orderState;
    }

    /**
     * Only stored in this stub, which fetches no driver position; in the SDK it sets how often, in
     * seconds, the driver's position is refreshed.
     */
    public void setDriverPositionFreshFrequency(int seconds) {
        mFreshFrequency = seconds;
    }

    public void setOperatedMapFrozenInterval(int seconds) {
        mFrozenInterval = seconds;
    }

    public void updateCarPositionInfoWindowView(View view) {
        mCarInfoWindowView = view;
    }

    public Marker getStartPositionMarker() {
        return mStartMarker;
    }

    public Marker getEndPositionMarker() {
        return mEndMarker;
    }

    /**
     * Empty in this stub, which runs no refresh to resume or pause; in the SDK these follow the
     * host page's lifecycle.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void release() {
        removeMarkers();
        mListeners.clear();
    }

    private void showMarkers() {
        removeMarkers();
        if (mRoleOptions == null || mDisplayOptions == null) {
            return;
        }
        SyncCoordinateConverter.CoordType type = mRoleOptions.getCoordType();
        if (mDisplayOptions.mShowStartPositionIcon) {
            mStartMarker = addMarker(SyncCoordinateConverter.toBd09(mRoleOptions.getStartPosition(), type),
                    mDisplayOptions.mStartPositionIcon);
        }
        if (mDisplayOptions.mShowEndPositionIcon) {
            mEndMarker = addMarker(SyncCoordinateConverter.toBd09(mRoleOptions.getEndPosition(), type),
                    mDisplayOptions.mEndPositionIcon);
        }
    }

    private Marker addMarker(LatLng position, BitmapDescriptor icon) {
        if (position == null || icon == null) {
            return null;
        }
        return (Marker) mMap.addOverlay(new MarkerOptions().position(position).icon(icon));
    }

    private void removeMarkers() {
        if (mStartMarker != null) {
            mStartMarker.remove();
            mStartMarker = null;
        }
        if (mEndMarker != null) {
            mEndMarker.remove();
            mEndMarker = null;
        }
    }
}
