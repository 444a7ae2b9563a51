package com.selrelor.dayango.ui.view.intensifyimageview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.io.InputStream;

/**
 * 大图: 按控件大小采样后显示, 单击回调
 */
public class IntensifyImageView extends AppCompatImageView implements IntensifyImage {
    private OnSingleTapListener mSingleTapListener;

    public IntensifyImageView(Context context) {
        this(context, null);
    }

    public IntensifyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImage(InputStream inputStream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 大图按屏幕宽度的两倍采样, 避免一次解码整张图
        int maxSide = 2 * getResources().getDisplayMetrics().widthPixels;
        options.inSampleSize = 1;
        try {
            inputStream.mark(Integer.MAX_VALUE);
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.reset();
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
                options.inSampleSize *= 2;
            }
        } catch (Exception e) {
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        setImageBitmap(BitmapFactory.decodeStream(inputStream, null, options));
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        mSingleTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mSingleTapListener != null) {
            mSingleTapListener.onSingleTap(getDrawable() != null
                    && getDrawable().getBounds().contains((int) event.getX(), (int) event.getY()));
        }
        return true;
    }
}
