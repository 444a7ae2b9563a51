/*
 * Gives every callback of the map SDK's route-planning listener an empty body, so a subclass
 * overrides only the result types it cares about and the other results are ignored. Because the
 * class is abstract, it has to be subclassed, often as an anonymous class, before it can be handed
 * to a route search.
 */
package com.selrelor.netcar.util.overlayUtil;

import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

/**
 * 路线规划结果监听的空实现，使用者只覆写关心的回调
 */
public abstract class OnGetRoutePlanResultListenerImp implements OnGetRoutePlanResultListener {

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
    }

    /**
     * Driving results also go nowhere unless a subclass overrides this, so forgetting the override
     * means the search appears to return nothing.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult result) {
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
    }
}
