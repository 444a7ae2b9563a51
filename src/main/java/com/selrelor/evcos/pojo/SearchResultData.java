/*
 * Search result for one keyword, split into matching stations and matching places; either list is
 * null until assigned and may also be empty.
 */
package com.selrelor.evcos.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 功能: 地理位置搜索数据对象类
 */
public class SearchResultData implements Serializable {
    public String keyword;
    public List<SearchStationData> stations;//充电站名称数据集合
    public List<LocationItem> places;//地址数据集合
}
