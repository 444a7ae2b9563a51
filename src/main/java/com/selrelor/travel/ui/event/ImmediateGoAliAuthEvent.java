/*
 * Event with no payload; posting it is the whole signal.
 */
package com.selrelor.travel.ui.event;

public class ImmediateGoAliAuthEvent {

    public ImmediateGoAliAuthEvent() {
        super();
    }
}
