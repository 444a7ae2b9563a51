/*
 * Describes one travel order as public fields with no accessors: ids and codes, branch text,
 * times, status and several money values, nearly all kept as Strings, plus an int orderType and a
 * long currentTime. It is Serializable, so an instance can be passed whole where Java
 * serialization is used.
 */
package com.selrelor.travel.model;

import java.io.Serializable;

public class TravelOrder implements Serializable {

    public String id;

    /**
     * 出门店
     */
    public String pickBranch;

    public String overTimeFee;

    /**
     * 信息
     */
    public String vehicleInfo;

    /**
     * 订单金额
     */
    public String totalAmount;

    /**
     * 订单编号
     */
    public String code;
    /**
     * 动态还车时间
     */
    public String returnTime;
    /**
     * 实际支付赠送金额
     */
    public String actualAmount;
    /**
     * 超时次数
     */
    public String overTimes;

    /**
     * 站点备注
     */
    public String branchPithy;
    /**
     *0已作废1待审核2进行中3待评价4已完成5未发车超取消6未到店超取消
     */
    public String status;
    /**
     * 归还门店
     */
    public String returnBranch;

    /**
     * 出门时间
     */
    public String pickTime;

    /**
     * 超时费用
     */
    public String overStopFee;

    /**
     * 总费用（待支付）
     */
    public String waitAmount;



    /**
     *1渝快租 2渝分享
     */
    public int orderType;

    /**
     * The only long field; times such as returnTime and pickTime are Strings and must be parsed
     * before comparing with it.
     */
    public long currentTime;

    public String planReturnTime  ;
    public String planPickTime  ;
    /**
     * An inner, not static, class, so each instance needs an enclosing TravelOrder, and
     * serializing it also serializes that order. The field branchPithy is a String, not this type.
     */
    public class BranchPithy implements Serializable{

        public String toCityName;
        public String fromCityCode ;
        public String fromAddress ;
        public String fromCityName ;
        public String toCityCode ;
        public String toName ;
        public String toAddress ;
        public String fromName ;

    }
    /**
     * 订单最后更新的还车时间
     */
    public String updatedReturnTime;
    /**
     * 下单时间
     */
    public String orderTime;
}
