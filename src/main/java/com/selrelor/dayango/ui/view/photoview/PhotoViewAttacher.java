package com.selrelor.dayango.ui.view.photoview;

import android.view.View;

/**
 * 图片点击回调的定义（PhotoView 使用）
 */
public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        /**
         * @param x 点击位置在视图宽度中的比例（0~1）
         * @param y 点击位置在视图高度中的比例（0~1）
         */
        void onPhotoTap(View view, float x, float y);
    }
}
