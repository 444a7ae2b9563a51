package com.selrelor.dayango.ui.view.intensifyimageview;

/**
 * 大图控件的回调
 */
public interface IntensifyImage {

    interface OnSingleTapListener {
        /**
         * @param inImage 点击位置是否在图片内
         */
        void onSingleTap(boolean inImage);
    }
}
