/*
 * Holds one Baidu map MapStatus in a public field, nothing else.
 */
package com.selrelor.evcos.pojo.event;

import com.baidu.mapapi.map.MapStatus;

public class OnMapStatusChangeFinishEvent {

    public MapStatus mapStatus;
}
