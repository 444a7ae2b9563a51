/*
 * Holds a Baidu map marker icon together with x and y offsets for its anchor. All three values are
 * set in the constructor and only read afterwards, since there are no setters.
 */
package com.selrelor.netcar.entity;

import com.baidu.mapapi.map.BitmapDescriptor;

/**
 * 地图标注图标及其锚点
 */
public class NetcarMarkerEntity {

    private BitmapDescriptor bitmapDescriptor;
    private float xoffset;
    private float yoffset;

    public NetcarMarkerEntity(BitmapDescriptor bitmapDescriptor, float xoffset, float yoffset) {
        this.bitmapDescriptor = bitmapDescriptor;
        this.xoffset = xoffset;
        this.yoffset = yoffset;
    }

    public BitmapDescriptor getBitmapDescriptor() {
        return bitmapDescriptor;
    }

    public float getXoffset() {
        return xoffset;
    }

    public float getYoffset() {
        return yoffset;
    }
}
