/*
 * Immutable in-page event: the constructor fixes tag and message, and getters expose the tag and
 * carPosition, which stays at the int default 0 here.
 */
package com.selrelor.share.model.pojo;

/**
 * 分时租车页面内的事件：tag 区分事件（ShareConstants.EVENT_TAG_*），message 为说明
 */
public class MessageEvent {

    private String tag;
    private String message;
    private int carPosition;

    public MessageEvent(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    public String getTag() {
        return tag;
    }

    public int getCarPosition() {
        return carPosition;
    }
}
