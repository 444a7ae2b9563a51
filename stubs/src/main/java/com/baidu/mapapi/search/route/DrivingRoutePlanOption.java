/*
 * Stand-in for the Baidu search SDK's DrivingRoutePlanOption (com.baidu.mapapi.search.route).
 * The policies are kept; the stand-in's route is the same for all of them.
 */
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {

    public enum DrivingPolicy {
        ECAR_DIS_FIRST
    }

    public enum DrivingTrafficPolicy {
        ROUTE_PATH,
        ROUTE_PATH_AND_TRAFFIC
    }

    PlanNode mFrom;
    PlanNode mTo;
    DrivingPolicy mPolicy;
    DrivingTrafficPolicy mTrafficPolicy;

    public DrivingRoutePlanOption from(PlanNode from) {
        mFrom = from;
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode to) {
        mTo = to;
        return this;
    }

    public DrivingRoutePlanOption policy(DrivingPolicy policy) {
        mPolicy = policy;
        return this;
    }

    public DrivingRoutePlanOption trafficPolicy(DrivingTrafficPolicy trafficPolicy) {
        mTrafficPolicy = trafficPolicy;
        return this;
    }
}
