/*
 * Public-field point record in which numbers default to 0 and strings to null.
 */
package com.selrelor.dayango.pojo;

public class ShareVehiclePointInfo {

    public double lng;
    public String address;
    public int freeCount;
    public int isInside;
    public double lat;
    public String bno;
}
