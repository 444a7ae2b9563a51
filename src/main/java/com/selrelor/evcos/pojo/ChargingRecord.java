/*
 * Serializable record of one charging order, with times as longs, amounts spread across float,
 * String and BigDecimal, and the coupon held as ChargingBillInfo.BindCoponInfo.
 */
package com.selrelor.evcos.pojo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ChargingRecord implements Serializable {

    public String stationId;
    public String stationName;
    public String operatorType;
    public String operatorName;
    public int stationOnLine;
    public String equipmentId;
    public int payStatus;//支付状态
    public int chargeStatus;  // 启动状态
    public int chargeRate; //功率
    public String orderNo;
    public long startTime;
    public long endTime;
    public double deductAdvance;//抵扣款
    public double refundAdvanceMoney;//退还款
    public long createTime;
    public float electricAmount; //电费
    public float serviceAmount; //服务费
    public long duration; //充电时长
    public String discountType;
    public String paymentChannel;
    /**
     * paymentMoney and discountMoney are Strings, unlike the float totalAmount, so summing them
     * needs parsing first.
     */
    public String paymentMoney;
    public float totalPower;

    public int   chargeOrderStatus;
    public float totalAmount;
    public String discountMoney;
    public ChargingBillInfo.BindCoponInfo couponMsg;
    public String stopReason;
    public BigDecimal originElectricAmount;
    public BigDecimal originServiceAmount;
    public BigDecimal delayAmount;
}
