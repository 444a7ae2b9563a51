/*
 * Carries the answer of queryOverStopBySn: overStop is the parking-area flag and message holds the
 * accompanying text. Both fields are package-private.
 */
package com.selrelor.travel.model;

public class ImmediateCheckOverStopBean {

    /**
     * message : 请在XXX区域停车计费
     * overStop : true
     */

    String message;
    boolean overStop;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isOverStop() {
        return overStop;
    }

    public void setOverStop(boolean overStop) {
        this.overStop = overStop;
    }
}
