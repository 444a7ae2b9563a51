/*
 * Outcome of a start-charging request: a numeric code, a status and a message text.
 */
package com.selrelor.evcos.pojo;

/**
 * 功能: 点击充电后是否成功状态和msg
 */
public class UserStartChargingModel {
    public int code;
    public int status;
    public String msg;
}
