package com.selrelor.evcos.mapmarker.clusterutil.clustering;

import com.baidu.mapapi.model.LatLng;

import java.util.Collection;

/**
 * A group of items drawn as one marker at a single map position.
 */
public interface Cluster<T extends ClusterItem> {
    /**
     * The position of this Cluster.
     * 群体中标记的位置信息
     */
    LatLng getPosition();

    /**
     * The items in this cluster.
     * 标记点信息集合
     */
    Collection<T> getItems();

    /**
     * The size of this cluster
     * 聚合标记的个数
     */
    int getSize();
}
