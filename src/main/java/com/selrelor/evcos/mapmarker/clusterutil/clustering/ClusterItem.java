package com.selrelor.evcos.mapmarker.clusterutil.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

/**
 * One point to cluster; the marker is passed in so an icon that loads later can be set on it.
 */
public interface ClusterItem {
    /**
     * The position of this marker.
     * 标记点的位置信息
     */
    LatLng getPosition();

    /**
     * The icon of this marker
     * 获取标记点样式
     */
    BitmapDescriptor getBitmapDescriptor(Marker marker);

}
