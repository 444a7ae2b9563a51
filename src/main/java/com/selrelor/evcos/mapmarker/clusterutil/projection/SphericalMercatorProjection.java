/*
 * Converts latitude and longitude to points on a square plane whose side is the world width given
 * at construction, and converts back. toLatLng inverts toPoint, so projected points can be
 * compared as plane coordinates.
 */
package com.selrelor.evcos.mapmarker.clusterutil.projection;

import com.baidu.mapapi.model.LatLng;

/**
 * Projects LatLngs so that they can be compared in a 2d cartesian plane.
 * 转换地理坐标（经纬度）与平面坐标（用像素表示）
 */
public class SphericalMercatorProjection {
    final double mWorldWidth;

    //构造器，传入世界地图宽度
    public SphericalMercatorProjection(double worldWidth) {
        mWorldWidth = worldWidth;
    }

    //坐标转换
    public Point toPoint(LatLng latLng) {
        double x = latLng.longitude / 360 + .5;
        double siny = Math.sin(Math.toRadians(latLng.latitude));
        // The equator gives y 0.5, and northern latitudes give smaller y; with width 256, latitude
        // 0 and longitude 0 map to the point (128, 128).
        double y = 0.5 * Math.log((1 + siny) / (1 - siny)) / -(2 * Math.PI) + .5;
        return new Point(x * mWorldWidth, y * mWorldWidth);
    }

    public LatLng toLatLng(Point point) {
        double x = (point.x / mWorldWidth) - 0.5;
        double lng = x * 360;

        double y = .5 - (point.y / mWorldWidth);
        double lat = 90 - Math.toDegrees(Math.atan(Math.exp(-y * 2 * Math.PI)) * 2);

        return new LatLng(lat, lng);
    }
}
