package com.selrelor.evcos.pojo;

import java.io.Serializable;

/**
 * 功能: 开始充电的Bean
 */
public class StartChargingInfo implements Serializable {
    public String stationId;
    public String stationName;
    public String stationAddress;

    public String evcosType;//0  全部，  1  直流，2 交流
    /**
     * The fees are strings, so parse them before doing arithmetic.
     */
    public String electrivityFee;//当前时段电费
    public String serviceFee;//当前时段服务费
    public String connectorId;//充电口编号
    public int chargeRate;//充电百分比
    /**
     * Only 0 and 1 are listed; the int default 0 reads as not charging.
     */
    public int chargeStatus;//0   未充电  1 充电中
    public String discountType;//折扣号
    /**
     * Epoch timestamp; a value of 0 means it was never set.
     */
    public long startTime;//开始充电时间戳
    public double totalMoney;//已充值金额
    public double totalPower;//已充电量
    public String equipmentCode;
    public String totalFee;//结算用
    public String orderNo;
    public String serviceTel;
    /**
     * A string flag, "0" or "1", tied to the orderNo that was sent.
     */
    public String resultChargingOrderStatus;//0  没有订单被停止，  1 穿过来的orderNo有订单被停止
    public String stopReasonStr;//停止原因
}
