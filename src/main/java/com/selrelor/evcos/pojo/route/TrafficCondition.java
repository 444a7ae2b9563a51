/*
 * Serializable pair of a point count and a traffic status.
 */
package com.selrelor.evcos.pojo.route;

import java.io.Serializable;

public class TrafficCondition implements Serializable {

    public int geo_cnt; //图形点数
    public int status; //路况状态
}
