package com.selrelor.evcos.mapmarker.clusterutil.clustering.algo;

import com.selrelor.evcos.mapmarker.clusterutil.clustering.Cluster;
import com.selrelor.evcos.mapmarker.clusterutil.clustering.ClusterItem;

import java.util.Collection;
import java.util.Set;

/**
 * Groups items into clusters. getClusters takes the current zoom, so its result is only valid for
 * that zoom and must be fetched again whenever the zoom changes.
 */
public interface Algorithm<T extends ClusterItem> {
    /**
     * Adds an item to the algorithm
     * 聚合项添加
     *
     * @param item the item to be added
     */
    void addItem(T item);

    /**
     * Adds a collection of items to the algorithm
     * 聚合项添加集合
     *
     * @param items the items to be added
     */
    void addItems(Collection<T> items);

    /**
     * Removes all items from the algorithm
     * 清空聚合项
     */
    void clearItems();

    /**
     * Removes an item from the algorithm
     * 聚合项移除
     *
     * @param item the item to be removed
     */
    void removeItem(T item);

    /**
     * Updates the contents of the algorithm
     * 地图层级变化时,更新聚合集合
     * @return the updated contents of the algorithm
     */
    Set<? extends Cluster<T>> getClusters(double zoom);

    /**
     * @return the items that the algorithm contains
     * 获取所有item聚合项
     */
    Collection<T> getItems();
}
