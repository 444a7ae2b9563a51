/*
 * Pages through a list of image URL strings, one page per string, and each page inflates a layout
 * with a PhotoView, an IntensifyImageView and a progress bar. A blank string shows a default
 * drawable at once. Any other string is loaded through GlideImageLoader into a PhotoTarget, which
 * hides the progress bar and decides which of the two image views to show when the bitmap arrives
 * or the load fails. The tap listeners are read only when a page is created, so setters must run
 * before the pages they should reach are instantiated. The page view is both the added child and
 * the key object for the pager.
 */
package com.selrelor.dayango.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.view.intensifyimageview.IntensifyImage;
import com.selrelor.dayango.ui.view.intensifyimageview.IntensifyImageView;
import com.selrelor.dayango.ui.view.photoview.PhotoView;
import com.selrelor.dayango.ui.view.photoview.PhotoViewAttacher;
import com.selrelor.dayango.util.BitmapUtil;
import com.selrelor.dayango.util.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    /**
     * The constructor replaces this empty list with the caller's list itself, so later changes to
     * that list change getCount; a null list makes getCount throw.
     */
    private List<String> mUrls = new ArrayList<>();
    private PhotoViewAttacher.OnPhotoTapListener mPhotoTapListener;
    private IntensifyImage.OnSingleTapListener  largeImageViewTapListener;

    /**
     * Pages already created keep whatever listener was set when they were built; only later pages
     * get the new one.
     */
    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener photoTapListener){
        this.mPhotoTapListener = photoTapListener;
    }
    public void setOnSingleTapListener(IntensifyImage.OnSingleTapListener singleTapListener){
        this.largeImageViewTapListener = singleTapListener;
    }

    public ImagePagerAdapter(List<String> urls) {
        this.mUrls = urls;
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // The inflater gets no parent here; the view is attached to the container by addView
        // below.
        final View view = LayoutInflater.from(container.getContext()).inflate(R.layout.wm_item_photoview, null);
        PhotoView photoView = (PhotoView) view.findViewById(R.id.photoview);
        IntensifyImageView largeImageView = (IntensifyImageView) view.findViewById(R.id.intensify_image);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
        final String url = mUrls.get(position);
        // A null or empty URL skips loading entirely, so no PhotoTarget runs and the large-image
        // view keeps the layout's own visibility.
        if (TextUtils.isEmpty(url)) {
            photoView.setImageResource(R.drawable.wm_bg_ad_default);
            photoView.setVisibility(View.VISIBLE);
        } else {
            GlideImageLoader.loadBigImage(container.getContext(),url,new PhotoTarget(progressBar,photoView,largeImageView));
        }
        // The PhotoView is tagged with its page index so a tap handler can tell which page was
        // tapped.
        photoView.setTag(position);
        photoView.setOnPhotoTapListener(mPhotoTapListener);
        largeImageView.setOnSingleTapListener(largeImageViewTapListener);
        container.addView(view);
        return view;
    }

    /**
     * Holds the three views of one page so Glide's callbacks (start, then ready or failed) can
     * switch between them.
     */
    private class PhotoTarget extends SimpleTarget<Bitmap> {
        private ProgressBar progressBar ;
        private PhotoView photoView;
        private IntensifyImageView largeImageView;

        public PhotoTarget(ProgressBar progressBar, PhotoView photoView, IntensifyImageView largeImageView){
            this.progressBar = progressBar;
            this.photoView = photoView;
            this.largeImageView = largeImageView;
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            progressBar.setVisibility(View.GONE);
            photoView.setImageResource(R.drawable.common_bg_img_fail);
            largeImageView.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            progressBar.setVisibility(View.GONE);
            // Bitmaps that BitmapUtil judges large go to the IntensifyImageView as a stream, and
            // smaller ones go straight into the PhotoView; each branch leaves exactly one of the
            // two views visible.
            if (BitmapUtil.isLargeBitmap(resource)) {
                largeImageView.setImage(BitmapUtil.Bitmap2InputStream(resource));
                photoView.setVisibility(View.GONE);
                largeImageView.setVisibility(View.VISIBLE);

            } else{
                photoView.setImageBitmap(resource);
                largeImageView.setVisibility(View.GONE);
                photoView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
