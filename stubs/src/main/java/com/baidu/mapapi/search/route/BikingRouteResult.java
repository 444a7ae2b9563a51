/*
 * Stand-in for the Baidu search SDK's BikingRouteResult (com.baidu.mapapi.search.route): named by the
 * listener; the stand-in plans no such routes.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
