package com.selrelor.dayango.util;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PictureSelectorUtils {
  /**
   * Lazy singleton with no locking; the class holds no state, so a second instance from a race
   * would not matter.
   */
  private static PictureSelectorUtils INSTANCE;

  private PictureSelectorUtils() {
  }

  public static PictureSelectorUtils getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new PictureSelectorUtils();
    }
    return INSTANCE;
  }

  /**
   * Result comes back with request code 188; the activity's onActivityResult has to check for 188.
   */
  public void gotoCameraActivity(Activity context) {
    PictureSelector.create(context)
      .openCamera(PictureMimeType.ofImage())//单独拍照
        .setOutputCameraPath("/picture/")
        .compress(false)// 是否压缩
        .minimumCompressSize(100)
//为100kb时才压缩，单位kb
        .forResult(188);
  }

  /**
   * Same as the overload above, but saves the photo under the path the caller gives.
   */
  public void gotoCameraActivity(Activity context, String path) {
    PictureSelector.create(context)
        .openCamera(PictureMimeType.ofImage())//单独拍照
        .setOutputCameraPath(path)
        .compress(false)// 是否压缩
        .minimumCompressSize(100)
//为100kb时才压缩，单位kb
        .forResult(188);
  }

  /**
   * Single-image pick with the camera button shown and no crop; result comes back with request
   * code 188.
   */
  public void gotoSelectPicActivity(Activity context) {
    PictureSelector.create(context)
        .openGallery(PictureMimeType.ofImage())//图片
        .maxSelectNum(1)
        .imageSpanCount(4)               // 每行显示个数
        .selectionMode(PictureConfig.SINGLE)                // 多选 PictureConfig.MULTIPLE or 单选 PictureConfig.SINGLE
        .previewImage(false)             // 是否可预览图片 true or false
        .isCamera(true)                  // 是否显示拍照按钮 true or false
        .enableCrop(false)               // 是否裁剪 true or false
        .compress(false)                 // 是否压缩 true or false
        .withAspectRatio(1, 1)           // 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
        .isGif(false)                   // 是否显示gif图片 true or false
        .freeStyleCropEnabled(false)    // 裁剪框是否可拖拽 true or false
        .circleDimmedLayer(false)        // 是否圆形裁剪 true or false
        .showCropFrame(true)             // 是否显示裁剪矩形边框 圆形裁剪时建议设为false     true or false
        .showCropGrid(false)             // 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
        .openClickSound(false)           // 是否开启点击声音 true or false
        .rotateEnabled(false) // 裁剪是否可旋转图片 true or false
        .scaleEnabled(true)   // 裁剪是否可放大缩小图片 true or false
        .forResult(188);
  }

  /**
   * Opens the preview starting at the first item of the list.
   */
  public void gotoPrivew(Activity context, List<LocalMedia> selectionList) {
    PictureSelector.create(context).externalPicturePreview(0, selectionList);
  }

  /**
   * Multi-select that starts with the given items already checked; the result uses the caller's
   * request code.
   */
  public void gotoSelectPictures(Activity context, int requestCode,int maxSelectNum, List<LocalMedia> selectionList) {
    PictureSelector.create(context)
        .openGallery(PictureMimeType.ofImage())//图片
        .maxSelectNum(maxSelectNum)
        .imageSpanCount(4)               // 每行显示个数
        .selectionMode(PictureConfig.MULTIPLE)                // 多选 PictureConfig.MULTIPLE or 单选 PictureConfig.SINGLE
        .selectionMedia(selectionList)
        .previewImage(false)             // 是否可预览图片 true or false
        .isCamera(true)                  // 是否显示拍照按钮 true or false
        .setOutputCameraPath("/picture/")// 设置自定义拍照保存路径
        .enableCrop(false)               // 是否裁剪 true or false
        .compress(false)                 // 是否压缩 true or false
        .withAspectRatio(1, 1)           // 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
        .isGif(false)                   // 是否显示gif图片 true or false
        .freeStyleCropEnabled(false)    // 裁剪框是否可拖拽 true or false
        .circleDimmedLayer(false)        // 是否圆形裁剪 true or false
        .showCropFrame(true)             // 是否显示裁剪矩形边框 圆形裁剪时建议设为false     true or false
        .showCropGrid(false)             // 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
        .openClickSound(false)           // 是否开启点击声音 true or false
        .rotateEnabled(false) // 裁剪是否可旋转图片 true or false
        .scaleEnabled(true)   // 裁剪是否可放大缩小图片 true or false
        .forResult(requestCode);
  }

  /**
   * Single pick with exactly one image required: min and max are both 1.
   */
  public void gotoSelectPicActivity(Activity context,int requestCode) {
    PictureSelector.create(context)
        .openGallery(PictureMimeType.ofImage())//图片
        .maxSelectNum(1)
        .minSelectNum(1)
        .imageSpanCount(4)               // 每行显示个数
        .selectionMode(PictureConfig.SINGLE)                // 多选 PictureConfig.MULTIPLE or 单选 PictureConfig.SINGLE
        .previewImage(false)             // 是否可预览图片 true or false
        .previewVideo(false)
        .enablePreviewAudio(false)
        .isCamera(true)                  // 是否显示拍照按钮 true or false
        .setOutputCameraPath("/picture/")// 设置自定义拍照保存路径
        .isZoomAnim(false)
        .enableCrop(false)               // 是否裁剪 true or false
        .compress(false)                 // 是否压缩 true or false
        .synOrAsy(false)
        .glideOverride(160, 160)
        .isGif(false)                   // 是否显示gif图片 true or false
        .openClickSound(false)           // 是否开启点击声音 true or false
        .minimumCompressSize(100)
        .forResult(requestCode);
  }

  /**
   * Single pick with a fixed 1:1 crop; result code 188.
   */
  public void gotoSelectPicActivityWithCrop(Activity context) {
    PictureSelector.create(context)
        .openGallery(PictureMimeType.ofImage())//图片
        .maxSelectNum(1)
        .minSelectNum(1)
        .imageSpanCount(4)               // 每行显示个数
        .selectionMode(PictureConfig.SINGLE)                // 多选 PictureConfig.MULTIPLE or 单选 PictureConfig.SINGLE
        .previewImage(false)             // 是否可预览图片 true or false
        .previewVideo(false)
        .enablePreviewAudio(false)
        .isCamera(true)                  // 是否显示拍照按钮 true or false
        .isZoomAnim(false)
        .enableCrop(true)               // 是否裁剪 true or false
        .compress(false)                 // 是否压缩 true or false
        .synOrAsy(false)
        .glideOverride(160, 160)
        .withAspectRatio(1, 1)           // 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
        .isGif(false)                   // 是否显示gif图片 true or false
        .freeStyleCropEnabled(false)    // 裁剪框是否可拖拽 true or false
        .circleDimmedLayer(false)        // 是否圆形裁剪 true or false
        .showCropFrame(true)             // 是否显示裁剪矩形边框 圆形裁剪时建议设为false     true or false
        .showCropGrid(false)             // 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
        .openClickSound(false)           // 是否开启点击声音 true or false
        .minimumCompressSize(100)
        .rotateEnabled(false) // 裁剪是否可旋转图片 true or false
        .forResult(188);
  }

  /**
   * Crop ratio comes from the caller, for example 16 and 9 give a 16:9 frame.
   */
  public void gotoSelectPicActivity(Activity context, int width, int height){
    PictureSelector.create(context)
        .openGallery(PictureMimeType.ofImage())//图片
        .maxSelectNum(1)
        .imageSpanCount(4)               // 每行显示个数
        .selectionMode(PictureConfig.SINGLE)                // 多选 PictureConfig.MULTIPLE or 单选 PictureConfig.SINGLE
        .previewImage(false)             // 是否可预览图片 true or false
        .isCamera(true)                  // 是否显示拍照按钮 true or false
        .enableCrop(true)               // 是否裁剪 true or false
        .compress(false)                 // 是否压缩 true or false
        .withAspectRatio(width,height)           // 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
        .isGif(false)                   // 是否显示gif图片 true or false
        .freeStyleCropEnabled(false)    // 裁剪框是否可拖拽 true or false
        .circleDimmedLayer(false)        // 是否圆形裁剪 true or false
        .showCropFrame(true)             // 是否显示裁剪矩形边框 圆形裁剪时建议设为false     true or false
        .showCropGrid(false)             // 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
        .openClickSound(false)           // 是否开启点击声音 true or false
        .rotateEnabled(false) // 裁剪是否可旋转图片 true or false
        .scaleEnabled(true)   // 裁剪是否可放大缩小图片 true or false
        .forResult(188);  //请确保forResult()传入的requestCode与选择后操作中的requestCode相同。
  }

  /**
   * 使用fragment 启动
   */
  public void gotoSelectPicFragment(Fragment fragment,int width, int height) {
    // Same as the activity version, but the result goes to the fragment's onActivityResult.
    PictureSelector.create(fragment)
        .openGallery(PictureMimeType.ofImage())//图片
        .maxSelectNum(1)
        .imageSpanCount(4)               // 每行显示个数
        .selectionMode(PictureConfig.SINGLE)                // 多选 PictureConfig.MULTIPLE or 单选 PictureConfig.SINGLE
        .previewImage(false)             // 是否可预览图片 true or false
        .isCamera(true)                  // 是否显示拍照按钮 true or false
        .enableCrop(true)               // 是否裁剪 true or false
        .compress(false)                 // 是否压缩 true or false
        .withAspectRatio(width,height)           // 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
        .isGif(false)                   // 是否显示gif图片 true or false
        .freeStyleCropEnabled(false)    // 裁剪框是否可拖拽 true or false
        .circleDimmedLayer(false)        // 是否圆形裁剪 true or false
        .showCropFrame(true)             // 是否显示裁剪矩形边框 圆形裁剪时建议设为false     true or false
        .showCropGrid(false)             // 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
        .openClickSound(false)           // 是否开启点击声音 true or false
        .rotateEnabled(false) // 裁剪是否可旋转图片 true or false
        .scaleEnabled(true)   // 裁剪是否可放大缩小图片 true or false
        .forResult(188);  //请确保forResult()传入的requestCode与选择后操作中的requestCode相同。
  }


}
