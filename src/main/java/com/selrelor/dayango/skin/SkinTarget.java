/*
 * Minimal Glide Target that sends both success and failure into one abstract loadImage callback.
 * It reports a fixed size to Glide and keeps the Request that Glide attaches. Placeholder and
 * lifecycle callbacks do nothing, so subclasses see nothing while loading or when cleared.
 */
package com.selrelor.dayango.skin;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.Util;

/**
 * Describe: 给Glide当Target用的
 */
public abstract class SkinTarget<T extends Drawable> implements Target<T> {

    @Nullable
    private Request request;
    private final int width;
    private final int height;

    /**
     * SIZE_ORIGINAL asks Glide to decode at the source image's own dimensions.
     */
    public SkinTarget() {
        this(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    public SkinTarget(int width, int height) {
        // Valid means positive or Target.SIZE_ORIGINAL for each side; for example, 0 or -5 throws
        // here.
        if (!Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException("你宽高设置的有问题啊");
        }
        this.width = width;
        this.height = height;
    }


    /**
     * 加载失败时，把错误图交给loadImage处理
     */
    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // loadImage therefore runs on failure too. The cast is unchecked, so the error drawable is
        // passed on as T without a type check.
        loadImage((T) errorDrawable, null);
    }

    @Override
    public void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition) {
        loadImage(resource, transition);
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {

    }

    public abstract void loadImage(@NonNull T resource, @Nullable Transition<? super T> transition);

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    //------------------------------------------------------------  宽高设置------------------------------

    @Override
    public final void getSize(@NonNull SizeReadyCallback cb) {
        // Glide asks for the size before loading; answering at once with the constructor's values
        // skips any layout measurement.
        cb.onSizeReady(width, height);
    }

    /**
     * getSize keeps no callback, so there is nothing to remove.
     */
    @Override
    public final void removeCallback(@NonNull SizeReadyCallback cb) {

    }


    //----------------------------------------------------- Request---------------------------------
    @Override
    @Nullable
    public final Request getRequest() {
        // Glide uses getRequest and setRequest to find and clear the request tied to this target
        // when the target is reused.
        return request;
    }

    @Override
    public final void setRequest(@Nullable Request request) {
        this.request = request;
    }
}
