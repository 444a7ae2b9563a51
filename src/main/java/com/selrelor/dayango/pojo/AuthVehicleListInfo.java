/*
 * Holds one rentable vehicle as sent by the server: Bluetooth pairing data, model details, images,
 * prices, recommended dates and coordinates. Every value, including seat count, prices, dates and
 * coordinates, is kept as a String, so callers must parse them themselves. The class does no
 * validation or conversion; each getter returns exactly what was set, possibly null. It is
 * Serializable, so an instance can be passed between Android components.
 */
package com.selrelor.dayango.pojo;

import java.io.Serializable;

//车辆信息
public class AuthVehicleListInfo implements Serializable {

    /**
     * A string flag, not a boolean; the class never interprets its value.
     */
    private String isShowCalendar;  //是否需要显示日历选择
    private String label;   //标签内容
    /**
     * Bluetooth name, id and password are independent fields; nothing checks that all three are
     * set together.
     */
    private String btName;  //蓝牙设备名称
    private String bid;   //蓝牙设备id
    private String btPwd;  //蓝牙密码
    /**
     * oilOrEv and series carry the same comment, but they are separate fields and neither is
     * derived from the other.
     */
    private String oilOrEv;  //车型
    private String seat;  //座位数
    private String volume;  //排量
    private String bigImg;   //车辆大图
    private String smallImg; //车辆小图
    private String series;  //车型
    private String vtno;  //车辆型号编号
    /**
     * Amounts such as freeNum and both rates are strings; any arithmetic needs parsing by the
     * caller, and null or blank values are not guarded here.
     */
    private String freeNum;  //	免赔费
    private String ratePerHour;  //	每小时租金
    private String ratePerDay;  //	每天租金
    private String model;  //	车辆型号
    private String nonDeductible;  //不计免赔
    private String gear;  //	变速箱信息
    private String vno;  //	车辆编号
    private String engineNo;  //	发动机
    private String color;  //	颜色
    /**
     * The original day price and the discount text are stored apart; nothing here computes one
     * from the other or from ratePerDay.
     */
    private String dayOriginalPrice;  //	日租金原价
    private String discountsExplain;  //	折扣说明
    /**
     * Start and end are strings in whatever format the server sends; nothing here checks that
     * start comes before end.
     */
    private String recommendStart;  //	推荐起始日期
    private String recommendEnd;  //	推荐结束日期
    /**
     * Stored as given, not computed from ratePerDay or the recommended dates.
     */
    private String averagePrice;   //日均价格
    /**
     * lat and lng are separate strings, unlike AuthVehiclePointInfo, which packs a pair into one
     * field.
     */
    private String lat;
    private String lng;


    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getBtName() {
        return btName;
    }

    public void setBtName(String btName) {
        this.btName = btName;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getBtPwd() {
        return btPwd;
    }

    public void setBtPwd(String btPwd) {
        this.btPwd = btPwd;
    }

    public String getOilOrEv() {
        return oilOrEv;
    }

    public void setOilOrEv(String oilOrEv) {
        this.oilOrEv = oilOrEv;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getBigImg() {
        return bigImg;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getVtno() {
        return vtno;
    }

    public void setVtno(String vtno) {
        this.vtno = vtno;
    }

    public String getFreeNum() {
        return freeNum;
    }

    public void setFreeNum(String freeNum) {
        this.freeNum = freeNum;
    }

    public String getRatePerHour() {
        return ratePerHour;
    }

    public void setRatePerHour(String ratePerHour) {
        this.ratePerHour = ratePerHour;
    }

    public String getRatePerDay() {
        return ratePerDay;
    }

    public void setRatePerDay(String ratePerDay) {
        this.ratePerDay = ratePerDay;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getNonDeductible() {
        return nonDeductible;
    }

    public void setNonDeductible(String nonDeductible) {
        this.nonDeductible = nonDeductible;
    }

    public String getGear() {
        return gear;
    }

    public void setGear(String gear) {
        this.gear = gear;
    }

    public String getVno() {
        return vno;
    }

    public void setVno(String vno) {
        this.vno = vno;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDayOriginalPrice() {
        return dayOriginalPrice;
    }

    public void setDayOriginalPrice(String dayOriginalPrice) {
        this.dayOriginalPrice = dayOriginalPrice;
    }

    public String getDiscountsExplain() {
        return discountsExplain;
    }

    public void setDiscountsExplain(String discountsExplain) {
        this.discountsExplain = discountsExplain;
    }

    public String getRecommendStart() {
        return recommendStart;
    }

    public void setRecommendStart(String recommendStart) {
        this.recommendStart = recommendStart;
    }

    public String getRecommendEnd() {
        return recommendEnd;
    }

    public void setRecommendEnd(String recommendEnd) {
        this.recommendEnd = recommendEnd;
    }

    public String getAveragePrice() {
        return averagePrice;
    }

    public void setAveragePrice(String averagePrice) {
        this.averagePrice = averagePrice;
    }

    /**
     * Returns the raw string; there is no boolean conversion.
     */
    public String getIsShowCalendar() {
        return isShowCalendar;
    }

    public void setIsShowCalendar(String isShowCalendar) {
        this.isShowCalendar = isShowCalendar;
    }


    /**
     * Returns the stored string unparsed, possibly null.
     */
    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

}
