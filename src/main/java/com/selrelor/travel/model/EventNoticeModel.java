/*
 * Holds one page of activity notices as the list of ad entries in rows.
 */
package com.selrelor.travel.model;

import com.selrelor.dayango.pojo.AdInfo;
import java.util.List;

/**
 * 活动通知分页数据：当前页的活动 rows
 */
public class EventNoticeModel {

    private List<AdInfo> rows;

    public List<AdInfo> getRows() {
        return rows;
    }
}
