/*
 * An ImageView shown fitted and centred. On a finger lift it passes the touch position to the
 * listener as fractions of the view size.
 */
package com.selrelor.dayango.ui.view.photoview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 预览大图：居中完整显示，单击回调 OnPhotoTapListener
 */
public class PhotoView extends AppCompatImageView {

    private PhotoViewAttacher.OnPhotoTapListener mListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The size check avoids dividing by zero before layout. A lift at x 540 in a 1080-wide
        // view reports 0.5.
        if (event.getAction() == MotionEvent.ACTION_UP && mListener != null && getWidth() > 0 && getHeight() > 0) {
            mListener.onPhotoTap(this, event.getX() / getWidth(), event.getY() / getHeight());
            return true;
        }
        // Returning true for ACTION_DOWN keeps the gesture coming to this view, so the ACTION_UP
        // arrives.
        return event.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }
}
