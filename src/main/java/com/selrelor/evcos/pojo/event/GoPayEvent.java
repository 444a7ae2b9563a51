/*
 * Carries one public int payment method code, mPayMethod, unchecked.
 */
package com.selrelor.evcos.pojo.event;

public class GoPayEvent {

    public int mPayMethod;
}
