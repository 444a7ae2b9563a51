/*
 * Pairs an update code with a Bundle, both public. The static strings are the codes and the Bundle
 * key, and they are not final.
 */
package com.selrelor.evcos.pojo.event;

import android.os.Bundle;

public class PageRoutePlanningUpdateUIEvent {

    public static String LOCATION_BTN_CLICK = "location_btn_click";

    public static String STATION_MAKER_CLICK = "station_maker_click";

    public static String MAP_CLICK = "map_click";

    public static String DATA_EXTEND_KEY = "PageRoutePlanningUpdateUIEvent_bundle_data_extend_key";

    public String mUpdateCode;

    public Bundle mBundle;
}
