/*
 * Stand-in for the Baidu Map SDK's ScaleAnimation (com.baidu.mapapi.animation): the scales a
 * marker would pass through.
 */
package com.baidu.mapapi.animation;

public class ScaleAnimation extends Animation {

    final float[] mScales;

    public ScaleAnimation(float... scales) {
        mScales = scales.clone();
    }
}
