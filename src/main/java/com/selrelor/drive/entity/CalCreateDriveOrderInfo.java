/*
 * Holds the fee estimate returned for a planned self-drive order and offers helpers that read
 * parts of its raw JSON breakdown. Two totals are kept as plain float fields. The detail getters
 * go through getPriceMap, which reads a nested feeMap object inside feeDetails rather than the
 * feeMap field itself.
 */
package com.selrelor.drive.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * 精品游计算费用实体类
 */

public class CalCreateDriveOrderInfo {
    private float totalAmount;//总计费用 ；不含不计免赔 ；与totalAmountNoNonDeductible 做区分 ；
    private float totalAmountNoNonDeductible;

    @Override
    public String toString() {
        return "CalCreateDriveOrderInfo{" +
                "totalAmount=" + totalAmount +
                ", totalAmountNoNonDeductible=" + totalAmountNoNonDeductible +
                ", feeDetails=" + feeDetails +
                ", feeMap=" + feeMap +
                '}';
    }

    public float getTotalAmountNoNonDeductible() {
        return totalAmountNoNonDeductible;
    }

    public void setTotalAmountNoNonDeductible(float totalAmountNoNonDeductible) {
        this.totalAmountNoNonDeductible = totalAmountNoNonDeductible;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public JsonObject getFeeDetails() {
        return feeDetails;
    }

    public void setFeeDetails(JsonObject feeDetails) {
        this.feeDetails = feeDetails;
    }

    public JsonObject getFeeMap() {
        return feeMap;
    }

    public void setFeeMap(JsonObject feeMap) {
        this.feeMap = feeMap;
    }

    private JsonObject feeDetails;
    private JsonObject feeMap;

    /**
     * feeMap 汇总信息
     */
    public JsonObject getPriceMap() {
        // Throws NullPointerException when feeDetails is null or has no feeMap key. Throws
        // IllegalStateException when that key holds something other than an object. Every detail
        // getter below calls this and so inherits these failures.
        return feeDetails.get("feeMap").getAsJsonObject();
    }

    /**
     * 出租信息 <0>
     */
    public JsonArray getRentingDetail() {
        // getAsJsonArray casts the value stored under the string key. A missing key therefore
        // yields null, while a value that is not an array throws ClassCastException.
        return getPriceMap().getAsJsonArray("0");
    }

    /**
     * 不计免赔 <1>
     */
    public JsonArray getIndemnityDetail() {
        return getPriceMap().getAsJsonArray("1");
    }

    /**
     * 异地费用
     */
    public JsonArray getDiffPlaceDetail() {
        return getPriceMap().getAsJsonArray("4");
    }

    /**
     * 基本租赁 <5>
     */
    public JsonArray getBasicsDetail() {
        return getPriceMap().getAsJsonArray("5");
    }

    /**
     * 夜间费用 <6>
     */
    public JsonArray getNightDetail() {
        return getPriceMap().getAsJsonArray("6");
    }

    /**
     * 精品游总价格
     */
    public float getTravelTotalAmount() {
        // Reads from feeDetails, not from the totalAmount field, so the two totals may differ. A
        // missing key throws NullPointerException.
        return feeDetails.get("totalAmount").getAsFloat();
    }

    /**
     * 精品游没有不计免赔的价格
     */
    public float getTravelTotalAmountNoDeductible() {
        return feeDetails.get("totalAmountNoNonDeductible").getAsFloat();
    }
}
