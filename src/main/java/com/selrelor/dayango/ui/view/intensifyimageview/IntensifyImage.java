/*
 * Holds the single-tap callback type that IntensifyImageView reports taps to.
 */
package com.selrelor.dayango.ui.view.intensifyimageview;

/**
 * 大图视图的回调定义（IntensifyImageView 使用）
 */
public interface IntensifyImage {

    interface OnSingleTapListener {
        /**
         * @param inImage 点击位置是否在图片上
         */
        void onSingleTap(boolean inImage);
    }
}
