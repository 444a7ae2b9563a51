/*
 * Snapshot of an order in progress: station, start time, money, and present voltage, current and
 * SOC as floats while money and totalPower are doubles.
 */
package com.selrelor.evcos.pojo;

public class ChargingQueryInfo {
    public String stationId;
    public String stationName;
    public long startTime;
    public double totalMoney;
    public String isHaveDelayFee;//是否有延时费
    public String identCode;//优惠券类型
    public String orderNo;//订单编号
    public int chargeStatus;
    public float presentVoltage;
    public float presentCurrent;
    public double totalPower;
    public float presentSoc;
    public double paymentAdvance;//预付款总金额
    public int chargeRate;//功率
    public String connectorId;//枪号

    public String discountType;
}
