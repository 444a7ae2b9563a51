/*
 * Ties a distance-based clustering algorithm to a marker renderer on one BaiduMap. Items go into
 * the algorithm; cluster() asks it for clusters at the map's current zoom and hands them to the
 * renderer, which redraws every marker. The manager must be registered as the map's status and
 * marker-click listener for zoom-driven reclustering and click routing to happen. Cluster and item
 * click listeners are stored in the renderer; only the level-marker listener lives here.
 */
package com.selrelor.evcos.mapmarker.clusterutil.clustering;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.selrelor.evcos.mapmarker.clusterutil.clustering.algo.Algorithm;
import com.selrelor.evcos.mapmarker.clusterutil.clustering.algo.DistanceBasedAlgorithm;
import com.selrelor.evcos.mapmarker.clusterutil.clustering.view.DefaultClusterRenderer;
import com.selrelor.evcos.pojo.event.OnMapStatusChangeFinishEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Collection;

/**
 * 点聚合管理: 持有标记点, 地图层级变化后重新聚合并重画; 作为地图的状态监听, 每次地图
 * 状态变化结束都发出 OnMapStatusChangeFinishEvent; 作为标记点击监听, 把点击分给聚合、
 * 站点标记或 (不属于聚合的) 省市标记
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMarkerClickListener {

    private final BaiduMap mMap;
    private final Algorithm<T> mAlgorithm;
    private final DefaultClusterRenderer<T> mRenderer;
    /**
     * Starts at -1, so the first finished status change reclusters unless init has already
     * recorded the current zoom.
     */
    private float mPreviousZoom = -1;
    private OnLevelItemClickListener mOnLevelItemClickListener;

    public ClusterManager(Context context, BaiduMap map) {
        mMap = map;
        mAlgorithm = new DistanceBasedAlgorithm<T>();
        mRenderer = new DefaultClusterRenderer<T>(context, map);
        mRenderer.onAdd();
    }

    /**
     * 重新开始: 按当前层级重画现有的标记点
     */
    public void init() {
        // Recording the zoom first means the next status-change finish at this same zoom does not
        // trigger a second redraw.
        mPreviousZoom = mMap.getMapStatus().zoom;
        cluster();
    }

    /**
     * Each add reclusters all items and redraws every marker. Adding a batch through addItems
     * therefore costs one redraw, where repeated addItem calls cost one redraw each.
     */
    public void addItems(Collection<T> items) {
        mAlgorithm.addItems(items);
        cluster();
    }

    public void addItem(T item) {
        mAlgorithm.addItem(item);
        cluster();
    }

    /**
     * Only removes the drawn markers; nothing is redrawn until items are added or cluster is
     * called.
     */
    public void clearItems() {
        mAlgorithm.clearItems();
        mRenderer.onRemove();
    }

    public void cluster() {
        // Clustering uses the zoom read from the map at call time, not mPreviousZoom.
        mRenderer.onClustersChanged(mAlgorithm.getClusters(mMap.getMapStatus().zoom));
    }

    public Marker getSelectedMarker() {
        return mRenderer.getSelectedMaker();
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        mRenderer.setOnClusterClickListener(listener);
    }

    public void setOnClusterInfoWindowClickListener(OnClusterInfoWindowClickListener<T> listener) {
        mRenderer.setOnClusterInfoWindowClickListener(listener);
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        mRenderer.setOnClusterItemClickListener(listener);
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        mRenderer.setOnClusterItemInfoWindowClickListener(listener);
    }

    public void setOnLevelItemClickListener(OnLevelItemClickListener listener) {
        mOnLevelItemClickListener = listener;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // 层级变了才需要重新聚合
        if (status.zoom != mPreviousZoom) {
            mPreviousZoom = status.zoom;
            cluster();
        }
        // The event is posted on every finished change, including pans that keep the zoom, and
        // only after any reclustering has run.
        OnMapStatusChangeFinishEvent event = new OnMapStatusChangeFinishEvent();
        event.mapStatus = status;
        EventBus.getDefault().post(event);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The renderer claims the markers it drew, both clusters and single items. Any other
        // marker falls through to the level listener, and false is returned to the map.
        if (mRenderer.onMarkerClick(marker)) {
            return true;
        }
        if (mOnLevelItemClickListener != null) {
            mOnLevelItemClickListener.onLevelItemClick(marker);
        }
        return false;
    }

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster, Marker marker);
    }

    public interface OnClusterInfoWindowClickListener<T extends ClusterItem> {
        void onClusterInfoWindowClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item, Marker marker);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }

    /**
     * 省、市层级的标记 (不属于聚合) 被点击
     */
    public interface OnLevelItemClickListener {
        void onLevelItemClick(Marker marker);
    }
}
