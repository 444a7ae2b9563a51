/*
 * Shared constants: map zoom levels for province and city display, an id for stations that are not
 * open, and discount and payment type codes compared as strings.
 */
package com.selrelor.evcos.util;

public class ChargeConstant {

    public static final float MAP_DISPLAY_PROVINECE_LEVEL = 7;
    public static final float MAP_DISPLAY_CITY_LEVEL = 12;
    public static final String STATION_NOT_OPEN_ID = "notOpenStation";

    public static final String CHARGE_DISCOUNT_TYPE_0 = "0";
    public static final String CHARGE_DISCOUNT_TYPE_COCO = "9911199111";
    public static final String CHARGE_FREE_CARD_TYPE = "3"; // 卡支付充电,不显示金额
}
