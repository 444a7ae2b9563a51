/*
 * Holds one charging order as an invoice candidate: station, equipment, operator and company
 * identifiers, order, start and end times as strings, and amounts and quantities as floats. Every
 * field has a plain getter and setter with no validation or conversion. The isSelect flag travels
 * with the data, so one list of these objects can also record which entries are chosen.
 * getOrderTimeForInvoice is the only derived value, handing the raw orderTime to
 * DateUtils.formatTimes, and toString prints every field declared here.
 */
package com.selrelor.dayango.pojo;

import com.selrelor.dayango.util.DateUtils;

public class InvoiceEvcosInfo extends BaseInfo {

    private String stationCode;
    private String goods_name;
    private String orderNo;
    private String orderId;
    private String goods_code;
    private String userId;
    private String operatorName;
    private String equipmentId;

    /**
     * Money and energy values are floats, so totals over many orders pick up binary rounding; for
     * example, 0.1f added ten times gives 1.0000001, not 1.0.
     */
    private float orderValue;
    private String stationAddress;
    private String equipmentType;
    private float elect;
    /**
     * serviceValue and chargeValue are stored apart from orderValue, and nothing in this class
     * checks that they add up to it.
     */
    private float serviceValue;

    /**
     * Times stay raw strings; only orderTime has a formatted accessor, while startTime and endTime
     * are returned untouched.
     */
    private String orderTime;
    /**
     * goods_num is a float, so fractional quantities are accepted, and nothing here checks it
     * against elect or the amounts.
     */
    private float goods_num;
    private String stationName;
    private String startTime;
    private String operate_company_code;
    private String endTime;

    private String operate_company_name;
    private float chargeValue;

    /**
     * Starts false and, within this class, is written only by setSelect.
     */
    private boolean isSelect;

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGoods_code() {
        return goods_code;
    }

    public void setGoods_code(String goods_code) {
        this.goods_code = goods_code;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public float getOrderValue() {
        return orderValue;
    }

    public void setOrderValue(float orderValue) {
        this.orderValue = orderValue;
    }

    public String getStationAddress() {
        return stationAddress;
    }

    public void setStationAddress(String stationAddress) {
        this.stationAddress = stationAddress;
    }

    public String getEquipmentType() {
        return equipmentType;
    }

    public void setEquipmentType(String equipmentType) {
        this.equipmentType = equipmentType;
    }

    public float getElect() {
        return elect;
    }

    public void setElect(float elect) {
        this.elect = elect;
    }

    public float getServiceValue() {
        return serviceValue;
    }

    public void setServiceValue(float serviceValue) {
        this.serviceValue = serviceValue;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public float getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(float goods_num) {
        this.goods_num = goods_num;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getOperate_company_code() {
        return operate_company_code;
    }

    public void setOperate_company_code(String operate_company_code) {
        this.operate_company_code = operate_company_code;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getOperate_company_name() {
        return operate_company_name;
    }

    public void setOperate_company_name(String operate_company_name) {
        this.operate_company_name = operate_company_name;
    }

    public float getChargeValue() {
        return chargeValue;
    }

    public void setChargeValue(float chargeValue) {
        this.chargeValue = chargeValue;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * The boolean property is named select, so the setter is setSelect, paired with isSelect,
     * rather than setIsSelect.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Returns orderTime passed through DateUtils.formatTimes; the stored field is not changed, so
     * getOrderTime still gives the raw string.
     */
    public String getOrderTimeForInvoice() {
        return DateUtils.formatTimes(orderTime);
    }

    /**
     * Lists all 22 fields declared in this class, including isSelect, but nothing inherited from
     * BaseInfo; a null string prints as 'null' inside quotes.
     */
    @Override
    public String toString() {
        return "InvoiceEvcosInfo{" +
                "stationCode='" + stationCode + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", orderId='" + orderId + '\'' +
                ", goods_code='" + goods_code + '\'' +
                ", userId='" + userId + '\'' +
                ", operatorName='" + operatorName + '\'' +
                ", equipmentId='" + equipmentId + '\'' +
                ", orderValue=" + orderValue +
                ", stationAddress='" + stationAddress + '\'' +
                ", equipmentType='" + equipmentType + '\'' +
                ", elect=" + elect +
                ", serviceValue=" + serviceValue +
                ", orderTime='" + orderTime + '\'' +
                ", goods_num=" + goods_num +
                ", stationName='" + stationName + '\'' +
                ", startTime='" + startTime + '\'' +
                ", operate_company_code='" + operate_company_code + '\'' +
                ", endTime='" + endTime + '\'' +
                ", operate_company_name='" + operate_company_name + '\'' +
                ", chargeValue=" + chargeValue +
                ", isSelect=" + isSelect +
                '}';
    }


}
