/*
 * Immutable x/y pair, which DistanceBasedAlgorithm compares per axis against its span.
 */
package com.selrelor.evcos.mapmarker.clusterutil.projection;

/**
 * 平面坐标点 (SphericalMercatorProjection 的投影结果)
 */
public class Point {
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
