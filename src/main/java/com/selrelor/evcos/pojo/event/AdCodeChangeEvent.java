/*
 * Holds one public string, mAdcode, with no behaviour or checks.
 */
package com.selrelor.evcos.pojo.event;

public class AdCodeChangeEvent {

    public String mAdcode;
}
