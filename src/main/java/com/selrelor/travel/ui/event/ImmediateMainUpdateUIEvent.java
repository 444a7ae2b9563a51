/*
 * Main-screen UI-update event: mUpdateCode names the update, mBundle carries extra data, and
 * mIsGetNetPoint flags fetching net-point data.
 */
package com.selrelor.travel.ui.event;

import android.os.Bundle;

public class ImmediateMainUpdateUIEvent {
    public static String LOCATION_BTN_CLICK = "location_btn_click";
    public static String NET_POINT_MAKER_CLICK = "net_point_maker_click";
    public static String MAP_CLICK = "map_click";
    public static String AUTO_UPADTE_NET_POINT = "";
    /**
     * Holds the same string as the key in ImmediateReturnCarNetPointUpdateUIEvent, so both events
     * use one bundle key string.
     */
    public static String DATA_EXTEND_KEY = "ImmediateReturnCarNetPointUpdateUIEvent_bundle_data_extend_key";
    public Bundle mBundle;
    public String mUpdateCode; // 更新UI代号
    public String mIsGetNetPoint; // 是否获取网点信息1为获取网点
}
