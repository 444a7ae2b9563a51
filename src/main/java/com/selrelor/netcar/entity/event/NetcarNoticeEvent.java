/*
 * Event object carrying a message text and an icon value, both set by the constructor and held in
 * public fields.
 */
package com.selrelor.netcar.entity.event;

public class NetcarNoticeEvent {
    public String msg;
    public Integer icon;

    public NetcarNoticeEvent(String msg, Integer icon) {
        this.msg = msg;
        this.icon = icon;
    }
}
