/*
 * Static helpers that start Glide requests through the generated GlideApp entry point, each fixing
 * one mix of decode type, cache policy, placeholder and target. Most load a URL or local file path
 * as a Bitmap into an ImageView. Others deliver the result as a View background, a two-state
 * StateListDrawable, a pair of drawables for a WMPressImageView, a Bitmap passed to a
 * GetNetIconInterface callback, or a cached file path. Requests run asynchronously and follow the
 * lifecycle of the passed Context, Activity or View, or the application context for loadIcon and
 * loadFileImage. getPath is the exception: it blocks until the download ends. No state is kept
 * between calls.
 */
package com.selrelor.dayango.util;

import android.app.Activity;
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
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.R;
import com.selrelor.dayango.component.GlideApp;
import com.selrelor.dayango.ui.view.WMPressImageView;
import com.selrelor.evcos.mapmarker.GetNetIconInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * 图片加载工具，使用Glide作为加载框架
 */
public class GlideImageLoader {

    /**
     * DiskCacheStrategy.ALL keeps both the downloaded data and the decoded, resized result on
     * disk, so repeating the same URL at the same size can skip the network.
     */
    public static void loadSmallImageDefault9Patch(Context mContext, ImageView imageView, String imageurl){
        GlideApp.with(mContext)
                .asBitmap()
                .load(imageurl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.wm_default)
                .into(imageView);
    }

    /**
     * Same request as loadSmallImageDefault9Patch, only with a different placeholder drawable.
     */
    public static void loadSmallImage(Context mContext, ImageView imageView, String imageurl){
        GlideApp.with(mContext)
                .asBitmap()
                .load(imageurl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.wm_bg_ad_default)
                .into(imageView);
    }

