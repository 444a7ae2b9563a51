/*
 * Describes one picked address as a Serializable bean holding names, a search-type flag and a
 * point kept as two doubles. Both coordinate getters build their text from lat and lng rather than
 * from the stored strings. One joins the two doubles as they are; the other first converts the
 * point through NaviUtils.bd2gd.
 */
package com.selrelor.netcar.entity;

import com.selrelor.dayango.pojo.WmLngLatInfo;
import com.selrelor.dayango.util.NaviUtils;

import java.io.Serializable;

public class NetCarAddressPointInfo implements Serializable {
    private String address;//当前点击地址名字,根据后台需要，就不是所点击的地址了
    private String name;//当前点击的地址名字
    private String parkingLngLat;
    private String parkingGDLngLat;
    private double lat;
    private double lng;
    private String SearchType;// 用来区分type=0，搜索 type=-1,查看历史记录
    private String isUpdateAddress;// 类似 postion的  传入的地址是否是更新的终点地址

    public String getIsUpdateAddress() {
        return isUpdateAddress;
    }

    public void setIsUpdateAddress(String isUpdateAddress) {
        this.isUpdateAddress = isUpdateAddress;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParkingLngLat() {
        // Ignores the parkingLngLat field. With lng 116.4 and lat 39.9 it returns "116.4,39.9";
        // with neither set it returns "0.0,0.0".
        return lng+","+lat;
    }

    public String getParkingGDLngLat() {
        //转换成高德坐标
        WmLngLatInfo wmLngLatInfo = NaviUtils.bd2gd(new WmLngLatInfo(lng, lat));
        // Longitude comes first, then latitude, the same order getParkingLngLat uses, but applied
        // after conversion.
        return wmLngLatInfo.getLongitude()+","+wmLngLatInfo.getLantitude();
    }
    public void setParkingLngLat(String parkingLngLat) {
        this.parkingLngLat = parkingLngLat;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getSearchType() {
        return SearchType;
    }

    public void setSearchType(String searchType) {
        SearchType = searchType;
    }

    @Override
    public String toString() {
        // Prints the stored parkingLngLat field, which can differ from what getParkingLngLat
        // returns. It leaves out isUpdateAddress and parkingGDLngLat.
        return "NetCarAddressPointInfo{" +
                "address='" + address + '\'' +
                ", name='" + name + '\'' +
                ", parkingLngLat='" + parkingLngLat + '\'' +
                ", lat=" + lat +
                ", lng=" + lng +
                ", SearchType='" + SearchType + '\'' +
                '}';
    }
}
