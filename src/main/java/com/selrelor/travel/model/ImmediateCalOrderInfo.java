/*
 * Holds a price trial for an immediate-use order: a top-level totalAmount and a raw Gson
 * feeDetails object. The feeMap inside feeDetails groups fee lines under string keys, each group
 * an array of label and amount pairs. The accessor methods read straight from feeDetails on every
 * call.
 */
package com.selrelor.travel.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * 试算价格
 *
 */
public class ImmediateCalOrderInfo {

    /**
     * totalAmount : 2.1
     * feeDetails : {"feeMap":{"0":[["租赁费用","50.00"]],"1":[["全额免赔券","-50.00"]]},"feeItems":[[["租赁费用","50.00"]],[["全额免赔券","-50.00"]]],"total_price":"0.00","total_reduction":"50.00","totalAmount":0,"totalAmountNoNonDeductible":0,"useTime":8640000,"mileage":0,"refundDeposit":0}
     */

    private float totalAmount;
    private JsonObject feeDetails;
    /**
     * Separate from the feeMap nested inside feeDetails; getPriceMap and the detail getters never
     * read this field.
     */
    private JsonObject feeMap;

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

    /**
     * Throws NullPointerException when feeDetails is null or has no feeMap key, since get then
     * returns null.
     */
    public JsonObject getPriceMap() {
        return this.feeDetails.get("feeMap").getAsJsonObject();
    }

    /**
     * Returns null when the key is missing. In the sample, key 0 holds one pair whose amount is
     * the string 50.00.
     */
    public JsonArray getRentingDetail() {
        return getPriceMap().getAsJsonArray("0");
    }

    public JsonArray getIndemnityDetail() {
        return getPriceMap().getAsJsonArray("1");
    }

    public JsonArray getDiffPlaceDetail() {
        return getPriceMap().getAsJsonArray("4");
    }

    public JsonArray getBasicsDetail() {
        return getPriceMap().getAsJsonArray("5");
    }


    public JsonArray getNightDetail() {
        return getPriceMap().getAsJsonArray("6");
    }


    /**
     * Reads totalAmount inside feeDetails, not the top-level field. In the sample the top level is
     * 2.1, while this method returns 0.
     */
    public float getTravelTotalAmount() {
        return this.feeDetails.get("totalAmount").getAsFloat();
    }

    public float getTravelTotalAmountNoDeductible() {
        return this.feeDetails.get("totalAmountNoNonDeductible").getAsFloat();
    }

    @Override
    public String toString() {
        return "CalCreateDriveOrderInfo{" +
                "totalAmount=" + totalAmount +
                ", feeDetails=" + feeDetails +
                ", feeMap=" + feeMap +
                '}';
    }
}
