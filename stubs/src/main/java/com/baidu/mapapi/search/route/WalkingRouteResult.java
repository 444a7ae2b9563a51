/*
 * Stand-in for the Baidu search SDK's WalkingRouteResult (com.baidu.mapapi.search.route).
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteResult extends SearchResult {

    final List<WalkingRouteLine> mLines = new ArrayList<>();

    public List<WalkingRouteLine> getRouteLines() {
        return mLines;
    }
}
