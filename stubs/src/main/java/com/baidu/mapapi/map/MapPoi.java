/*
 * Stand-in for the Baidu Map SDK's MapPoi (com.baidu.mapapi.map): a place label tapped on the
 * map. No place labels are shown here, so none is ever handed out.
 */
package com.baidu.mapapi.map;

public final class MapPoi {

    private MapPoi() {
    }
}
