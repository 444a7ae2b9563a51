/*
 * Stand-in for the Baidu search SDK's RoutePlanSearch (com.baidu.mapapi.search.route), whose
 * routing service can't be had here. It answers from the points in the request: one route line
 * straight from start to end, as long as the great-circle distance between them and timed at
 * 30 km/h; a request without both points finds nothing. The answer is posted to the main looper, as the SDK
 * delivers it.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Arrays;
import java.util.Collections;

public class RoutePlanSearch {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener mListener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        mListener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        DrivingRouteResult result = new DrivingRouteResult();
        DrivingRouteLine line = new DrivingRouteLine();
        if (plan(result, line, new DrivingRouteLine.DrivingStep(), option.mFrom, option.mTo)) {
            result.mLines.add(line);
        }
        deliver(() -> mListener.onGetDrivingRouteResult(result));
        return true;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        WalkingRouteResult result = new WalkingRouteResult();
        WalkingRouteLine line = new WalkingRouteLine();
        if (plan(result, line, new WalkingRouteLine.WalkingStep(), option.mFrom, option.mTo)) {
            result.mLines.add(line);
        }
        deliver(() -> mListener.onGetWalkingRouteResult(result));
        return true;
    }

    public void destroy() {
        mListener = null;
    }

    private <T extends RouteStep> boolean plan(SearchResult result, RouteLine<T> line, T step, PlanNode from, PlanNode to) {
        LatLng start = from == null ? null : from.mLocation;
        LatLng end = to == null ? null : to.mLocation;
        if (start == null || end == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return false;
        }
        // The distance is straight-line metres and the time assumes 30 km/h, so 1000 m gives 120
        // s. The SDK gets both values from its routing service for the roads taken.
        int distance = (int) Math.round(DistanceUtil.getDistance(start, end));
        step.setWayPoints(Arrays.asList(start, end));
        line.setStarting(new RouteNode(start));
        line.setTerminal(new RouteNode(end));
        line.setSteps(Collections.singletonList(step));
        line.setDistance(distance);
        // 30 km/h through town
        line.setDuration(distance * 3600 / 30000);
        return true;
    }

    private void deliver(Runnable callback) {
        mHandler.post(() -> {
            if (mListener != null) {
                callback.run();
            }
        });
    }
}
