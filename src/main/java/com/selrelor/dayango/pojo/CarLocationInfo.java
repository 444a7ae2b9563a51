/*
 * Holds one car position as latitude and longitude strings in two variants, suffixed BD and GD. It
 * has a no-argument constructor for empty creation and one taking all four values.
 */
package com.selrelor.dayango.pojo;

public class CarLocationInfo {

    private String latBD;
    private String latGD;
    private String lonBD;
    private String lonGD;

    public CarLocationInfo() {
    }

    /**
     * Parameter order is latBD, latGD, lonBD, lonGD: both latitudes first, then both longitudes,
     * so swapped arguments mix them up without any error.
     */
    public CarLocationInfo(String latBD, String latGD, String lonBD, String lonGD) {
        this.latBD = latBD;
        this.latGD = latGD;
        this.lonBD = lonBD;
        this.lonGD = lonGD;
    }

    public String getLatBD() {
        return latBD;
    }

    public void setLatBD(String latBD) {
        this.latBD = latBD;
    }

    public String getLatGD() {
        return latGD;
    }

    public void setLatGD(String latGD) {
        this.latGD = latGD;
    }

    public String getLonBD() {
        return lonBD;
    }

    public void setLonBD(String lonBD) {
        this.lonBD = lonBD;
    }

    public String getLonGD() {
        return lonGD;
    }

    public void setLonGD(String lonGD) {
        this.lonGD = lonGD;
    }
}
