/*
 * Stand-in for the Baidu sync SDK's RoleOptions (com.baidu.mapapi.synchronization): who and
 * which ride the display is for, and the ride's start and end.
 */
package com.baidu.mapapi.synchronization;

import com.baidu.mapapi.model.LatLng;

public class RoleOptions {

    private String mOrderId;
    private String mDriverId;
    private String mUserId;
    private int mRoleType;
    private SyncCoordinateConverter.CoordType mCoordType = SyncCoordinateConverter.CoordType.BD09LL;
    private LatLng mStartPosition;
    private LatLng mEndPosition;
    private String mEndPositionPoiUid;

    /**
     * The order, driver, user and role are only kept in this stub; in the SDK they tell the sync
     * service which ride and role to display.
     */
    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    public void setDriverId(String driverId) {
        mDriverId = driverId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setRoleType(int roleType) {
        mRoleType = roleType;
    }

    public void setCoordType(SyncCoordinateConverter.CoordType coordType) {
        mCoordType = coordType;
    }

    public void setStartPosition(LatLng startPosition) {
        mStartPosition = startPosition;
    }

    public void setEndPosition(LatLng endPosition) {
        mEndPosition = endPosition;
    }

    public String getEndPositionPoiUid() {
        return mEndPositionPoiUid;
    }

    void setEndPositionPoiUid(String uid) {
        mEndPositionPoiUid = uid;
    }

    SyncCoordinateConverter.CoordType getCoordType() {
        return mCoordType;
    }

    LatLng getStartPosition() {
        return mStartPosition;
    }

    LatLng getEndPosition() {
        return mEndPosition;
    }
}
