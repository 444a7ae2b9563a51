/*
 * A plain data holder for one vehicle's details. Every field is a String with a getter and setter,
 * and no method derives or checks a value. It implements Serializable, so it can be passed between
 * components. Numeric, price, flag and date-like values all arrive as text, so callers do any
 * parsing and null handling themselves.
 */
package com.selrelor.drive.entity;

import java.io.Serializable;

/**
 * 车辆详细信息
 */
public class DriveVehicleListInfo implements Serializable {

    /**
     * btName and btPwd are a related pair, stored and returned as given without any masking or
     * change.
     */
    private String btName;
    private String bid;
    private String btPwd;
    /**
     * A single text value; this class defines no set of allowed values for it.
     */
    private String oilOrEv;
    /**
     * seat and volume are strings, so a caller that compares or sorts them must convert them
     * first.
     */
    private String seat;
    private String volume;
    /**
     * bigImg and smallImg are two separate text fields. Nothing here links them or falls back from
     * one to the other when one is null.
     */
    private String bigImg;
    private String smallImg;
    private String series;
    private String vtno;
    /**
     * freeNum is text, so code that checks availability must parse it and decide how to treat null
     * or non-numeric input.
     */
    private String freeNum;
    /**
     * ratePerHour and ratePerDay are independent strings. Neither is computed from the other, and
     * both may be null.
     */
    private String ratePerHour;
    private String ratePerDay;
    private String model;
    private String nonDeductible;
    private String gear;
    private String vno;
    private String engineNo;
    private String color;
    /**
     * dayOriginalPrice and averagePrice are kept apart from ratePerDay. Any comparison between
     * them is left to the caller after parsing.
     */
    private String dayOriginalPrice;
    private String discountsExplain;
    /**
     * recommendStart and recommendEnd are unparsed strings. Nothing here checks that the end falls
     * after the start.
     */
    private String recommendStart;
    private String recommendEnd;
    private String averagePrice;
    /**
     * Held as a String, not a boolean, so callers must compare it against an expected text value
     * rather than test it directly.
     */
    private String isShowCalendar;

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

    /**
     * Stores whatever text is passed, including null, without changing it.
     */
    public void setAveragePrice(String averagePrice) {
        this.averagePrice = averagePrice;
    }

    public String getIsShowCalendar() {
        return isShowCalendar;
    }

    /**
     * Accepts any text. The meaning of the value is decided entirely by the code that reads it.
     */
    public void setIsShowCalendar(String isShowCalendar) {
        this.isShowCalendar = isShowCalendar;
    }
}
