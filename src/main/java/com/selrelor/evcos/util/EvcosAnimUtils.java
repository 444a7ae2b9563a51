/*
 * Slides views vertically by animating translationY. Bottom panels rise from below or sink out of
 * sight. Top bars drop in from above or slide up and hide. Each hide animation ends by setting
 * translationY back to zero, so the view is at its layout position for the next show. The top-bar
 * hide also sets GONE, while the bottom hide leaves visibility to the caller's callback.
 */
package com.selrelor.evcos.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 底部面板和顶部栏的滑入滑出动画
 */
public class EvcosAnimUtils {

    /**
     * Callback run once the bottom hide animation has finished.
     */
    public interface AnomationEnd {
        void onAnimationEnd();
    }

    /**
     * 从下往上滑入: 由下方 height 处移到原位
     */
    public static void showViewAnimVBottom2Top(View view, int height, int duration) {
        // Made visible first so the slide can be seen from its first frame.
        view.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(view, "translationY", height, 0).setDuration(duration).start();
    }

    /**
     * 从上往下滑出: 移下 content 的高度, 结束后回到原位并回调
     */
    public static void hideViewAnimVTop2Bottom(final View view, View content, int duration, final AnomationEnd end) {
        // The slide distance is the content's measured height when content is given, otherwise the
        // view's own; a view not yet measured has height 0 and does not move.
        int height = content != null ? content.getMeasuredHeight() : view.getMeasuredHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, height).setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores the layout position after the slide; the view is still visible here, so
                // hiding it is up to the callback.
                view.setTranslationY(0);
                if (end != null) {
                    end.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    /**
     * 顶部栏向上滑出后隐藏
     */
    public static void hideViewAnimVBotton2Top(final View view, int duration) {
        // Moves up by the bar's own measured height, so it ends just above its layout position.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, -view.getMeasuredHeight()).setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                view.setTranslationY(0);
            }
        });
        animator.start();
    }

    /**
     * 顶部栏从上往下滑入
     */
    public static void showViewAnimVTop2Bottom(View view, int duration) {
        view.setVisibility(View.VISIBLE);
        // Starts one full measured height above the layout position and ends on it.
        ObjectAnimator.ofFloat(view, "translationY", -view.getMeasuredHeight(), 0).setDuration(duration).start();
    }
}
