/*
 * An ImageView that decodes a stream at half resolution and shows it fitted and centred. A finger
 * lift is reported to an optional single-tap listener.
 */
package com.selrelor.dayango.ui.view.intensifyimageview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.io.InputStream;

/**
 * 超大图片的显示：缩小采样后居中显示，单击回调 OnSingleTapListener
 */
public class IntensifyImageView extends AppCompatImageView {

    private IntensifyImage.OnSingleTapListener mListener;

    public IntensifyImageView(Context context) {
        this(context, null);
    }

    public IntensifyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setOnSingleTapListener(IntensifyImage.OnSingleTapListener listener) {
        this.mListener = listener;
    }

    /**
     * 从流中解码（宽高各缩小一半采样，减少内存）
     */
    public void setImage(InputStream stream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Halves each dimension: a 4000 x 3000 source decodes to 2000 x 1500, a quarter of the
        // pixels. If decoding fails, the null bitmap clears the image.
        options.inSampleSize = 2;
        setImageBitmap(BitmapFactory.decodeStream(stream, null, options));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The flag passed is whether any drawable is set, not whether the touch point lies on the
        // bitmap. Any lift counts, even after the finger has moved.
        if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
            mListener.onSingleTap(getDrawable() != null);
            return true;
        }
        // Claiming ACTION_DOWN is what makes the view receive the later ACTION_UP.
        return event.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }
}
