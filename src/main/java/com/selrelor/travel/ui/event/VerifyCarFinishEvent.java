/*
 * Empty event class; posting it is the signal.
 */
package com.selrelor.travel.ui.event;

public class VerifyCarFinishEvent {

}
