/*
 * Pairs an equipment code with its status, both kept as text.
 */
package com.selrelor.evcos.pojo;

public class ChargeGunStatus {
    public String equipmentCode;
    public String equipmentStatus;
}
