/*
 * Holds a fare estimate as a Serializable bean: two mileage strings plus a nested OrderFeeDetails,
 * each stored and returned unchanged.
 */
package com.selrelor.netcar.entity;

import java.io.Serializable;

public class ForecastFeeEntity implements Serializable {


    /**
     * shortTripMileage : 12.2
     * feeDetails : {"prePay":"13.50","startFee":"10.00","preferential":"5.00","mileageFee":"3.64","longTripMileageFee":"6.24"}
     * longTripMileage : null
     */

    private String shortTripMileage;
    /**
     * This is an object, not text. getFeeDetails returns the same reference it holds, so edits
     * made through it change this entity.
     */
    private OrderFeeDetails feeDetails;
    /**
     * May be null, as the sample shows, so check for null before parsing; Double.parseDouble(null)
     * throws.
     */
    private String longTripMileage;

    public String getShortTripMileage() {
        return shortTripMileage;
    }

    public void setShortTripMileage(String shortTripMileage) {
        this.shortTripMileage = shortTripMileage;
    }

    public OrderFeeDetails getFeeDetails() {
        return feeDetails;
    }

    public void setFeeDetails(OrderFeeDetails feeDetails) {
        this.feeDetails = feeDetails;
    }

    public String getLongTripMileage() {
        return longTripMileage;
    }

    public void setLongTripMileage(String longTripMileage) {
        this.longTripMileage = longTripMileage;
    }
}
