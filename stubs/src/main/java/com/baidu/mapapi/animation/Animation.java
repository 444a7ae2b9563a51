/*
 * Stand-in for the Baidu Map SDK's marker Animation (com.baidu.mapapi.animation): its settings
 * are kept; with no renderer here there are no frames to run.
 */
package com.baidu.mapapi.animation;

import android.view.animation.Interpolator;

public abstract class Animation {

    public enum RepeatMode {
        RESTART,
        REVERSE
    }

    long mDuration;
    int mRepeatCount;
    RepeatMode mRepeatMode = RepeatMode.RESTART;
    Interpolator mInterpolator;

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setRepeatCount(int repeatCount) {
        mRepeatCount = repeatCount;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        mRepeatMode = repeatMode;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }
}
