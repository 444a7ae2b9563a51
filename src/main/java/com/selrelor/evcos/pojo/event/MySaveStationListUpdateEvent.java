/*
 * Holds one ChargerStationDetail in a public field, with no logic.
 */
package com.selrelor.evcos.pojo.event;

import com.selrelor.evcos.pojo.ChargerStationDetail;

public class MySaveStationListUpdateEvent {

    public ChargerStationDetail mChargeStationDetail;
}
