/*
 * Describes a service point where vehicles are picked up or returned: address, city, geofence,
 * opening hours, contacts, deposit and the location the user chose. Most members are plain bean
 * properties. isBuffer and the getCenterLat and getCenterLng pair derive their results from stored
 * strings. fenceCenter is split and parsed on each call rather than cached, so a new center set
 * through setFenceCenter is seen at once.
 */
package com.selrelor.dayango.pojo;

import android.text.TextUtils;

import java.io.Serializable;

//认证点信息
public class AuthVehiclePointInfo implements Serializable {

    private String address;  //长地址
    private String bno;
    private String cityName;   //城市名称
    private String cityCode;   //城市编码
    private String isInside;   //是否是自研点
    /**
     * A long holding the creation time as given; the class does not convert it.
     */
    private long createTime;  //创建时间
    private double fenceArea; //	电子围栏面积，单位：平方米
    private String fenceWkt; //	电子围栏WKT
    private String id;
    private String name;    //	网点名称
    private int parkingSpaceNum; //	网点的停车位个数
    private String remark; //	备注
    private int status;   //状态，-1无效，1有效

    /**
     * A preformatted distance string; nothing here computes it from the coordinates.
     */
    private String disStr;  //距离
    private String openTimeStart;  //网点营业时间开始
    private String openTimeEnd;  //网点营业时间结束
    /**
     * Kept as one string; unlike fenceCenter, no method here splits it.
     */
    private String parkingLngLat; //	网点经纬度
    /**
     * Expected as "lng,lat": getCenterLng reads the part before the comma and getCenterLat the
     * part after it.
     */
    private String fenceCenter;  //缓冲区中心点
    /**
     * Has no getter or setter here; isBuffer() is its only reader.
     */
    private String isBuffer;     //是否是缓冲区

    private float cost;    //押金
    private String uid;   //代理商id
    private String bufferRadius; //缓冲区半径
    private String telephone; //固定电话
    private String mobilephone;//电话

    /**
     * Doubles that default to 0 until setSelectLat and setSelectLng are called.
     */
    private double selectLat;  //选择地址的维度
    private double selectLng;  //选择地址的经度
    private String pickBranchType;//取车网点
    private String returnBranchType;//还车网点


    /**
     * Read through getCurrentCity rather than an is-prefixed getter.
     */
    private boolean currentCity;//是否当前选择城市

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getIsInside() {
        return isInside;
    }

    public void setIsInside(String isInside) {
        this.isInside = isInside;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBno() {
        return bno;
    }

    public void setBno(String bno) {
        this.bno = bno;
    }


    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public double getFenceArea() {
        return fenceArea;
    }

    public void setFenceArea(double fenceArea) {
        this.fenceArea = fenceArea;
    }

    public String getFenceWkt() {
        return fenceWkt;
    }

    public void setFenceWkt(String fenceWkt) {
        this.fenceWkt = fenceWkt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParkingSpaceNum() {
        return parkingSpaceNum;
    }

    public void setParkingSpaceNum(int parkingSpaceNum) {
        this.parkingSpaceNum = parkingSpaceNum;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the int as stored; nothing here limits it to -1 or 1.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDisStr() {
        return disStr;
    }

    public void setDisStr(String disStr) {
        this.disStr = disStr;
    }

    public String getOpenTimeStart() {
        return openTimeStart;
    }

    public void setOpenTimeStart(String openTimeStart) {
        this.openTimeStart = openTimeStart;
    }

    public String getOpenTimeEnd() {
        return openTimeEnd;
    }

    public void setOpenTimeEnd(String openTimeEnd) {
        this.openTimeEnd = openTimeEnd;
    }

    public String getParkingLngLat() {
        return parkingLngLat;
    }

    public void setParkingLngLat(String parkingLngLat) {
        this.parkingLngLat = parkingLngLat;
    }

    public String getFenceCenter() {
        return fenceCenter;
    }

    public void setFenceCenter(String fenceCenter) {
        this.fenceCenter = fenceCenter;
    }

    public float getCost() {
        return cost;
    }

    /**
     * Takes a float deposit as is; no rounding or range check.
     */
    public void setCost(float cost) {
        this.cost = cost;
    }

    public String getBufferRadius() {
        return bufferRadius;
    }

    public void setBufferRadius(String bufferRadius) {
        this.bufferRadius = bufferRadius;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public double getSelectLat() {
        return selectLat;
    }

    public void setSelectLat(double selectLat) {
        this.selectLat = selectLat;
    }

    public double getSelectLng() {
        return selectLng;
    }

    public void setSelectLng(double selectLng) {
        this.selectLng = selectLng;
    }

    public String getPickBranchType() {
        return pickBranchType;
    }

    public void setPickBranchType(String pickBranchType) {
        this.pickBranchType = pickBranchType;
    }

    public String getReturnBranchType() {
        return returnBranchType;
    }

    public void setReturnBranchType(String returnBranchType) {
        this.returnBranchType = returnBranchType;
    }

    public boolean getCurrentCity() {
        return currentCity;
    }

    public void setCurrentCity(boolean currentCity) {
        this.currentCity = currentCity;
    }

    /**
     * True only for the exact string "0"; null, "1" or any other value gives false. The method
     * shares its name with the field, which Java allows because fields and methods have separate
     * namespaces.
     */
    public boolean isBuffer() {
        return "0".equals(isBuffer);
    }

    /**
     * Splits fenceCenter on commas and parses the second part; e.g. "120.5,30.25" gives 30.25. A
     * null or empty value, or one without a comma, gives 0. A non-numeric part makes
     * Double.parseDouble throw NumberFormatException, which is not caught here.
     */
    public double getCenterLat() {
        if (!TextUtils.isEmpty(fenceCenter)) {
            String[] latLng = fenceCenter.split(",");
            // At least two parts are needed; any parts after the second are ignored.
            if (latLng.length > 1) {
                return Double.parseDouble(latLng[1]);
            }
        }
        return 0;
    }

    /**
     * Works like getCenterLat but reads the first part; "120.5,30.25" gives 120.5. A result of 0
     * may mean there was no usable center.
     */
    public double getCenterLng() {
        if (!TextUtils.isEmpty(fenceCenter)) {
            String[] latLng = fenceCenter.split(",");
            if (latLng.length > 1) {
                return Double.parseDouble(latLng[0]);
            }
        }
        return 0;
    }

    /**
     * Leaves out isInside, isBuffer, both phone numbers, the pick and return branch types and
     * currentCity.
     */
    @Override
    public String toString() {
        return "AuthVehiclePointInfo{" +
                "address='" + address + '\'' +
                ", bno='" + bno + '\'' +
                ", cityName='" + cityName + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", createTime=" + createTime +
                ", fenceArea=" + fenceArea +
                ", fenceWkt='" + fenceWkt + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", parkingSpaceNum=" + parkingSpaceNum +
                ", remark='" + remark + '\'' +
                ", status=" + status +
                ", disStr='" + disStr + '\'' +
                ", openTimeStart='" + openTimeStart + '\'' +
                ", openTimeEnd='" + openTimeEnd + '\'' +
                ", parkingLngLat='" + parkingLngLat + '\'' +
                ", fenceCenter='" + fenceCenter + '\'' +
                ", cost=" + cost +
                ", bufferRadius='" + bufferRadius + '\'' +
                ", selectLat=" + selectLat +
                ", selectLng=" + selectLng +
                ", uid='" + uid + '\'' +
                '}';
    }
}
