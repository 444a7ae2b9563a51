/*
 * Stand-in for the Baidu Map SDK's LatLngBounds (com.baidu.mapapi.model): the smallest box
 * holding the points it was built from.
 */
package com.baidu.mapapi.model;

public final class LatLngBounds {

    public final LatLng northeast;
    public final LatLng southwest;

    LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public boolean contains(LatLng point) {
        return point != null
                && point.latitude >= southwest.latitude && point.latitude <= northeast.latitude
                && point.longitude >= southwest.longitude && point.longitude <= northeast.longitude;
    }

    public static final class Builder {
        private double north = Double.NaN, south, east, west;

        public Builder include(LatLng point) {
            if (Double.isNaN(north)) {
                north = south = point.latitude;
                east = west = point.longitude;
            } else {
                north = Math.max(north, point.latitude);
                south = Math.min(south, point.latitude);
                east = Math.max(east, point.longitude);
                west = Math.min(west, point.longitude);
            }
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(new LatLng(north, east), new LatLng(south, west));
        }
    }
}
