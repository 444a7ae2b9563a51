/*
 * Serializable holder for an order number, connector id, service phone and int prepay code.
 */
package com.selrelor.evcos.pojo;

import java.io.Serializable;

public class ChargingStartInfo implements Serializable {

    public String orderNo;
    public String connectorId;
    public String serviceTel;
    public int prePaypmentCode;
}
