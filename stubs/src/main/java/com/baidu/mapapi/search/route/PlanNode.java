/*
 * Stand-in for the Baidu search SDK's PlanNode (com.baidu.mapapi.search.route): a route's start
 * or end point.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {

    final LatLng mLocation;

    private PlanNode(LatLng location) {
        mLocation = location;
    }

    public static PlanNode withLocation(LatLng location) {
        return new PlanNode(location);
    }
}
