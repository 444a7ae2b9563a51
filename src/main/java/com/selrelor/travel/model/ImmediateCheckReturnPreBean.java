package com.selrelor.travel.model;

/**
 * 还车网点
 */
public class ImmediateCheckReturnPreBean {

    /**
     * 所属网点名称
     */
    public String branchName;
    /**
     * 所属网点地址
     */
    public String branchAddr;
    /**
     * 免费停车次数
     */
    public int freeCount;
    /**
     * 累计停车费用
     */
    public double fee;
    /**
     * 停车总次数
     */
    public int totalCount;
}
