/*
 * Holds the full detail of one charging station as public fields, most of them also reachable
 * through getters and setters that read or write the same field with no checks and no copying.
 * Three nested types hang off it: ConnectorListBean for each entry of connectorList, TimeFee for
 * each time-of-use price in time, and LocationBean for location. The class and its nested types
 * are declared Serializable. The only Parcel-based path is TimeFee's protected constructor, which
 * restores just three of its fields.
 */
package com.selrelor.evcos.pojo;

import android.os.Parcel;

import com.selrelor.evcos.pojo.discuss.DiscussStationData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A setter call and a direct field write have the same effect, and nothing in the class keeps one
 * field consistent with another, so any derived value must be recomputed by the caller.
 */
public class ChargerStationDetail implements Serializable {

    public String areaCode;
    public String address;
    /**
     * Counts such as availableCount, allCount, faultCount, freeCount and the quick and slow ones
     * are stored as received; no code here derives one from another or checks that, for example,
     * free plus fault stays within allCount.
     */
    public int availableCount;//可用数量
    public String businessHours;//开放时间
    public int allCount;
    public int faultCount;//故障数量
    /**
     * baiduLat/baiduLon, stationLat/stationLng and location each hold a coordinate pair; this
     * class never converts or compares them, so code that places the station must pick the pair it
     * means.
     */
    public double baiduLat;
    public double baiduLon;
    /**
     * Yes/no facts such as construction, supportOrder and openAllDay are kept as int codes rather
     * than booleans, and the class attaches no meaning to any particular value.
     */
    public int construction;//是否建设中
    /**
     * Has no getter or setter, like commentary, succeCount and timeAgo; those four are reached
     * only through the field.
     */
    public double distance;//距离
    public int chargerCount;//充电桩数量
    public String stationName;
    public String stationId;
    public int supportOrder;//可否预约
    /**
     * Null until assigned; getPictures and setPictures pass the same list reference in and out, so
     * a caller's edits show up in this station.
     */
    public ArrayList<String> pictures;//电站图片列表
    public String equipmentOwnerId;//设备方Id
    public String operatorId;//运营商id
    public int quickCount;//快充桩数量
    public int highSpeed;//直流桩枪头数量
    public int lowSpeedFree;//交流桩空闲枪头数量
    public int lowSpeed;//交流桩枪头数量
    public int freeCount;//空闲数量
    /**
     * Kept as text, unlike the int parkNums; nothing here parses it.
     */
    public String parkFree;//停车费
    public int openAllDay;//24小时开放
    public boolean isCollect;//是否被用户收藏
    public String evcosType;
    public String countryCode;
    /**
     * Stored as a long with no unit or zone conversion; each ConnectorListBean carries its own
     * separate updateTime.
     */
    public long updateTime;
    public String id;
    public String payment;//支付方式
    public String guideText;//到站讲解文本
    public String matchCars;//适配车型
    public String parkFreeDesc;//停车优惠信息描述
    public int slowCount;//慢充桩数量


    //充电站枪类型
    public ArrayList<ConnectorListBean> connectorList;
    //分时费用
    public ArrayList<TimeFee> time;
    //枪头免费数量
    public int highSpeedFree;
    public int notChargingCount;
    public int slowFreeCount;
    public int notSatisfy;
    public int quickFreeCount;
    public int satisfy;
    //充电站电话
    public String stationTel;
    //充电站服务热线电话
    public String serviceTel;
    public int parkNums;
    public double stationLat;
    public String promotion;
    public double stationLng;
    /**
     * Nested commentary data typed as DiscussStationData; it has no accessor, so it is read and
     * written only through the field.
     */
    public DiscussStationData commentary;
    /**
     * evaluateCount, satisfy and notSatisfy are separate counters; nothing here requires satisfy
     * plus notSatisfy to equal evaluateCount.
     */
    public int evaluateCount;
    public int stationStatus;
    public int stationType;
    public int succeCount;
    public String timeAgo;


    /**
     * Returns the raw int code; this class maps no station type to a name or a behavior.
     */
    public int getStationType() {
        return stationType;
    }

    public void setStationType(int stationType) {
        this.stationType = stationType;
    }

    public int getSlowCount() {
        return slowCount;
    }

    public void setSlowCount(int slowCount) {
        this.slowCount = slowCount;
    }

    public String getParkFreeDesc() {
        return parkFreeDesc;
    }

