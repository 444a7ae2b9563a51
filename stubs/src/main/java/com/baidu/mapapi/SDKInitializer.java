/*
 * Stand-in for the Baidu Map SDK's SDKInitializer (com.baidu.mapapi): the map and search
 * services can't be had here, so it only keeps the application context (the map stand-ins read
 * resources and assets through it) and the settings it is given.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context sContext;
    private static CoordType sCoordType = CoordType.BD09LL;
    private static boolean sHttpsEnable;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void setCoordType(CoordType coordType) {
        sCoordType = coordType;
    }

    public static void setHttpsEnable(boolean enable) {
        sHttpsEnable = enable;
    }

    /** The context given to initialize, or null before it. */
    public static Context getContext() {
        return sContext;
    }
}
