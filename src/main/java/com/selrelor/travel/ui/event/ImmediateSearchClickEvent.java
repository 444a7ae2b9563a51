/*
 * Event with no payload that signals a click on search.
 */
package com.selrelor.travel.ui.event;

public class ImmediateSearchClickEvent {

    public ImmediateSearchClickEvent() {
    }
}
