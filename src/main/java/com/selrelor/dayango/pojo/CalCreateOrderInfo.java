/*
 * Holds order fee results: two flat float totals plus a Gson JsonObject feeDetails. The helper
 * methods all go through feeDetails, pulling per-category fee arrays from its nested "feeMap"
 * object and travel totals from its own keys. The feeMap field and the float totals are set
 * separately and are not read by those helpers.
 */
package com.selrelor.dayango.pojo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class CalCreateOrderInfo {

    private float totalAmount; //总费用
    private float totalAmountNoNonDeductible;   //不计免赔的总费用

    private JsonObject feeDetails;

    private JsonObject feeMap;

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

    /**
     * Reads feeDetails' "feeMap" member, not the feeMap field; if feeDetails is null or has no
     * "feeMap" key, this throws NullPointerException.
     */
    public JsonObject getPriceMap() {
        return feeDetails.get("feeMap").getAsJsonObject();
    }

    /**
     * Category arrays are keyed by the strings "0", "1", "4", "5" and "6" in the price map;
     * getAsJsonArray returns null when a key is absent.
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
     * Reads "totalAmount" from the JSON, apart from the float field of the same name; a missing
     * key throws NullPointerException.
     */
    public float getTravelTotalAmount() {
        return feeDetails.get("totalAmount").getAsFloat();
    }

    public float getTravelTotalAmountNoDeductible() {
        return feeDetails.get("totalAmountNoNonDeductible").getAsFloat();
    }

    /**
     * The printed label is CalCreateDriveOrderInfo, so logs show that name rather than this
     * class's.
     */
    @Override
    public String toString() {
        return "CalCreateDriveOrderInfo{" +
                "totalAmount=" + totalAmount +
                ", totalAmountNoNonDeductible=" + totalAmountNoNonDeductible +
                ", feeDetails=" + feeDetails +
                ", feeMap=" + feeMap +
                '}';
    }

}
