package com.selrelor.evcos.pojo.IntentModel;

import java.io.Serializable;

/**
 * 功能: 充电站的Intent类
 */
public class StationIntentData implements Serializable {
    public String stationId;

    //0:全部 1:直流 2:交流
    public String evcosType;
}
