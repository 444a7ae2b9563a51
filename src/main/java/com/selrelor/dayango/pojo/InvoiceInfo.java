/*
 * Holds one order as an invoice candidate: order code, pick-up and return branches and times,
 * several amounts kept as strings, and a vehicle description stored as JSON text. Accessors pass
 * fields through unchanged except for two derived reads. getOrderTimeForInvoice formats orderTime
 * through DateUtils.formatTimes, and getVehicleData parses vehicleInfo into an AuthVehicleListInfo
 * on each call. isSelect and resFlag are flags carried with the order data and written only by
 * their setters.
 */
package com.selrelor.dayango.pojo;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.selrelor.dayango.util.DateUtils;

public class InvoiceInfo extends BaseInfo {

    private String code;
    private String pickTime;
    /**
     * Amounts are strings, so callers must parse them before comparing or adding; a null or
     * non-numeric value is passed through as is.
     */
    private String actualAmount;
    private String returnTime;
    /**
     * currentTime is the only numeric time here, a long, while the other times are strings; it is
     * 0 until set.
     */
    private long currentTime;
    private String totalAmount;
    private String waitAmount;
    private String orderTime;
    private String phone;
    private String pickBranch;
    private String returnBranch;
    private String id;
    private String limit;
    private String defaultPostage;
    private String customerId;
    private String rId;
    private String invoiceAmount; //发票金额
    /**
     * Holds JSON text rather than display text; read it through getVehicleData to get the parsed
     * object.
     */
    private String vehicleInfo;   //发票车辆
    private boolean isSelect;
    private boolean resFlag;
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPickTime() {
        return pickTime;
    }

    public void setPickTime(String pickTime) {
        this.pickTime = pickTime;
    }

    public String getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(String actualAmount) {
        this.actualAmount = actualAmount;
    }

    public String getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(String invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public String getVehicleInfo() {
        return vehicleInfo;
    }

    public void setVehicleInfo(String vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getWaitAmount() {
        return waitAmount;
    }

    public void setWaitAmount(String waitAmount) {
        this.waitAmount = waitAmount;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPickBranch() {
        return pickBranch;
    }

    public void setPickBranch(String pickBranch) {
        this.pickBranch = pickBranch;
    }

    public String getReturnBranch() {
        return returnBranch;
    }

    public void setReturnBranch(String returnBranch) {
        this.returnBranch = returnBranch;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getDefaultPostage() {
        return defaultPostage;
    }

    public void setDefaultPostage(String defaultPostage) {
        this.defaultPostage = defaultPostage;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getrId() {
        return rId;
    }

    public void setrId(String rId) {
        this.rId = rId;
    }

    /**
     * Returns orderTime run through DateUtils.formatTimes; the raw value stays available from
     * getOrderTime.
     */
    public String getOrderTimeForInvoice() {
        return DateUtils.formatTimes(orderTime);
    }

    /**
     * 发票详情 车辆信息
     */
    public AuthVehicleListInfo getVehicleData() {
        // A null or zero-length vehicleInfo yields a new, empty AuthVehicleListInfo instead of
        // null, so callers get an object either way.
        if (TextUtils.isEmpty(vehicleInfo)) {
            return new AuthVehicleListInfo();
        }
        // Parses again on every call with a new Gson, so repeated calls return distinct objects
        // and edits to one are not saved back into vehicleInfo; malformed JSON makes Gson throw
        // JsonSyntaxException.
        return new Gson().fromJson(vehicleInfo, AuthVehicleListInfo.class);
    }

    public boolean isResFlag() {
        return resFlag;
    }

    public void setResFlag(boolean resFlag) {
        this.resFlag = resFlag;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Omits customerId, rId, invoiceAmount, vehicleInfo and resFlag, so output built from it does
     * not show them; a null string prints as 'null' inside quotes.
     */
    @Override
    public String toString() {
        return "InvoiceInfo{" +
                "code='" + code + '\'' +
                ", pickTime='" + pickTime + '\'' +
                ", actualAmount='" + actualAmount + '\'' +
                ", returnTime='" + returnTime + '\'' +
                ", currentTime=" + currentTime +
                ", totalAmount='" + totalAmount + '\'' +
                ", waitAmount='" + waitAmount + '\'' +
                ", orderTime='" + orderTime + '\'' +
                ", phone='" + phone + '\'' +
                ", pickBranch='" + pickBranch + '\'' +
                ", returnBranch='" + returnBranch + '\'' +
                ", id='" + id + '\'' +
                ", limit='" + limit + '\'' +
                ", defaultPostage='" + defaultPostage + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }
}
