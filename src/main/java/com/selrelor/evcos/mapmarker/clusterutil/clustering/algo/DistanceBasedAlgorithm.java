/*
 * Keeps items in insertion order without duplicates. On each getClusters call it groups them
 * greedily: the first unvisited item seeds a cluster and takes in every later unvisited item whose
 * projected point lies inside a square of half-width span around the seed. All methods lock the
 * instance, so item changes and clustering passes never interleave.
 */
package com.selrelor.evcos.mapmarker.clusterutil.clustering.algo;

import com.selrelor.evcos.mapmarker.clusterutil.clustering.Cluster;
import com.selrelor.evcos.mapmarker.clusterutil.clustering.ClusterItem;
import com.selrelor.evcos.mapmarker.clusterutil.projection.Point;
import com.selrelor.evcos.mapmarker.clusterutil.projection.SphericalMercatorProjection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 按屏幕距离聚合: 依次取未聚合的标记点, 把它周围 MAX_DISTANCE_AT_ZOOM 像素 (按当前层级换算)
 * 以内的未聚合点并入同一个聚合
 */
public class DistanceBasedAlgorithm<T extends ClusterItem> implements Algorithm<T> {

    /** 聚合半径, 单位为像素 (256 像素宽的世界地图在 0 级) */
    public static final int MAX_DISTANCE_AT_ZOOM = 50;

    private static final SphericalMercatorProjection PROJECTION = new SphericalMercatorProjection(1);

    /**
     * The LinkedHashSet drops an item equal to one already held and keeps insertion order, and
     * that order decides which item seeds each cluster.
     */
    private final Collection<T> mItems = new LinkedHashSet<T>();

    @Override
    public synchronized void addItem(T item) {
        mItems.add(item);
    }

    @Override
    public synchronized void addItems(Collection<T> items) {
        mItems.addAll(items);
    }

    @Override
    public synchronized void clearItems() {
        mItems.clear();
    }

    @Override
    public synchronized void removeItem(T item) {
        mItems.remove(item);
    }

    @Override
    public synchronized Set<? extends Cluster<T>> getClusters(double zoom) {
        // 世界地图在该层级的像素宽度为 256 * 2^zoom, 投影坐标取 0..1
        double span = MAX_DISTANCE_AT_ZOOM / (256 * Math.pow(2, zoom));
        // Example at zoom 10: 256 * 2^10 = 262144, so span = 50 / 262144 ≈ 0.00019. Each zoom step
        // halves span, so clusters shrink as the map zooms in. Items are copied to a list so that
        // index i lines up across items, points and visited.
        List<T> items = new ArrayList<T>(mItems);
        List<Point> points = new ArrayList<Point>();
        for (T item : items) {
            points.add(PROJECTION.toPoint(item.getPosition()));
        }
        Set<Cluster<T>> results = new HashSet<Cluster<T>>();
        boolean[] visited = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            if (visited[i]) {
                continue;
            }
            visited[i] = true;
            // The cluster's position is the seed's own position, not a mean of its members.
            StaticCluster<T> cluster = new StaticCluster<T>(items.get(i).getPosition());
            cluster.add(items.get(i));
            Point center = points.get(i);
            for (int j = i + 1; j < items.size(); j++) {
                Point p = points.get(j);
                // The test is per axis, so the area is a square rather than a circle. Distances
                // are measured from the seed only, so two members of one cluster can be up to 2 *
                // span apart on each axis.
                if (!visited[j] && Math.abs(p.x - center.x) <= span && Math.abs(p.y - center.y) <= span) {
                    visited[j] = true;
                    cluster.add(items.get(j));
                }
            }
            // StaticCluster does not override equals or hashCode, so each cluster stays a separate
            // entry in the HashSet. No items give an empty set.
            results.add(cluster);
        }
        return results;
    }

    @Override
    public synchronized Collection<T> getItems() {
        // Returns a copy, so callers cannot change the held items through it.
        return new ArrayList<T>(mItems);
    }
}
