/*
 * Holds one consumption record as plain values: three money-like doubles, a related order
 * reference, an int unit and a long time value. Its getters and setters store exactly what they
 * are given.
 */
package com.selrelor.dayango.pojo;

public class ConsumingRecordInfo {

    /**
     * The amounts are doubles, so sums made by callers can pick up binary rounding; for example
     * 0.1 + 0.2 gives 0.30000000000000004. Nothing here links deduceAmount, orderAmount and
     * realPaymentAmount or checks that they add up.
     */
    private double deduceAmount;
    private double deduceDegree;
    private double orderAmount;
    private double realPaymentAmount;
    private String relatedOrder;
    private int unit;
    private long useTime;

    public double getDeduceAmount() {
        return deduceAmount;
    }

    public void setDeduceAmount(double deduceAmount) {
        this.deduceAmount = deduceAmount;
    }

    public double getDeduceDegree() {
        return deduceDegree;
    }

    public void setDeduceDegree(double deduceDegree) {
        this.deduceDegree = deduceDegree;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public double getRealPaymentAmount() {
        return realPaymentAmount;
    }

    public void setRealPaymentAmount(double realPaymentAmount) {
        this.realPaymentAmount = realPaymentAmount;
    }

    public String getRelatedOrder() {
        return relatedOrder;
    }

    public void setRelatedOrder(String relatedOrder) {
        this.relatedOrder = relatedOrder;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public long getUseTime() {
        return useTime;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }
}
