/*
 * Asks Baidu's route-plan search for a walking route between two coordinates and draws the result
 * on the map as an overlay when exactly one route comes back. The constructor registers this
 * object as the search's result listener, so startRoute only sends the request and
 * onGetWalkingRouteResult does the drawing. The map size set through setMapWidthHeight is passed
 * to each new overlay, and the previous overlay is removed before a new one is added. Results for
 * other travel modes are ignored.
 */
package com.selrelor.evcos.maproute;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.selrelor.dayango.util.ToastUtil;

public class EvcosRouteManage implements OnGetRoutePlanResultListener {

    /**
     * Map view size in pixels. It stays 0 until setMapWidthHeight is called and only reaches
     * overlays created after that call.
     */
    private int mMapWidth;
    private int mMapHeight;

    public void setMapWidthHeight(int width, int height) {
        mMapWidth = width;
        mMapHeight = height;
    }

    /**
     * The overlay now on the map, or null when none is drawn.
     */
    private WalkingRouteOverlay mRouteOverlay;
    private Context mContext;
    private BaiduMap mBaidumap = null;

    // 搜索相关
    private RoutePlanSearch mSearch = null;

    public EvcosRouteManage(BaiduMap baiduMap, Context context) {
        mContext = context;
        mBaidumap = baiduMap;

        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
    }

    public void startRoute(LatLng start, LatLng end) {
        // Null endpoints send no request, so no result callback follows and the current overlay
        // stays.
        if (start == null || end == null) return;

        PlanNode stNode = PlanNode.withLocation(start);
        PlanNode enNode = PlanNode.withLocation(end);

        mSearch.walkingSearch(new WalkingRoutePlanOption()
                .from(stNode)
                .to(enNode));
    }

    /**
     * For the owning screen's onDestroy: releases the search and its reference to this listener.
     */
    public void destroy() {
        mSearch.destroy();
    }

    public void clearRouteOverlay() {
        if (mRouteOverlay != null) {
            mRouteOverlay.removeFromMap();
            mRouteOverlay = null;
        }
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // A null result or any error code shows a toast and leaves the current overlay in place.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtil.showToast("抱歉，未找到结果");
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Only a single route is drawn; zero or several route lines leave the map unchanged
            // and show no toast.
            if (result.getRouteLines().size() == 1) {
                RouteLine<WalkingRouteLine.WalkingStep> line = (RouteLine) result.getRouteLines().get(0);
                clearRouteOverlay();
                WalkingRouteOverlay overlay = new EvcosWalkingRouteOverlay(mBaidumap);
                overlay.setMapWidthHeight(mMapWidth, mMapHeight);
                // The overlay becomes the map's marker click listener, which replaces any listener
                // set earlier.
                mBaidumap.setOnMarkerClickListener(overlay);
                try {
                    // The field is assigned before setData and addToMap. If either of them throws,
                    // the exception is only printed and this overlay is still the one
                    // clearRouteOverlay removes next.
                    mRouteOverlay = overlay;
                    overlay.setData(result.getRouteLines().get(0));
                    overlay.addToMap();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
    }
}
