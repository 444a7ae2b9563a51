/*
 * Carries one immediate-use rental's city, branch, time, order and vehicle values as a mutable
 * Serializable bean, together with a fixed key string. Most getters return the stored value as is,
 * including null. Four getters substitute a default when the value is null or empty, and those
 * defaults differ: pick time and return branch fall back to an empty string, while return time and
 * pick branch fall back to the string 0.
 */
package com.selrelor.travel.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Implements Serializable, and each field here is a String or a long. A field of a
 * non-serializable type added later would make serializing an instance throw
 * NotSerializableException.
 */
public class ImmediateParamBean implements Serializable {

    /**
     * Returns the same constant as the public IMMEDIATE_PARAM_KEY field, so either can be used as
     * the key.
     */
    public static String getImmediateParamKey() {
        return IMMEDIATE_PARAM_KEY;
    }

    /**
     * The key text equals the simple class name.
     */
    public static final String IMMEDIATE_PARAM_KEY = "ImmediateParamBean";

    private String cityName;   //城市名
    private String pickCity; //取车城市
    private String returnCity;  //还车城市
    private String orderId ;//订单号
    private String pickTime;//取还车时间
    private String returnTime;//取还车时间
    private String pickBranch;//取车网点
    private String returnBranch;//还车网点
    private String pickBranchCityCode;//取车网点城市编码
    private String rerentCode;//续租编号
    /**
     * fromBno and toBno share their names with the fromBno and toBno fields of
     * createOrderImmediately.
     */
    private String fromBno ;//取车网点编号
    private String toBno ;//还车网点编号
    //车辆信息
    private String vehicleImg;//车辆图标
    private String vehiclePlate;//车牌号
    private String vehicleEndurance;//续航
    private String vehicleModel;//车型
    private String vehicleColor;//颜色
    private String vehicleSeat;//座位数
    private String vehicleSn;//车辆识别码
    private String vehicleType;//车辆类型
    /**
     * rentTime shares its name with the rentTime field sent by calBycreateImmediately and
     * createRerentOrder.
     */
    private String rentTime;//租期
    /**
     * Held as a long, unlike the String fields around it, so an unset value reads 0 rather than
     * null.
     */
    private long returnCarOverTime;//还车超过后还车需支付的费用
    private String drivingRange;//剩余续航里程

    public long getReturnCarOverTime() {
        return returnCarOverTime;
    }

    public void setReturnCarOverTime(long returnCarOverTime) {
        this.returnCarOverTime = returnCarOverTime;
    }

    public String getDrivingRange() {
        return drivingRange;
    }

    public void setDrivingRange(String drivingRange) {
        this.drivingRange = drivingRange;
    }

    public String getPickBranchCityCode() {
        return pickBranchCityCode;
    }

    public void setPickBranchCityCode(String pickBranchCityCode) {
        this.pickBranchCityCode = pickBranchCityCode;
    }

    public String getRerentCode() {
        return rerentCode;
    }

    public void setRerentCode(String rerentCode) {
        this.rerentCode = rerentCode;
    }

    public String getFromBno() {
        return fromBno;
    }

    public void setFromBno(String fromBno) {
        this.fromBno = fromBno;
    }

    public String getToBno() {
        return toBno;
    }

    public void setToBno(String toBno) {
        this.toBno = toBno;
    }


    public String getRentTime() {
        return rentTime;
    }

    public void setRentTime(String rentTime) {
        this.rentTime = rentTime;
    }



    /**
     * TextUtils.isEmpty is true for null and for a zero-length string, so both come back as an
     * empty string. A value of one space is returned unchanged.
     */
    public String getPickTime() {
        return TextUtils.isEmpty(pickTime) ? "" : pickTime;
    }

    public void setPickTime(String pickTime) {
        this.pickTime = pickTime;
    }

    /**
     * Falls back to the string 0, not to an empty string as getPickTime does: after
     * setReturnTime(null), getReturnTime() gives 0.
     */
    public String getReturnTime() {
        return TextUtils.isEmpty(returnTime) ? "0" : returnTime;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    /**
     * Same fallback of 0 as getReturnTime. If the result is passed to a Retrofit form field, the
     * text 0 is sent where a null would have been left out of the body.
     */
    public String getPickBranch() {
        return TextUtils.isEmpty(pickBranch) ? "0" : pickBranch;
    }

    public void setPickBranch(String pickBranch) {
        this.pickBranch = pickBranch;
    }

    /**
     * Returns an empty string for null or empty, matching getPickTime but not getPickBranch.
     */
    public String getReturnBranch() {
        return TextUtils.isEmpty(returnBranch) ? "" : returnBranch;
    }

    public void setReturnBranch(String returnBranch) {
        this.returnBranch = returnBranch;
    }

    /**
     * From here on the getters return the stored value unchanged, so an unset field reads null.
     */
    public String getPickCity() {
        return pickCity;
    }

    public void setPickCity(String pickCity) {
        this.pickCity = pickCity;
    }

    public String getReturnCity() {
        return returnCity;
    }

    public void setReturnCity(String returnCity) {
        this.returnCity = returnCity;
    }

    public String getVehicleImg() {
        return vehicleImg;
    }

    public void setVehicleImg(String vehicleImg) {
        this.vehicleImg = vehicleImg;
    }

    public String getVehiclePlate() {
        return vehiclePlate;
    }

    public void setVehiclePlate(String vehiclePlate) {
        this.vehiclePlate = vehiclePlate;
    }

    public String getVehicleEndurance() {
        return vehicleEndurance;
    }

    public void setVehicleEndurance(String vehicleEndurance) {
        this.vehicleEndurance = vehicleEndurance;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    public void setVehicleColor(String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public String getVehicleSeat() {
        return vehicleSeat;
    }

    public void setVehicleSeat(String vehicleSeat) {
        this.vehicleSeat = vehicleSeat;
    }

    public String getVehicleSn() {
        return vehicleSn;
    }

    public void setVehicleSn(String vehicleSn) {
        this.vehicleSn = vehicleSn;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
