/*
 * Stores one point as two doubles, longitude first. The constructors accept primitives, boxed
 * Double or Float values, or comma-separated text.
 */
package com.selrelor.dayango.pojo;

/**
 * 经纬度（用于坐标系转换），构造参数顺序为经度、纬度
 */
public class WmLngLatInfo {

    private double longitude;
    private double lantitude;

    public WmLngLatInfo(double longitude, double lantitude) {
        this.longitude = longitude;
        this.lantitude = lantitude;
    }

    public WmLngLatInfo(Double longitude, Double lantitude) {
        // Unboxing throws NullPointerException if either argument is null.
        this(longitude.doubleValue(), lantitude.doubleValue());
    }

    public WmLngLatInfo(Float longitude, Float lantitude) {
        // Widening to double keeps the float's earlier rounding, so the stored value can differ
        // slightly from the decimal it came from.
        this(longitude.doubleValue(), lantitude.doubleValue());
    }

    /**
     * @param lngLat "经度,纬度"，例如 "121.509055,31.243591"
     */
    public WmLngLatInfo(String lngLat) {
        // Needs at least two parts: "121.5" alone throws ArrayIndexOutOfBoundsException, and parts
        // after the second are ignored.
        String[] parts = lngLat.split(",");
        // trim allows spaces such as "121.5, 31.2"; non-numeric text throws NumberFormatException.
        this.longitude = Double.parseDouble(parts[0].trim());
        this.lantitude = Double.parseDouble(parts[1].trim());
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLantitude() {
        return lantitude;
    }
}
