/*
 * Holds one public flag, isSendEvent, which starts true until a caller clears it.
 */
package com.selrelor.dayango.pojo.event;

public class HttpGetUserInfoEvent {
    public boolean isSendEvent = true;
}
