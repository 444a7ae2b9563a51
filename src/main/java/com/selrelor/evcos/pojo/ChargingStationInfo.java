/*
 * Serializable pre-charge details for one connector: fees as strings in original and discounted
 * forms, balance and chargeable amounts as doubles, plus port and operator lists.
 */
package com.selrelor.evcos.pojo;

import java.io.Serializable;
import java.util.List;

public class ChargingStationInfo implements Serializable {

    public String connectorId;
    public String equipmentCode;
    public String orderNo;
    public String evcosType;//车桩类型
    public String discountType;//优惠券类型
    public int chargeRate;
    public String parkFree;
    public String serviceFee;
    public String originServiceFee;
    /**
     * electrivityFee and electricityFee are two distinct fields; a value written to one is not
     * seen when reading the other.
     */
    public String electrivityFee;
    public String originTotalFee;//这里是原始总的费用
    public String totalFee;//这里是折扣后的价
    public String originElectricityFee;
    public String electricityFee;
    public double balance;
    public String businessHours;
    public int satisfy;
    public int notSatisfy;
    public String stationName;
    public String stationAddress;

    public double chargeableCount;//可充电额度
    public double chargeableTime;//可充电时长

    public List<ChargePort> multiChargePort;//多枪头

    public int operatorNum;

    public List<Operator> operatorList;

    /**
     * Serializable like its outer class, so operatorList entries serialize along with it.
     */
    public static class Operator implements Serializable{
        public String equipmentId;
        public String connectorId; //枪 Id
        public String evcosName;
        public String evcosType;
        public String operatorId;

        public String stationId;
    }
}
