/*
 * Serializable holder for a list of routes plus the requested origin and destination.
 */
package com.selrelor.evcos.pojo.route;

import com.selrelor.evcos.pojo.Location;

import java.io.Serializable;
import java.util.List;

public class RouteResult implements Serializable {

    public List<Route> routes;
    public Location origin;      //请求出发点
    public Location destination; //请求末端点
}
