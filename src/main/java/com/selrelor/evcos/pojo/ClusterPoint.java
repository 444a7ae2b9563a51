/*
 * Map cluster marker with a type, code, count and name, positioned by Baidu coordinates.
 */
package com.selrelor.evcos.pojo;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public class ClusterPoint implements Serializable{

    public int pointType;
    public String code;
    public int count;
    public String name;
    public double stationLat;
    public double stationLng;
    public double baiduLat;
    public double baiduLon;//百度地图经度
    public int pointReset;

    /**
     * Builds a new LatLng from baiduLat and baiduLon on each call; stationLat and stationLng are
     * ignored here, and toString prints the same Baidu pair under the labels lat and lon.
     */
    public LatLng getPosition() {
        return new LatLng(baiduLat, baiduLon);
    }

    @Override
    public String toString() {
        return "ClusterPoint{" +
                "pointType=" + pointType +
                ", code='" + code + '\'' +
                ", count=" + count +
                ", name='" + name + '\'' +
                ", lat=" + baiduLat +
                ", lon=" + baiduLon +
                '}';
    }
}
