/*
 * Stand-in for the Baidu Location SDK's LocationClientOption (com.baidu.location): how often
 * LocationClient asks Android's LocationManager for the position and whether GPS is used.
 */
package com.baidu.location;

public class LocationClientOption {

    int mScanSpan;
    boolean mOpenGps;
    String mCoorType = "bd09ll";
    boolean mIsNeedAddress;

    /** Milliseconds between fixes; below 1000 only one fix is asked for. */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    /** Kept; positions are handed on as the LocationManager gives them, with no datum shift. */
    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    /** Kept; no address can be looked up here. */
    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }
}
