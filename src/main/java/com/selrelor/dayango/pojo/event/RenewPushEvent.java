/*
 * Holds a renewal-related push as a type string and its message text; both stay null until set.
 */
package com.selrelor.dayango.pojo.event;

/**
 * 续租相关推送
 */
public class RenewPushEvent {

    private String pushType;
    private String message;

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
