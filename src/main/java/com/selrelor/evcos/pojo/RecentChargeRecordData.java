/*
 * Summary of recent charges: the success percent as text, the success count and the individual
 * records.
 */
package com.selrelor.evcos.pojo;

import java.util.List;

/**
 *
 * 功能: 最近充电数据Bean
 */
public class RecentChargeRecordData {
    public String succePercent;
    public int succeCount;
    public List<RecentChargeRecord> recentChargeRecord;
}
