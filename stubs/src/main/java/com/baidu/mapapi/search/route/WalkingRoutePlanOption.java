/*
 * Stand-in for the Baidu search SDK's WalkingRoutePlanOption (com.baidu.mapapi.search.route).
 */
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption {

    PlanNode mFrom;
    PlanNode mTo;

    public WalkingRoutePlanOption from(PlanNode from) {
        mFrom = from;
        return this;
    }

    public WalkingRoutePlanOption to(PlanNode to) {
        mTo = to;
        return this;
    }
}
