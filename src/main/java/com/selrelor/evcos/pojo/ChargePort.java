/*
 * Serializable port record of id, image and name strings, usable inside
 * ChargingStationInfo.multiChargePort.
 */
package com.selrelor.evcos.pojo;

import java.io.Serializable;

public class ChargePort implements Serializable {

    public String portId;
    public String portImage;
    public String portName;
}
