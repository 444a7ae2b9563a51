package com.selrelor.evcos.mapmarker.clusterutil.clustering.view;

import com.baidu.mapapi.map.Marker;
import com.selrelor.evcos.mapmarker.clusterutil.clustering.Cluster;
import com.selrelor.evcos.mapmarker.clusterutil.clustering.ClusterItem;
import com.selrelor.evcos.mapmarker.clusterutil.clustering.ClusterManager;

import java.util.Set;

/**
 * Draws the clusters it is given on the map and keeps the click listeners set through the methods
 * below.
 */
public interface ClusterRenderer<T extends ClusterItem> {

    /**
     * Called when the renderer is added to a map.
     */
    void onAdd();

    /**
     * Called when the renderer is removed from a map.
     */
    void onRemove();

    /**
     * Called when the clusters should be re-rendered.
     */
    void onClustersChanged(Set<? extends Cluster<T>> clusters);

    void setOnClusterClickListener(ClusterManager.OnClusterClickListener<T> listener);

    void setOnClusterInfoWindowClickListener(ClusterManager.OnClusterInfoWindowClickListener<T> listener);

    void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<T> listener);

    void setOnClusterItemInfoWindowClickListener(ClusterManager.OnClusterItemInfoWindowClickListener<T> listener);

    /**
     * Returns the marker the renderer currently holds as selected, if any.
     */
    Marker getSelectedMaker();
}
