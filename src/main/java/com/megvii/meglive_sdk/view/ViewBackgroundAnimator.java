/*
 * Stops a view's background animation and shows a fixed closed-mouth drawable in its place. The
 * work runs on the UI thread of the context, so the context must be an Activity or the cast fails.
 * The drawable is looked up once and then reused.
 */
package com.megvii.meglive_sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.megvii.meglive_sdk.R;

public final class ViewBackgroundAnimator {
    AnimationDrawable animationDrawable = null;
    public Context context = null;
    /**
     * Cached closed-mouth drawable, filled in on the first reset and reused by later ones.
     */
    Drawable backgroundDrawable = null;
    View view;

    public ViewBackgroundAnimator(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    /** Stops any running animation and shows the closed-mouth drawable on the view, if it is visible. */
    public final void resetBackground() {
        ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (ViewBackgroundAnimator.this.animationDrawable != null) {
                    ViewBackgroundAnimator.this.animationDrawable.stop();
                }
                // The string resource key_mouth_close holds a name that ResourceLookup turns into
                // a drawable id, which is then loaded.
                if (ViewBackgroundAnimator.this.backgroundDrawable == null) {
                    int drawableId = ResourceLookup.getInstance(ViewBackgroundAnimator.this.context).getDrawableId(ViewBackgroundAnimator.this.context.getResources().getString(R.string.key_mouth_close));
                    ViewBackgroundAnimator.this.backgroundDrawable = ViewBackgroundAnimator.this.context.getResources().getDrawable(drawableId);
                }
                // A hidden or gone view keeps its current background, though the animation is
                // still stopped.
                if (ViewBackgroundAnimator.this.view.getVisibility() == View.VISIBLE) {
                    ViewBackgroundAnimator.this.view.setBackgroundDrawable(ViewBackgroundAnimator.this.backgroundDrawable);
                }
            }
        });
    }
}
