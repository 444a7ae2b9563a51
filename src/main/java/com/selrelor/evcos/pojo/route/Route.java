/*
 * Serializable route with totals for distance, duration and traffic, plus its steps.
 */
package com.selrelor.evcos.pojo.route;

import java.io.Serializable;
import java.util.List;

public class Route implements Serializable {

    public long distance; // 路线距离
    public long duration; // 路线时间
    public int traffic_condition; // 路线路况状态
    public List<Step> steps; // 路线路段的集合
}
