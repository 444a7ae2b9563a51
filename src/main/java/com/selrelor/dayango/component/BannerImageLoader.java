/*
 * Acts as the banner library's image loader. It treats each banner item as an AdInfo, center-crops
 * the view, and loads the item's banner URL through GlideImageLoader, passing a default ad
 * drawable.
 */
package com.selrelor.dayango.component;

import android.content.Context;
import android.widget.ImageView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.AdInfo;
import com.selrelor.dayango.util.GlideImageLoader;
import com.youth.banner.loader.ImageLoader;

/**
 * banner使用的图片
 */
public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The cast throws ClassCastException if the banner is given items that are not AdInfo.
        AdInfo entity = (AdInfo) path;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        GlideImageLoader.loadBigImage(context, imageView, entity.getBannerUrl(), R.drawable.wm_bg_ad_default);
    }

}
