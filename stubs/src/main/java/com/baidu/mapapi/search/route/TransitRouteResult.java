/*
 * Stand-in for the Baidu search SDK's TransitRouteResult (com.baidu.mapapi.search.route): named by the
 * listener; the stand-in plans no such routes.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
