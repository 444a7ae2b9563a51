/*
 * Stand-in for the Baidu search SDK's DrivingRouteResult (com.baidu.mapapi.search.route).
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult {

    final List<DrivingRouteLine> mLines = new ArrayList<>();

    public List<DrivingRouteLine> getRouteLines() {
        return mLines;
    }
}
