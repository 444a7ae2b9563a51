/*
 * Pairs an event code with a Bundle. The four SELECT_ strings are the codes and DATA_EXTEND_KEY is
 * the Bundle key, all static and non-final.
 */
package com.selrelor.evcos.pojo.event;

import android.os.Bundle;

public class RouteSelectUIEvent {

    public static String SELECT_START = "select_start";

    public static String SELECT_END = "select_end";

    public static String SELECT_CANCEL = "select_cancel";

    public static String SELECT_POINT = "select_point";

    public static String DATA_EXTEND_KEY = "RouteSelectUIEvent_bundle_data_extend_key";

    public String mEventCode;

    public Bundle mBundle;
}
