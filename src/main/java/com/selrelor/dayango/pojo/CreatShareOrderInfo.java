/*
 * Four public string fields with no accessors, defaults or checks.
 */
package com.selrelor.dayango.pojo;

public class CreatShareOrderInfo {

    public String type;
    public String status;
    public String orderType;
    public String orderId;
}
