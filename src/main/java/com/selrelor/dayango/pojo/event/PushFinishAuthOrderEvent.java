/*
 * Wraps one package-private boolean behind a getter and setter; the no-argument constructor leaves
 * it false, and the other constructor sets it directly.
 */
package com.selrelor.dayango.pojo.event;

public class PushFinishAuthOrderEvent {
    boolean isSendUpdateEvent;

    public PushFinishAuthOrderEvent() {
    }

    public PushFinishAuthOrderEvent(boolean isSendUpdateEvent) {
        this.isSendUpdateEvent = isSendUpdateEvent;
    }

    public boolean isSendUpdateEvent() {
        return isSendUpdateEvent;
    }

    public void setSendUpdateEvent(boolean sendUpdateEvent) {
        isSendUpdateEvent = sendUpdateEvent;
    }
}
