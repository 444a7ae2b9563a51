/*
 * Holds one order as an invoice candidate, with planned and actual pick-up and return times,
 * branch names, amounts as strings and a vehicle description as JSON text. Accessors pass fields
 * through unchanged. getVehicleData parses vehicleInfo with Gson on each call, and
 * getOrderTimeForInvoice formats orderTime through DateUtils.formatTimes. The status accessors
 * read and write a field declared in BaseInfo, and isSelect is a flag carried with the order data.
 */
package com.selrelor.dayango.pojo;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.selrelor.dayango.util.DateUtils;

public class InvoiceTravelInfo extends BaseInfo {


    private String actualAmount;
    private String invoiceAmount;
    private String branchPithy;
    private String code;
    /**
     * currentTime is a string here, unlike the long in InvoiceInfo, so callers that compare it
     * numerically must parse it first.
     */
    private String currentTime;
    private String id;
    private String orderTime;
    /**
     * Planned times are kept apart from pickTime and returnTime, and nothing here fills one from
     * the other when either is missing.
     */
    private String planPickTime;
    private String pickBranch;
    private String pickTime;
    private String planReturnTime;
    private String returnBranch;
    private String returnTime;
    private String totalAmount;
    private String vehicleInfo;
    private String waitAmount;
    /**
     * Starts false and is changed in this class only by setSelect.
     */
    private boolean isSelect;

    public AuthVehicleListInfo getVehicleData() {
        // A null or zero-length vehicleInfo returns a new, empty AuthVehicleListInfo rather than
        // null.
        if (TextUtils.isEmpty(vehicleInfo)) {
            return new AuthVehicleListInfo();
        }
        // Each call builds a new Gson and parses afresh, so edits to the returned object are not
        // written back to vehicleInfo; malformed JSON throws JsonSyntaxException.
        return new Gson().fromJson(vehicleInfo, AuthVehicleListInfo.class);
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

    public String getBranchPithy() {
        return branchPithy;
    }

    public void setBranchPithy(String branchPithy) {
        this.branchPithy = branchPithy;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * A derived read: orderTime passed through DateUtils.formatTimes, while getOrderTime returns
     * the raw string.
     */
    public String getOrderTimeForInvoice() {
        return DateUtils.formatTimes(orderTime);
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getPlanPickTime() {
        return planPickTime;
    }

    public void setPlanPickTime(String planPickTime) {
        this.planPickTime = planPickTime;
    }

    public String getPickBranch() {
        return pickBranch;
    }

    public void setPickBranch(String pickBranch) {
        this.pickBranch = pickBranch;
    }

    public String getPickTime() {
        return pickTime;
    }

    public void setPickTime(String pickTime) {
        this.pickTime = pickTime;
    }

    public String getPlanReturnTime() {
        return planReturnTime;
    }

    public void setPlanReturnTime(String planReturnTime) {
        this.planReturnTime = planReturnTime;
    }

    public String getReturnBranch() {
        return returnBranch;
    }

    public void setReturnBranch(String returnBranch) {
        this.returnBranch = returnBranch;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    // status is inherited from BaseInfo
    public String getStatus() {
        return status;
    }

    /**
     * Writes the inherited field itself, so any BaseInfo code reading status on this same object
     * sees the new value.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getVehicleInfo() {
        return vehicleInfo;
    }

    public void setVehicleInfo(String vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }

    public String getWaitAmount() {
        return waitAmount;
    }

    public void setWaitAmount(String waitAmount) {
        this.waitAmount = waitAmount;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
