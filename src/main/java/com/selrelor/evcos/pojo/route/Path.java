/*
 * Serializable envelope holding a status, a message and a RouteResult.
 */
package com.selrelor.evcos.pojo.route;

import java.io.Serializable;

public class Path implements Serializable {

    public int status;
    public String message;
    public RouteResult result;

}
