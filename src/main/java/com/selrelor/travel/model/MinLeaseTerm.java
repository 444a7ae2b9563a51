package com.selrelor.travel.model;

/**
 * 最短租期: the check of the chosen pick and return times before the car list.
 */
public class MinLeaseTerm {

    /**
     * The status of the lease check is returned unchanged. Only getters are provided.
     */
    private String status;
    private String startDate;
    private String endDate;

    public String getStatus() {
        return status;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
