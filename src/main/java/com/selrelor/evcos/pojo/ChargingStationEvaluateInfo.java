/*
 * One user's evaluation of a station: tag, time, avatar, name and an int isSatisfy code.
 */
package com.selrelor.evcos.pojo;

public class ChargingStationEvaluateInfo {
    public String stationId;
    public String tagCode;
    public String tagName;
    public long createTime;
    public String avatar;
    public int isSatisfy;

    public String userName;
}
