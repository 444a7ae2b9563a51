/*
 * Flips between two views with a card-turn animation around the Y axis. The visibility of
 * mFrontView alone decides the direction. If it is VISIBLE, the front turns out and the back turns
 * in; otherwise the reverse happens. Each toggle runs two half-length animations in sequence and
 * swaps visibility between them.
 */
package com.selrelor.travel.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;

import ezy.ui.layout.LoadingLayout;

/**
 * 正反面切换: flips the home card between its front (the booked travel form in the LoadingLayout)
 * and its back (the instant rental panel over the map). The side turned away is hidden.
 */
public class FrontAndBackView {

    private final FragmentActivity mActivity;
    private final RelativeLayout mBackView;
    private final LoadingLayout mFrontView;
    /**
     * Total flip time in ms, split evenly between the turn-out and turn-in halves. For example,
     * 300 gives 150 each, and integer division makes 301 give 150 as well.
     */
    private int mDuration = 300;

    public FrontAndBackView(FragmentActivity activity, RelativeLayout backView, LoadingLayout frontView) {
        mActivity = activity;
        mBackView = backView;
        mFrontView = frontView;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void toggle() {
        // No animation is started when the activity is missing or finishing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        final boolean showBack = mFrontView.getVisibility() == View.VISIBLE;
        final View out = showBack ? mFrontView : mBackView;
        final View in = showBack ? mBackView : mFrontView;
        ObjectAnimator turnOut = ObjectAnimator.ofFloat(out, "rotationY", 0f, 90f).setDuration(mDuration / 2);
        turnOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting rotation keeps the hidden view from staying edge-on at 90 degrees if
                // it is later shown without this animation.
                out.setRotationY(0f);
                out.setVisibility(View.GONE);
                in.setVisibility(View.VISIBLE);
                // The incoming view starts edge-on at -90 and turns to 0, so the turn continues in
                // the same direction as the outgoing half.
                ObjectAnimator.ofFloat(in, "rotationY", -90f, 0f).setDuration(mDuration / 2).start();
            }
        });
        turnOut.start();
    }
}
