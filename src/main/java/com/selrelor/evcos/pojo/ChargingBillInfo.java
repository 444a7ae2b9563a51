/*
 * Carries one charging order's bill: ids, pay status, money totals as doubles, original
 * time-of-use prices and the authorization amount as BigDecimal, fee breakdown and an optional
 * bound coupon. The nested coupon class is Serializable as well, so the whole bill can be stored
 * or passed in one piece.
 */
package com.selrelor.evcos.pojo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ChargingBillInfo implements Serializable {

    public String              stationId;
    public String              orderNo;
    public String              equipmentCode;
    public int                 payStatus;
    public double              balance;
    public boolean accountPay;//判断是否选择APP账户支付
    public double              totalMoney;
    public double              payMoney;

    //封装分时价格
    public BigDecimal originElectricFee;
    public BigDecimal originServiceFee;

    //预付款
    public double paymentAdvance;
    //抵扣款
    public double deductAdvance;
    //退还款
    public double refundAdvanceMoney;

    //    省市编码
    public String provinceCode;
    public String cityCode;

    public String stationName;
    public int    chargeRate;
    public long   duration;
    public double electricFee;
    public double electricCount;
    public double serviceFee;
    public String serviceTel;
    public int    getChargingBillStatus;
    public String stopReason;
    public String evcosType;//车桩类型
    public String identCode;//优惠券类型
    public String couponId;//绑定的优惠券id
    public String delayFee;//延时费

    //授权报文返回金额
    public BigDecimal authorizationMoney;
    public int authorizationStatus;

    public String discountType;//折扣类型

    public double discountMoney;//折扣金额

    //绑定的优惠券消息
    public BindCoponInfo couponMsg;

    /**
     * Prints only ids, status, balance, accountPay, totals and fee fields; payMoney, the advance
     * amounts, BigDecimal values, coupon data and province and city codes are left out, so the
     * output cannot confirm those.
     */
    @Override
    public String toString() {
        return "ChargingBillInfo{" +
                "stationId='" + stationId + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", equipmentCode='" + equipmentCode + '\'' +
                ", payStatus=" + payStatus +
                ", balance=" + balance +
                ", accountPay=" + accountPay +
                ", totalMoney=" + totalMoney +
                ", stationName='" + stationName + '\'' +
                ", chargeRate=" + chargeRate +
                ", duration=" + duration +
                ", electricFee=" + electricFee +
                ", electricCount=" + electricCount +
                ", serviceFee=" + serviceFee +
                ", serviceTel='" + serviceTel + '\'' +
                '}';
    }

    /**
     * Coupon bound to the bill; ChargingRecord reuses this same type for its couponMsg. Amounts
     * are doubles and type codes are ints, stored as received.
     */
    public static class BindCoponInfo implements Serializable {

        public String type;
        public int benefitScope;
        public String name;
        public double discountAmount;
        public String description;
        public String couponId;
        public double amount;
        public int couponType;
        public String limitAmountToast;
        public int freeFlag;
        public String batchNum;
        public double couponAmount;
    }
}
