/*
 * Cluster with a position fixed by the caller at construction. add appends members in order, and
 * getSize counts them.
 */
package com.selrelor.evcos.mapmarker.clusterutil.clustering.algo;

import com.baidu.mapapi.model.LatLng;
import com.selrelor.evcos.mapmarker.clusterutil.clustering.Cluster;
import com.selrelor.evcos.mapmarker.clusterutil.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 位置固定的聚合: 位置为第一个标记点的位置
 */
public class StaticCluster<T extends ClusterItem> implements Cluster<T> {
    private final LatLng mCenter;
    private final List<T> mItems = new ArrayList<T>();

    public StaticCluster(LatLng center) {
        mCenter = center;
    }

    public void add(T item) {
        mItems.add(item);
    }

    @Override
    public LatLng getPosition() {
        return mCenter;
    }

    @Override
    public Collection<T> getItems() {
        // Returns the internal list itself, so later add calls show through it and callers can
        // modify it.
        return mItems;
    }

    @Override
    public int getSize() {
        return mItems.size();
    }
}
