/*
 * Stand-in for the Baidu Map SDK's Circle (com.baidu.mapapi.map): a filled circle of a radius
 * in metres.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Circle extends Overlay {

    LatLng mCenter;
    int mRadius;
    int mFillColor;
    Stroke mStroke;
}
