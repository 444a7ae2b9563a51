/*
 * Holds the result of a rerent order lookup: one OrderInfoBean with codes, times and counts, and a
 * list of FeeDetailsBean lines, each an amount, a text detail and an int type. Both nested classes
 * are static, so they can be created without an enclosing QueryRerentOrderModel. Accessors only
 * store and return values; nothing here sums fees or checks that the list is present.
 */
package com.selrelor.travel.model;

import java.util.List;

/**
 * @Description: 续租订单查询
 */
public class QueryRerentOrderModel {


    private OrderInfoBean orderInfo;

    /**
     * Stays null until setFeeDetails is called; the getter returns the same list object, not a
     * copy.
     */
    private List<FeeDetailsBean> feeDetails;


    public List<FeeDetailsBean> getFeeDetails() {
        return feeDetails;
    }

    public void setFeeDetails(List<FeeDetailsBean> feeDetails) {
        this.feeDetails = feeDetails;
    }

    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
    }

    public static class OrderInfoBean {

        /**
         * Times are long values while the other order fields, including waitPay and overTimes, are
         * Strings, so any arithmetic on those needs parsing first.
         */
        private long createTime;
        private String rerentCode;


        private long returnTime;

        private String beFreeOverTime;

        private String waitPay;


        private long pickTime;
        private String overTimes;
        private String orderType;

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getRerentCode() {
            return rerentCode;
        }

        public void setRerentCode(String rerentCode) {
            this.rerentCode = rerentCode;
        }

        public long getReturnTime() {
            return returnTime;
        }

        public void setReturnTime(long returnTime) {
            this.returnTime = returnTime;
        }

        public String getBeFreeOverTime() {
            return beFreeOverTime;
        }

        public void setBeFreeOverTime(String beFreeOverTime) {
            this.beFreeOverTime = beFreeOverTime;
        }

        public String getWaitPay() {
            return waitPay;
        }

        public void setWaitPay(String waitPay) {
            this.waitPay = waitPay;
        }

        public long getPickTime() {
            return pickTime;
        }

        public void setPickTime(long pickTime) {
            this.pickTime = pickTime;
        }

        public String getOverTimes() {
            return overTimes;
        }

        public void setOverTimes(String overTimes) {
            this.overTimes = overTimes;
        }

        public String getOrderType() {
            return orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }
    }

    public static class FeeDetailsBean {

        /**
         * A double, so sums of several amounts may carry binary rounding error; amountDetail is a
         * separate String kept beside it.
         */
        private double amount;
        private String amountDetail;
        /**
         * An int code whose values are not checked here.
         */
        private int type;

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getAmountDetail() {
            return amountDetail;
        }

        public void setAmountDetail(String amountDetail) {
            this.amountDetail = amountDetail;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
