/*
 * Pairs an int type with a ViewLocationInfo, both set by the constructor and replaceable through
 * the setters. The five EVCOS_ constants, numbered 1 to 5, are the named type codes, though
 * neither the constructor nor setType checks that a value is one of them.
 */
package com.selrelor.evcos.pojo.event;

import com.selrelor.evcos.pojo.ViewLocationInfo;

public class EvcosGuideLocationEvent {

    public static final int EVCOS_CHARGE = 1;

    public static final int EVCOS_PATH_PLAN = 2;

    public static final int EVCOS_SEARCH = 3;

    public static final int EVCOS_STATION_LIST = 4;

    public static final int EVCOS_FILTER = 5;

    private int type;

    private ViewLocationInfo locationInfo;

    /**
     * info is stored as given, so null is accepted and getLocationInfo then returns null.
     */
    public EvcosGuideLocationEvent(int type, ViewLocationInfo info) {
        this.type = type;
        this.locationInfo = info;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ViewLocationInfo getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(ViewLocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }
}
