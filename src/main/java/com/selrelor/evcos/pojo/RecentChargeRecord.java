/*
 * One recent charge attempt: time-ago text, connector code, boolean status and maximum current.
 */
package com.selrelor.evcos.pojo;

/**
 * 功能: 最近充电详情数据Bean
 */
public class RecentChargeRecord {
    public String timeAgo;
    public String connectorCode;
    public boolean status;
    public float maxCurrent;
}
