/*
 * Loads skin images from URLs with Glide into an ImageView, into a view's background, or into a
 * normal/pressed pair for WMPressImageView. Every request uses getOptions, so the given default
 * resource shows while loading and on failure, and results are cached on disk. Background and pair
 * loads go through SkinTarget subclasses, whose loadImage runs with either the loaded drawable or
 * the error drawable. The pair load chains two requests: the pressed image is requested only after
 * the normal one arrives, and then both go to checkDrawable.
 */
package com.selrelor.dayango.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.selrelor.dayango.ui.view.WMPressImageView;
import com.selrelor.dayango.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 皮肤加载工具类
 */
public class SkinImageLoader {

    /**
     * 加载皮肤中的url
     *
     * @param imageView 图片容器
     * @param path      图片地址
     * @param defaultPic 默认图片
     */
    public static void loadSkinUrl(final Context context, final ImageView imageView, final String path,int defaultPic) {
        // asBitmap decodes to a Bitmap and Glide's own ImageView target displays it, so no
        // SkinTarget is needed here.
        Glide.with(context)
                .asBitmap()
                .load(path)
                .apply(getOptions(defaultPic,defaultPic))
                .into(imageView);
    }

    /**
     * 加载皮肤中的url到控件背景
     *
     * @param context 上下文
     * @param path1      图片地址
     * @param defaultPic 默认图片
     */
    public static void loadSkinUrl(final Context context, final View view, final String path1,int defaultPic) {
        // SkinTarget.onLoadFailed also calls loadImage, so on failure the background becomes the
        // error drawable, which here is defaultPic.
        Glide.with(context)
                .load(path1)
                .apply(getOptions(defaultPic,defaultPic))
                .into(new SkinTarget<Drawable>() {
                    @Override
                    public void loadImage(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        view.setBackground(resource);
                    }
                });
    }

    /**
     * 加载皮肤中的url到控件背景 (处理有selector情况)
     *
     * @param context 上下文
     * @param path1      图片地址
     * @param defaulttRes 控件默认的selector资源
     * @param defaultPic 默认图片
     */
    public static void loadSkinUrl(final Context context, final View view, final String path1, final int defaulttRes, int defaultPic) {
        // Unlike the overload above, the downloaded image is used only while the view is enabled;
        // other states show the view's default selector resource.
        Glide.with(context)
                .load(path1)
                .apply(getOptions(defaultPic,defaultPic))
                .into(new SkinTarget<Drawable>() {
                    @Override
                    public void loadImage(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        try {
                        Drawable defualtDrawable;
                        // getDrawable throws if defaulttRes cannot be loaded as a drawable; the
                        // catch then sets defaultPic as a plain background.
                        defualtDrawable = context.getResources().getDrawable(defaulttRes);
                        // StateListDrawable picks the first entry whose state set matches. The
                        // enabled entry must therefore be added before the empty set, which
                        // matches every state. In the reverse order the downloaded image would
                        // never show.
                        StateListDrawable stateListDrawable = new StateListDrawable();
                        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, resource);
                        stateListDrawable.addState(new int[]{}, defualtDrawable);
                        view.setBackground(stateListDrawable);
                        } catch (Exception e){
                            view.setBackgroundResource(defaultPic);
                        }
                    }
                });
    }

    /**
     * Fills a WMPressImageView with a normal image from pathN and a pressed image from pathP, each
     * falling back to its own default resource.
     */
    public static void loadSkinUrl(final Context context, final WMPressImageView imageView, final String pathN, final String pathP,int defaultN,int defaultP) {
        List<Drawable> list = new ArrayList<>();
        // Decoded only for its pixel size: the pressed request is fixed to the dimensions of the
        // normal default image. It is recycled once the pressed image arrives.
        Bitmap temp=BitmapFactory.decodeResource(context.getResources(),defaultN);
        Glide.with(context)
                .load(pathN)
                .apply(getOptions(defaultN,defaultN))
                .into(new SkinTarget<Drawable>() {
                    @Override
                    public void loadImage(@Nullable Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The normal image is added before the pressed request starts, so index 0
                        // is always normal and index 1 is pressed.
                        list.add(resource);
                        Glide.with(context)
                                .load(pathP)
                                .apply(getOptions(defaultP,defaultP))
                                .into(new SkinTarget<Drawable>(temp.getWidth(),temp.getHeight()) {
                                    @Override
                                    public void loadImage(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        // Checking isRecycled keeps a repeated callback from
                                        // recycling the same bitmap twice.
                                        if (temp!=null&&!temp.isRecycled()){
                                            temp.recycle();
                                        }
                                        list.add(resource);
                                        checkDrawable(list,imageView);
                                    }
                                });
                    }
                });
    }

    /**
     * The view is updated only when two drawables are present. With fewer, it keeps whatever it
     * showed before.
     */
    private static void checkDrawable(List<Drawable> list,WMPressImageView imageView){
        if (!AppUtils.listIsEmpty(list)&&list.size()>=2){
            //有值检查
            imageView.setDrawable(list.get(0),list.get(1));
        }else {
            //无值检查
            return;
        }
    }

    /**
     * DiskCacheStrategy.ALL stores both the fetched data and the decoded resource, so reloading
     * the same skin URL can be served from disk.
     */
    public static RequestOptions getOptions(int placeHolder, int errorHolder){
        return new RequestOptions()
                .placeholder(placeHolder)
                .error(errorHolder)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }
}
