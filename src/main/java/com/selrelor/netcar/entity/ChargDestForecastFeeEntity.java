/*
 * Carries three values as Strings in a Serializable bean, matching the sample above, where
 * totalAmount 50, needPrePay 1 and waitAmount 10 arrive as text.
 */
package com.selrelor.netcar.entity;

import java.io.Serializable;

public class ChargDestForecastFeeEntity implements Serializable {


    /**
     * totalAmount : 50
     * needPrePay : 1
     * waitAmount : 10
     */

    private String totalAmount;
    /**
     * A String, not a boolean, so checking it means comparing with "1" via equals.
     */
    private String needPrePay;
    private String waitAmount;

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getNeedPrePay() {
        return needPrePay;
    }

    public void setNeedPrePay(String needPrePay) {
        this.needPrePay = needPrePay;
    }

    public String getWaitAmount() {
        return waitAmount;
    }

    public void setWaitAmount(String waitAmount) {
        this.waitAmount = waitAmount;
    }
}
