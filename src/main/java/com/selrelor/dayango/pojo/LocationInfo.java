/*
 * Carries one located position: longitude, latitude, address, city name and codes, an accuracy
 * radius and a last-location flag. Most fields are public and also have getters and setters, so
 * callers may use either path. originalCityCode is private and reachable only through its
 * accessors and the six-argument constructor.
 */
package com.selrelor.dayango.pojo;

public class LocationInfo{

    public double lng;
    public double lat;
    public String address;
    public String city;
    public float radius; //定位精准度
    public String cityCode;//城市编码
    /**
     * Held apart from cityCode: setCityCode leaves this value untouched, and setOriginalCityCode
     * leaves cityCode untouched.
     */
    private String originalCityCode;//城市编码
    public boolean isLastLocation = false; //是否是最后一次的定位信息

    /**
     * Leaves both coordinates at 0.0, every string null, radius at 0 and isLastLocation false
     * until fields are set.
     */
    public LocationInfo(){
    }

    /**
     * Takes longitude before latitude, so swapping the two arguments silently stores a wrong
     * point; radius is not a parameter and stays 0, and isLastLocation stays false.
     */
    public LocationInfo(double lng, double lat, String address, String city,String cityCode,String originalCityCode){
        this.lng = lng;
        this.lat = lat;
        this.address = address;
        this.city = city;
        this.cityCode = cityCode;
        this.originalCityCode = originalCityCode;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getOriginalCityCode() {
        return originalCityCode;
    }

    public void setOriginalCityCode(String originalCityCode) {
        this.originalCityCode = originalCityCode;
    }

    public boolean isLastLocation() {
        return isLastLocation;
    }

    public void setLastLocation(boolean lastLocation) {
        isLastLocation = lastLocation;
    }

    @Override
    public String toString() {
        return "LocationInfo{" +
                "lng=" + lng +
                ", lat=" + lat +
                ", address='" + address + '\'' +
                ", city='" + city + '\'' +
                ", radius=" + radius +
                ", cityCode='" + cityCode + '\'' +
                ", originalCityCode='" + originalCityCode + '\'' +
                ", isLastLocation=" + isLastLocation +
                '}';
    }
}