    /**
     * Overload resolution picks this version whenever the caller's static type is Activity, so
     * those calls also get common_icon_img_fail on a failed load, while callers holding a plain
     * Context do not.
     */
    public static void loadSmallImage(Activity mContext, ImageView imageView, String url) {
        GlideApp.with(mContext)
                .asBitmap()
                .load(url)
                .placeholder(R.drawable.wm_bg_ad_default)
                .error(R.drawable.common_icon_img_fail)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * Hands the decoded Bitmap to the caller's SimpleTarget instead of a view; the raw
     * SimpleTarget type makes this an unchecked call, so the target passed in must accept a
     * Bitmap.
     */
    public static void loadBigImage(Context mContext, String imageurl, SimpleTarget target){
        GlideApp.with(mContext)
                .asBitmap()
                .load(imageurl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.wm_bg_ad_default)
                .into(target);
    }

    /**
     * Same placeholder and cache policy as loadSmallImage(Context, ...), so the two give the same
     * result.
     */
    public static void loadBigImage(Context mContext, ImageView imageView, String imageurl){
        GlideApp.with(mContext)
                .asBitmap()
                .load(imageurl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.wm_bg_ad_default)
                .into(imageView);
    }

    //加载过程没有默认图
    public static void loadBigImageNoDefault(Context mContext, ImageView imageView, String url) {
        // Sets no disk cache strategy, so Glide's default applies rather than ALL.
        GlideApp.with(mContext)
                .asBitmap()
                .load(url)
                .into(imageView);
    }

    public static void loadImage(Context context, ImageView view, String imageUrl){
        // With no placeholder the view is empty until the bitmap arrives, and because of asBitmap
        // an animated GIF shows only its first frame.
        GlideApp.with(context).asBitmap().load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
    }

    public static void loadImagePath(Context context, ImageView view, String path){
        // Wrapping the path in a File makes Glide read local storage; path must be non-null,
        // because new File(null) throws NullPointerException.
        GlideApp.with(context).asBitmap().load(new File(path)).into(view);
    }

    /**
     * Skips both the memory and the disk cache, so each call decodes the file again and picks up
     * changes written to the same path since the last load.
     */
    public static void showImageNoCache(Context context, ImageView target, String path) {
        GlideApp.with(context)
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(new File(path))
                .into(target);
    }

    /**
     * When the argument is typed as ImageView, this overload is chosen over the View version
     * below, so the image becomes the view's content, not its background.
     */
    public static void loadImagePathWithDefault(Context context, ImageView view, String path, int defualt){
        GlideApp.with(context).asBitmap().load(new File(path)).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(defualt).into(view);
    }

    public static void loadImagePathWithDefault(Context context, final View view, String path, int defualt){
        // Loads a Drawable rather than a Bitmap, and the custom ViewTarget sets it as the
        // background, which works for any View type.
        GlideApp.with(context).load(new File(path)).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(defualt).into(new ViewTarget<View, Drawable>(view) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                view.setBackground(resource);
            }
        });
    }

    public static void loadImagePathSelectorWithDefault(Context context, final View view, String path, int defualtRes, int defualt){
        GlideApp.with(context).load(new File(path)).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(defualt).into(new ViewTarget<View, Drawable>(view) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                try {
                    // Built only after the loaded image arrives. StateListDrawable uses the first
                    // state set the view matches, so the enabled entry must come before the empty
                    // set. The empty set matches everything, so it covers the disabled state with
                    // defualtRes.
                    Drawable defualtDrawable = context.getResources().getDrawable(defualtRes);
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, resource);
                    stateListDrawable.addState(new int[]{}, defualtDrawable);
                    view.setBackground(stateListDrawable);
                }
                catch(Exception e){
                    // Any failure while building the selector, such as defualtRes not naming a
                    // drawable, falls back to the placeholder as a plain background.
                    view.setBackgroundResource(defualt);
                }
            }
        });
    }

    /**
     * Same selector logic as the previous method, but path is passed to Glide as a string model,
     * not a File, and disk caching uses ALL.
     */
    public static void loadImageUrlSelectorWithDefault(Context context, final View view, String path, int defualtRes, int defualt){
        GlideApp.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defualt).into(new ViewTarget<View, Drawable>(view) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                try {
                    Drawable defualtDrawable = context.getResources().getDrawable(defualtRes);
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, resource);
                    stateListDrawable.addState(new int[]{}, defualtDrawable);
                    view.setBackground(stateListDrawable);
                }
                catch(Exception e){
                    view.setBackgroundResource(defualt);
                }
            }
        });
    }

    //加载本地文件，分别作为常态和按下态的图片
    public static void loadImagePathWithDefault(Context context, final WMPressImageView imageView, String pathN, String pathP, int defualtN, int defualtP){
        // Collects the normal image at index 0 and the pressed image at index 1; the second
        // request starts only inside the first one's callback, which fixes that order.
        List<Drawable> list = new ArrayList<>();
        // The defualtN drawable is decoded only to read its size; both SimpleTargets request that
        // width and height, so both states are sized like the default image.
        final Bitmap temp = BitmapFactory.decodeResource(context.getResources(),defualtN);
        GlideApp.with(context).load(new File(pathN)).placeholder(defualtN).diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Drawable>(temp.getWidth(),temp.getHeight()) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                list.add(resource);
                GlideApp.with(context).load(new File(pathP)).placeholder(defualtP).diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Drawable>(temp.getWidth(), temp.getHeight()) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // By now both targets have read temp's size, because the inner target was
                        // built before this callback ran, so the bitmap can be freed.
                        if(temp != null && !temp.isRecycled()){
                            temp.recycle();
                        }
                        list.add(resource);
                        // If either load fails, its onResourceReady does not run, so checkDrawable
                        // is not reached and nothing is set on the view.
                        checkDrawable(list, imageView);
                    }
                });
            }
        });
    }

    private static void checkDrawable(List<Drawable> list, WMPressImageView imageView) {
        // Both images are needed; with fewer than two entries the view is left untouched.
        if(AppUtils.listIsEmpty(list) || list.size() < 2){
            return;
        }
        imageView.setDrawable(list.get(0), list.get(1));
    }

    // 加载网络图片，可设置加载监听
    public static void loadImageNoAnim(Context context, ImageView imageView, String imageUrl,
                                       @Nullable RequestListener listener) {
        // Loads as a Drawable, not a Bitmap. listener may be null; if set, its return values
        // decide whether Glide still puts the result or the error state into the view.
        GlideApp.with(context).load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(listener)
                .into(imageView);
    }

    /**
     * Like loadBigImage(Context, ImageView, String), except that the caller chooses the
     * placeholder resource.
     */
    public static void loadBigImage(Context mContext, ImageView imageView, String imageurl, int defaultImg) {
        GlideApp.with(mContext)
                .asBitmap()
                .load(imageurl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultImg)
                .into(imageView);
    }

    public static void loadImageAsBitmap(Context mContext, ImageView imageView, String imageUrl) {
        GlideApp.with(mContext)
                .asBitmap()
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.wm_icon_small_default)
                .into(imageView);
    }

    // 加载行驶证图片, 不要图片动画
    public static void loadDrivingLicenseImage(Activity activity, ImageView imageView, String imageUrl) {
        // dontAnimate removes Glide's transition, so the image replaces the placeholder at once.
        GlideApp.with(activity)
                .asBitmap()
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.wm_icon_small_default)
                .dontAnimate()
                .into(imageView);
    }

    public static void loadIcon(String url, final GetNetIconInterface getNetIconInterface) {
        // Uses the application context, so the request follows the application's lifecycle and is
        // not cancelled when an activity stops.
        GlideApp.with(MyApplication.getContext())
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The Bitmap is passed on only on success and is dropped when the callback
                        // is null. On failure, SimpleTarget's inherited failure handler does
                        // nothing, so the callback is not called.
                        if (getNetIconInterface != null) {
                            getNetIconInterface.GetNetIconCallback(resource);
                        }
                    }
                });
    }

    public static void loadImage(ImageView imageView, int placeholderId, String imageUrl) {
        // Binding to the ImageView ties the request to the lifecycle of the fragment or activity
        // that holds the view.
        GlideApp.with(imageView).asBitmap()
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholderId)
                .into(imageView);
    }

    /**
     * 加载本地文件图片
     * */
    public static void loadFileImage(String path, final GetNetIconInterface getNetIconInterface) {
        // Same delivery as loadIcon, but the source is a local File and disk caching is skipped.
        GlideApp.with(MyApplication.getContext())
                .asBitmap()
                .load(new File(path))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (getNetIconInterface != null) {
                            getNetIconInterface.GetNetIconCallback(resource);
                        }
                    }
                });
    }

    public static void loadGifImage(Context context, ImageView imageView, int resourceId) {
        GlideApp.with(context)
                .asGif()
                .load(resourceId)
                .listener(new RequestListener<GifDrawable>() {
                    // Returning false from both listener methods lets Glide go on and show the
                    // GIF, or the failure state, in the view as usual.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        //只播放一次
                        resource.setLoopCount(1);
                        return false;
                    }
                })
                .into(imageView);
    }

    public static String getPath(Activity activity, String imgUrl) {
        String path = null;
        // downloadOnly fetches the source into Glide's disk cache with a 500 by 500 size and
        // returns a future for the cached File.
        FutureTarget<File> future = Glide.with(activity)
                .load(imgUrl)
                .downloadOnly(500, 500);


        // future.get blocks the calling thread until the download finishes; an interruption or a
        // failed load leaves path null, and null is then returned.
        try {
            // 阻塞等待下载完成
            File cacheFile = future.get();
            path = cacheFile.getAbsolutePath();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return path;
    }
}
