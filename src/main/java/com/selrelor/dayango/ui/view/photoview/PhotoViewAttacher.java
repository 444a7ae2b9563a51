package com.selrelor.dayango.ui.view.photoview;

import android.view.View;

/**
 * 图片点击回调
 */
public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        /**
         * @param view 被点击的图片
         * @param x    点击位置占图片宽度的比例
         * @param y    点击位置占图片高度的比例
         */
        void onPhotoTap(View view, float x, float y);
    }
}