    public void setParkFreeDesc(String parkFreeDesc) {
        this.parkFreeDesc = parkFreeDesc;
    }

    public int getEvaluateCount() {
        return evaluateCount;
    }

    public void setEvaluateCount(int evaluateCount) {
        this.evaluateCount = evaluateCount;
    }


    public String getMatchCars() {
        return matchCars;
    }

    public void setMatchCars(String matchCars) {
        this.matchCars = matchCars;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getParkFree() {
        return parkFree;
    }

    public void setParkFree(String parkFree) {
        this.parkFree = parkFree;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public int getFaultCount() {
        return faultCount;
    }

    public void setFaultCount(int faultCount) {
        this.faultCount = faultCount;
    }

    public int getHighSpeedFree() {
        return highSpeedFree;
    }

    public void setHighSpeedFree(int highSpeedFree) {
        this.highSpeedFree = highSpeedFree;
    }

    /**
     * Follows the bean is/set form, so tools that go through accessors see a property named
     * collect while tools that read fields see isCollect.
     */
    public boolean isCollect() {
        return isCollect;
    }

    /**
     * Writes the isCollect field; the parameter drops the is prefix to match the setCollect name.
     */
    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public int getSupportOrder() {
        return supportOrder;
    }

    public void setSupportOrder(int supportOrder) {
        this.supportOrder = supportOrder;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public int getQuickCount() {
        return quickCount;
    }

    public void setQuickCount(int quickCount) {
        this.quickCount = quickCount;
    }

    public int getChargerCount() {
        return chargerCount;
    }

    public void setChargerCount(int chargerCount) {
        this.chargerCount = chargerCount;
    }

    public int getOpenAllDay() {
        return openAllDay;
    }

    public void setOpenAllDay(int openAllDay) {
        this.openAllDay = openAllDay;
    }

    public int getAvailableCount() {
        return availableCount;
    }

    public void setAvailableCount(int availableCount) {
        this.availableCount = availableCount;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public int getHighSpeed() {
        return highSpeed;
    }

    public void setHighSpeed(int highSpeed) {
        this.highSpeed = highSpeed;
    }

    public double getBaiduLat() {
        return baiduLat;
    }

    public void setBaiduLat(double baiduLat) {
        this.baiduLat = baiduLat;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public int getStationStatus() {
        return stationStatus;
    }

    public void setStationStatus(int stationStatus) {
        this.stationStatus = stationStatus;
    }

    public int getConstruction() {
        return construction;
    }

    public void setConstruction(int construction) {
        this.construction = construction;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getBaiduLon() {
        return baiduLon;
    }

    public void setBaiduLon(double baiduLon) {
        this.baiduLon = baiduLon;
    }

    public int getSatisfy() {
        return satisfy;
    }

    public void setSatisfy(int satisfy) {
        this.satisfy = satisfy;
    }

    public String getStationTel() {
        return stationTel;
    }

    public void setStationTel(String stationTel) {
        this.stationTel = stationTel;
    }

    public int getParkNums() {
        return parkNums;
    }

    public void setParkNums(int parkNums) {
        this.parkNums = parkNums;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public double getStationLat() {
        return stationLat;
    }

    public void setStationLat(double stationLat) {
        this.stationLat = stationLat;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public double getStationLng() {
        return stationLng;
    }

    public void setStationLng(double stationLng) {
        this.stationLng = stationLng;
    }

    public String getGuideText() {
        return guideText;
    }

    public void setGuideText(String guideText) {
        this.guideText = guideText;
    }

    /**
     * Returns the LocationBean reference, which is null until something assigns it, so callers
     * reading lat or lon must handle the null case.
     */
    public LocationBean getLocation() {
        return location;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    public LocationBean location;

    public int getLowSpeed() {
        return lowSpeed;
    }

    public void setLowSpeed(int lowSpeed) {
        this.lowSpeed = lowSpeed;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    /**
     * Returns the stored ArrayList itself under the List type, so a caller's add or remove changes
     * this station's connectors; a null field comes back as null.
     */
    public List<ConnectorListBean> getConnectorList() {
        return connectorList;
    }

    /**
     * Takes an ArrayList because the field is one; a caller holding another List implementation
     * must copy it into an ArrayList first.
     */
    public void setConnectorList(ArrayList<ConnectorListBean> connectorList) {
        this.connectorList = connectorList;
    }

    /**
     * Hands out the live pictures list, typed as List.
     */
    public List<String> getPictures() {
        return pictures;
    }

    /**
     * Stores the given list without copying it.
     */
    public void setPictures(ArrayList<String> pictures) {
        this.pictures = pictures;
    }


    public String getEquipmentOwnerId() {
        return equipmentOwnerId;
    }

    public void setEquipmentOwnerId(String equipmentOwnerId) {
        this.equipmentOwnerId = equipmentOwnerId;
    }

    public int getFreeCount() {
        return freeCount;
    }

    public void setFreeCount(int freeCount) {
        this.freeCount = freeCount;
    }

    public int getNotChargingCount() {
        return notChargingCount;
    }

    public void setNotChargingCount(int notChargingCount) {
        this.notChargingCount = notChargingCount;
    }

    public int getLowSpeedFree() {
        return lowSpeedFree;
    }

    public void setLowSpeedFree(int lowSpeedFree) {
        this.lowSpeedFree = lowSpeedFree;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getEvcosType() {
        return evcosType;
    }

    public void setEvcosType(String evcosType) {
        this.evcosType = evcosType;
    }

    public int getNotSatisfy() {
        return notSatisfy;
    }

    public void setNotSatisfy(int notSatisfy) {
        this.notSatisfy = notSatisfy;
    }

    public int getSlowFreeCount() {
        return slowFreeCount;
    }

    public void setSlowFreeCount(int slowFreeCount) {
        this.slowFreeCount = slowFreeCount;
    }

    public int getQuickFreeCount() {
        return quickFreeCount;
    }

    public void setQuickFreeCount(int quickFreeCount) {
        this.quickFreeCount = quickFreeCount;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }

    /**
     * Unlike the other list getters this one keeps the ArrayList type; it still hands out the live
     * list rather than a copy.
     */
    public ArrayList<TimeFee> getTime() {
        return time;
    }

    public void setTime(ArrayList<TimeFee> time) {
        this.time = time;
    }

    /**
     * One time-of-use price row; every price is a String, so no number parsing or arithmetic
     * happens here. Only time, electricityFee and serviceFee have accessors; originElectricityFee,
     * originServiceFee and delayFee are field-only.
     */
    public static class TimeFee implements Serializable {

        public String time;
        public String electricityFee;
        public String serviceFee;
        public String originElectricityFee;
        public String originServiceFee;
        public String delayFee;//延时费

        /**
         * Reads three strings in a fixed order: time, then electricityFee, then serviceFee. The
         * parcel must have been written in that same order or the values land in the wrong fields;
         * the origin fees and delayFee are not read and stay null.
         */
        protected TimeFee(Parcel in) {
            time = in.readString();
            electricityFee = in.readString();
            serviceFee = in.readString();
        }

        /**
         * Leaves every field null; it is the only public constructor, since the Parcel one is
         * protected.
         */
        public TimeFee() {

        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getElectricityFee() {
            return electricityFee;
        }

        public void setElectricityFee(String electricityFee) {
            this.electricityFee = electricityFee;
        }

        public String getServiceFee() {
            return serviceFee;
        }

        public void setServiceFee(String serviceFee) {
            this.serviceFee = serviceFee;
        }


    }

    /**
     * Bare coordinate pair whose lat and lon default to 0.0, so a zero pair cannot be told apart
     * from a bean that was never filled.
     */
    public static class LocationBean implements Serializable {

        public double lat;
        public double lon;

    }

    /**
     * One connector of the station, linked by stationId and parentId; status, parkStatus,
     * lockStatus and the other int codes are stored as received and never interpreted here.
     */
    public static class ConnectorListBean implements Serializable {

        public String id;
        public String evcosType;
        public int equipmentType;
        public String operatorId;
        public String stationId;//电站Id
        public String parentId;//桩Id
        public String connectorId;//枪Id
        /**
         * Power is text while chargeRate and current are ints; the class never converts between
         * them.
         */
        public String power;//功率
        public String connectorName;//枪名
        /**
         * voltageLowerLimits and voltageUpperLimits form a range, but nothing here checks that
         * lower does not exceed upper.
         */
        public int voltageLowerLimits;//电压范围
        public int voltageUpperLimits;//电压范围
        public int chargeRate;
        public int connectorType;//枪类型
        public int connectorOnLine;
        public String parkNo;//车位号
        public int current;//充电电流
        public int nationalStandard;
        public int status;//枪状态
        public int parkStatus;//车位状态
        public int lockStatus;
        /**
         * Rating and voltage come in three sets suffixed A, B and C, each a double with its own
         * accessors; the sets are independent and unvalidated.
         */
        public double currentRatingA;
        public double currentVoltageA;
        public double currentRatingB;
        public double currentVoltageB;
        public double currentRatingC;
        public double currentVoltageC;
        public long updateTime;
        public String provinceCode;//省编号
        public String cityCode;//市编号

        public int getConnectorOnLine() {
            return connectorOnLine;
        }

        public void setConnectorOnLine(int connectorOnLine) {
            this.connectorOnLine = connectorOnLine;
        }

        public int getEquipmentType() {
            return equipmentType;
        }

        public void setEquipmentType(int equipmentType) {
            this.equipmentType = equipmentType;
        }

        public String getPower() {
            return power;
        }

        public void setPower(String power) {
            this.power = power;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getEvcosType() {
            return evcosType;
        }

        public void setEvcosType(String evcosType) {
            this.evcosType = evcosType;
        }

        public String getOperatorId() {
            return operatorId;
        }

        public void setOperatorId(String operatorId) {
            this.operatorId = operatorId;
        }

        public String getStationId() {
            return stationId;
        }

        public void setStationId(String stationId) {
            this.stationId = stationId;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public String getConnectorId() {
            return connectorId;
        }

        public void setConnectorId(String connectorId) {
            this.connectorId = connectorId;
        }

        public String getConnectorName() {
            return connectorName;
        }

        public void setConnectorName(String connectorName) {
            this.connectorName = connectorName;
        }

        public int getVoltageLowerLimits() {
            return voltageLowerLimits;
        }

        public void setVoltageLowerLimits(int voltageLowerLimits) {
            this.voltageLowerLimits = voltageLowerLimits;
        }

        public int getVoltageUpperLimits() {
            return voltageUpperLimits;
        }

        public void setVoltageUpperLimits(int voltageUpperLimits) {
            this.voltageUpperLimits = voltageUpperLimits;
        }

        public int getChargeRate() {
            return chargeRate;
        }

        public void setChargeRate(int chargeRate) {
            this.chargeRate = chargeRate;
        }

        public int getConnectorType() {
            return connectorType;
        }

        public void setConnectorType(int connectorType) {
            this.connectorType = connectorType;
        }

        public String getParkNo() {
            return parkNo;
        }

        public void setParkNo(String parkNo) {
            this.parkNo = parkNo;
        }

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public int getNationalStandard() {
            return nationalStandard;
        }

        public void setNationalStandard(int nationalStandard) {
            this.nationalStandard = nationalStandard;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getParkStatus() {
            return parkStatus;
        }

        public void setParkStatus(int parkStatus) {
            this.parkStatus = parkStatus;
        }

        public int getLockStatus() {
            return lockStatus;
        }

        public void setLockStatus(int lockStatus) {
            this.lockStatus = lockStatus;
        }

        public double getCurrentRatingA() {
            return currentRatingA;
        }

        public void setCurrentRatingA(double currentRatingA) {
            this.currentRatingA = currentRatingA;
        }

        public double getCurrentRatingB() {
            return currentRatingB;
        }

        public void setCurrentRatingB(double currentRatingB) {
            this.currentRatingB = currentRatingB;
        }

        public double getCurrentRatingC() {
            return currentRatingC;
        }

        public void setCurrentRatingC(double currentRatingC) {
            this.currentRatingC = currentRatingC;
        }

        public double getCurrentVoltageA() {
            return currentVoltageA;
        }

        public void setCurrentVoltageA(double currentVoltageA) {
            this.currentVoltageA = currentVoltageA;
        }

        public double getCurrentVoltageB() {
            return currentVoltageB;
        }

        public void setCurrentVoltageB(double currentVoltageB) {
            this.currentVoltageB = currentVoltageB;
        }

        public double getCurrentVoltageC() {
            return currentVoltageC;
        }

        public void setCurrentVoltageC(double currentVoltageC) {
            this.currentVoltageC = currentVoltageC;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public String getProvinceCode() {
            return provinceCode;
        }

        public void setProvinceCode(String provinceCode) {
            this.provinceCode = provinceCode;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }
    }

}
