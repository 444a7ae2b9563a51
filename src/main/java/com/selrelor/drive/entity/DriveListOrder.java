/*
 * Holds one entry of the self-drive order list. Most values are public String fields, and the
 * class is Serializable so an entry can be passed whole.
 */
package com.selrelor.drive.entity;

import java.io.Serializable;

public class DriveListOrder implements Serializable {

    public String actualAmount; // 实际费用
    public String branchPithy;
    public String code;
    public long currentTime;
    public String id;
    public String orderTime;
    public String overTimes;
    public String pickBranch;
    public String pickTime;
    public String planPickTime;
    public String planReturnTime;
    public String returnBranch;
    public String returnTime;
    public String status;
    public String totalAmount;
    public String vehicleInfo;
    public String waitAmount; // 待支付金额


    /**
     * The branchPithy field is a String, so that field never holds an instance of this class.
     * Because the class is not static, each instance also needs an enclosing DriveListOrder.
     */
    public class BranchPithy implements Serializable {
        public String fromAddress;
        public String fromCityCode;
        public String fromCityName;
        public String fromName;
        public String toAddress;
        public String toCityCode;
        public String toCityName;
        public String toName;
    }
}
