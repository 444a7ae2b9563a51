/*
 * Stand-in for CookieBar (org.aviran.cookiebar, jcenter only): shows a custom view at the top or
 * bottom of an Activity's window for a time, dismissed automatically and/or by a sideways swipe.
 * Only the members the project calls.
 */
package org.aviran.cookiebar;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CookieBar {

    public interface CustomViewInitializer {
        void initView(View view);
    }

    private final Activity activity;
    private final Params params;
    private View cookieView;

    private CookieBar(Activity activity, Params params) {
        this.activity = activity;
        this.params = params;
    }

    public static Builder build(Activity activity) {
        return new Builder(activity);
    }

    private void show() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View view = LayoutInflater.from(activity).inflate(params.layoutId, decor, false);
        if (params.initializer != null) {
            params.initializer.initView(view);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                params.position == Gravity.BOTTOM ? Gravity.BOTTOM : Gravity.TOP);
        // In this stub the view is added at once and dismiss removes it at once, with no slide
        // animation; the CookieBar library animates the cookie in and out.
        decor.addView(view, lp);
        cookieView = view;
        if (params.swipeToDismiss) {
            view.setOnTouchListener(new SwipeListener());
        }
        if (params.autoDismiss) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, params.duration);
        }
    }

    public void dismiss() {
        View view = cookieView;
        cookieView = null;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Follows a sideways drag; past a third of the width the cookie goes, else it springs back. */
    private class SwipeListener implements View.OnTouchListener {
        private float downX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    v.setTranslationX(event.getRawX() - downX);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    float dx = event.getRawX() - downX;
                    if (Math.abs(dx) > v.getWidth() / 3f) {
                        dismiss();
                    } else {
                        v.setTranslationX(0);
                        if (Math.abs(dx) < 10) {
                            v.performClick();
                        }
                    }
                    return true;
                default:
                    return false;
            }
        }
    }

    private static class Params {
        int layoutId;
        CustomViewInitializer initializer;
        long duration = 2000;
        int position = Gravity.TOP;
        boolean autoDismiss = true;
        boolean swipeToDismiss = true;
    }

    public static class Builder {
        private final Activity activity;
        private final Params params = new Params();

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setCustomView(@LayoutRes int layoutId) {
            params.layoutId = layoutId;
            return this;
        }

        public Builder setCustomViewInitializer(CustomViewInitializer initializer) {
            params.initializer = initializer;
            return this;
        }

        public Builder setDuration(long duration) {
            params.duration = duration;
            return this;
        }

        /** Gravity.TOP or Gravity.BOTTOM. */
        public Builder setCookiePosition(int position) {
            params.position = position;
            return this;
        }

        public Builder setEnableAutoDismiss(boolean enable) {
            params.autoDismiss = enable;
            return this;
        }

        public Builder setSwipeToDismiss(boolean enable) {
            params.swipeToDismiss = enable;
            return this;
        }

        public CookieBar show() {
            CookieBar cookieBar = new CookieBar(activity, params);
            cookieBar.show();
            return cookieBar;
        }
    }
}
