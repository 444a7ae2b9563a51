/*
 * Redraws from scratch on every cluster change. All markers it owns are removed, then one marker
 * is added per cluster and remembered in mMarkers and in one of two lookup maps, one for
 * multi-item clusters and one for single items. onMarkerClick uses those maps to tell its own
 * markers from others and to track the last clicked single-item marker.
 */
package com.selrelor.evcos.mapmarker.clusterutil.clustering.view;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.selrelor.evcos.mapmarker.ChargeIconGenerater;
import com.selrelor.evcos.mapmarker.clusterutil.clustering.Cluster;
import com.selrelor.evcos.mapmarker.clusterutil.clustering.ClusterItem;
import com.selrelor.evcos.mapmarker.clusterutil.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 把聚合画到地图上: 只有一个点的聚合画成该点自己的图标, 多个点的画成带数量的聚合图标;
 * 记录每个标记对应的聚合或标记点, 供点击时查找
 */
public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {

    /** 站点标记的层级, 低于省市标记 (1000) */
    private static final int ITEM_Z_INDEX = 500;

    private final Context mContext;
    private final BaiduMap mMap;
    /**
     * Holds every marker this renderer put on the map. clearMarkers removes exactly these and
     * leaves other overlays alone.
     */
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    /**
     * Each drawn marker is in exactly one of the two maps. Both maps are emptied together with
     * mMarkers, so no stale marker can be found after a redraw.
     */
    private final Map<Marker, Cluster<T>> mMarkerToCluster = new HashMap<Marker, Cluster<T>>();
    private final Map<Marker, T> mMarkerToItem = new HashMap<Marker, T>();
    private Marker mSelectedMarker;

    private ClusterManager.OnClusterClickListener<T> mClickListener;
    private ClusterManager.OnClusterInfoWindowClickListener<T> mInfoWindowClickListener;
    private ClusterManager.OnClusterItemClickListener<T> mItemClickListener;
    private ClusterManager.OnClusterItemInfoWindowClickListener<T> mItemInfoWindowClickListener;

    public DefaultClusterRenderer(Context context, BaiduMap map) {
        mContext = context;
        mMap = map;
    }

    @Override
    public void onAdd() {
    }

    @Override
    public void onRemove() {
        clearMarkers();
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        // A redraw also drops the selection, since the selected marker is among those removed.
        clearMarkers();
        for (Cluster<T> cluster : clusters) {
            if (cluster.getSize() == 1) {
                // A one-item cluster is drawn at the item's own position with the item's own icon,
                // so it looks like an unclustered marker.
                T item = cluster.getItems().iterator().next();
                Marker marker = (Marker) mMap.addOverlay(new MarkerOptions()
                        .position(item.getPosition()).zIndex(ITEM_Z_INDEX).draggable(false));
                // The icon is set after the marker exists because getBitmapDescriptor takes that
                // marker as its argument.
                marker.setIcon(item.getBitmapDescriptor(marker));
                mMarkerToItem.put(marker, item);
                mMarkers.add(marker);
            } else {
                // Multi-item clusters get an icon generated from the member count, placed at the
                // cluster's position.
                Marker marker = (Marker) mMap.addOverlay(new MarkerOptions()
                        .position(cluster.getPosition()).zIndex(ITEM_Z_INDEX).draggable(false)
                        .icon(ChargeIconGenerater.getInstance().getClusterPointBitmap(mContext, cluster.getSize())));
                mMarkerToCluster.put(marker, cluster);
                mMarkers.add(marker);
            }
        }
    }

    private void clearMarkers() {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
        mMarkerToCluster.clear();
        mMarkerToItem.clear();
        mSelectedMarker = null;
    }

    /**
     * 点击了本渲染器画的标记时回调对应的监听并返回 true; 其他标记返回 false
     */
    public boolean onMarkerClick(Marker marker) {
        // Cluster markers are checked first, and a cluster click does not change mSelectedMarker.
        Cluster<T> cluster = mMarkerToCluster.get(marker);
        if (cluster != null) {
            if (mClickListener != null) {
                mClickListener.onClusterClick(cluster, marker);
            }
            // True is returned even when no listener is set, so the manager still treats the click
            // as handled.
            return true;
        }
        T item = mMarkerToItem.get(marker);
        if (item != null) {
            // Set before the listener runs, so the listener can already read it through
            // getSelectedMaker.
            mSelectedMarker = marker;
            if (mItemClickListener != null) {
                mItemClickListener.onClusterItemClick(item, marker);
            }
            return true;
        }
        return false;
    }

    @Override
    public void setOnClusterClickListener(ClusterManager.OnClusterClickListener<T> listener) {
        mClickListener = listener;
    }

    @Override
    public void setOnClusterInfoWindowClickListener(ClusterManager.OnClusterInfoWindowClickListener<T> listener) {
        mInfoWindowClickListener = listener;
    }

    @Override
    public void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<T> listener) {
        mItemClickListener = listener;
    }

    @Override
    public void setOnClusterItemInfoWindowClickListener(ClusterManager.OnClusterItemInfoWindowClickListener<T> listener) {
        mItemInfoWindowClickListener = listener;
    }

    @Override
    public Marker getSelectedMaker() {
        return mSelectedMarker;
    }
}
