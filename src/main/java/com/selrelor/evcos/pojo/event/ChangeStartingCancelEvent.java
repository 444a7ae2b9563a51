/*
 * Carries a single public int, mStatus, with no defined range.
 */
package com.selrelor.evcos.pojo.event;

public class ChangeStartingCancelEvent {

    public int mStatus;
}
