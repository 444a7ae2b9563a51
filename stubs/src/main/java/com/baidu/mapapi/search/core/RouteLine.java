/*
 * Stand-in for the Baidu search SDK's RouteLine (com.baidu.mapapi.search.core): a planned route,
 * its ends, steps, length in metres and duration in seconds.
 */
package com.baidu.mapapi.search.core;

import java.util.List;

public class RouteLine<T extends RouteStep> {

    private RouteNode mStarting;
    private RouteNode mTerminal;
    private List<T> mSteps;
    private int mDistance;
    private int mDuration;

    public RouteNode getStarting() {
        return mStarting;
    }

    public void setStarting(RouteNode starting) {
        mStarting = starting;
    }

    public RouteNode getTerminal() {
        return mTerminal;
    }

    public void setTerminal(RouteNode terminal) {
        mTerminal = terminal;
    }

    public List<T> getAllStep() {
        return mSteps;
    }

    public void setSteps(List<T> steps) {
        mSteps = steps;
    }

    public int getDistance() {
        return mDistance;
    }

    public void setDistance(int distance) {
        mDistance = distance;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }
}
