/*
 * Public-field holder with amount and duration as strings and fee details as a raw Gson
 * JsonObject.
 */
package com.selrelor.dayango.pojo;

import com.google.gson.JsonObject;

public class RetOrderInfo {

    public String totalAmount;//总金额

    public String orderDuration;//用车时长

    public JsonObject feeDetails; //费用明细
}
