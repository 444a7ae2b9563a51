/*
 * Stand-in for the Baidu sync SDK's SyncCoordinateConverter (com.baidu.mapapi.synchronization):
 * the coordinate systems a ride's positions can be given in (COMMON = GCJ-02) and their
 * conversion to the map's BD-09.
 */
package com.baidu.mapapi.synchronization;

import com.baidu.mapapi.model.LatLng;

public class SyncCoordinateConverter {

    public enum CoordType {
        BD09LL,
        COMMON
    }

    /** GCJ-02 to BD-09 by the published formula; BD-09 points are returned as they are. */
    static LatLng toBd09(LatLng point, CoordType type) {
        if (point == null || type != CoordType.COMMON) {
            return point;
        }
        double x = point.longitude, y = point.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
