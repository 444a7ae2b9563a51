/*
 * Return-car net-point UI-update event: mUpdateCode names the update (location button, marker or
 * map click), and mBundle carries extra data.
 */
package com.selrelor.travel.ui.event;

import android.os.Bundle;

public class ImmediateReturnCarNetPointUpdateUIEvent {

    public static String LOCATION_BTN_CLICK = "location_btn_click";
    public static String NET_POINT_MAKER_CLICK = "net_point_maker_click";
    public static String MAP_CLICK = "map_click";
    public static String DATA_EXTEND_KEY = "ImmediateReturnCarNetPointUpdateUIEvent_bundle_data_extend_key";
    public Bundle mBundle;
    public String mUpdateCode; // 更新UI代号
}
