/*
 * Stand-in for PictureSelector 2.2 (com.luck.picture.lib): the options of one pick. Those a
 * system picker can follow take effect (single or multiple with a maximum, camera offered next to
 * the gallery, GIFs left out, where the camera writes, a centre crop to the aspect ratio); those
 * about the selector's own screens (grid, previews, sounds, animation, crop frame and gestures,
 * thumbnails, compression, which the callers turn off) are taken and have nothing to act on.
 */
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PictureSelectionModel {

    private final PictureSelector selector;
    private final Intent intent = new Intent();

    PictureSelectionModel(PictureSelector selector, boolean camera) {
        this.selector = selector;
        intent.putExtra(PictureSelectorActivity.EXTRA_CAMERA, camera);
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        intent.putExtra(PictureSelectorActivity.EXTRA_MAX, maxSelectNum);
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        // No minimum is enforced here, while PictureSelector won't confirm fewer than this.
        return this;
    }

    /** PictureConfig.SINGLE or MULTIPLE. */
    public PictureSelectionModel selectionMode(int selectionMode) {
        intent.putExtra(PictureSelectorActivity.EXTRA_MULTIPLE, selectionMode == PictureConfig.MULTIPLE);
        return this;
    }

    /** Offer the camera next to the gallery. */
    public PictureSelectionModel isCamera(boolean isCamera) {
        intent.putExtra(PictureSelectorActivity.EXTRA_OFFER_CAMERA, isCamera);
        return this;
    }

    public PictureSelectionModel isGif(boolean isGif) {
        intent.putExtra(PictureSelectorActivity.EXTRA_GIF, isGif);
        return this;
    }

    /** Folder of the camera's photos, below the app's external files folder unless it is already there. */
    public PictureSelectionModel setOutputCameraPath(String outputCameraPath) {
        intent.putExtra(PictureSelectorActivity.EXTRA_CAMERA_PATH, outputCameraPath);
        return this;
    }

    /** Each picture also gets a copy cropped to withAspectRatio (its cutPath). */
    public PictureSelectionModel enableCrop(boolean enableCrop) {
        intent.putExtra(PictureSelectorActivity.EXTRA_CROP, enableCrop);
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        intent.putExtra(PictureSelectorActivity.EXTRA_RATIO_X, x);
        intent.putExtra(PictureSelectorActivity.EXTRA_RATIO_Y, y);
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enablePreview) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enablePreview) {
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enablePreview) {
        return this;
    }

    public PictureSelectionModel openClickSound(boolean openClickSound) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        // Nothing is preselected here, whereas PictureSelector marks these media as already
        // chosen.
        return this;
    }

    public PictureSelectionModel compress(boolean isCompress) {
        // Pictures come back uncompressed here, with no compressPath, while PictureSelector
        // compresses them when this is true.
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int size) {
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean synOrAsy) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean circleDimmedLayer) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean freeStyleCropEnabled) {
        return this;
    }

    public PictureSelectionModel rotateEnabled(boolean rotateEnabled) {
        return this;
    }

    public PictureSelectionModel scaleEnabled(boolean scaleEnabled) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean showCropFrame) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean showCropGrid) {
        return this;
    }

    /** Starts the pick; the caller's onActivityResult gets requestCode and the LocalMedia list. */
    public void forResult(int requestCode) {
        selector.startForResult(intent, requestCode);
    }
}
