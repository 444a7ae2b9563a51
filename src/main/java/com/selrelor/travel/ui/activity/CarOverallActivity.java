/*
 * Runs a camera screen that takes three vehicle photos in a fixed order: left front, right front,
 * then back. Each captured picture goes through showThumbnail. It uses photoIndex to pick the
 * frame to fill, restyles the frames with showImageBg, writes the photo bytes to a numbered file
 * under the app's travel folder and posts a CarOverallPhotoEvent for it. After the third photo it
 * routes to /travel/CarPartActivity with the same type, orderId, vno and orderType, then finishes.
 * Callers enter through startCarOverallActivity, which gets camera and storage permission first.
 */
package com.selrelor.travel.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.imageview.RoundedImageView;
import com.selrelor.dayango.util.PermissionRequestUtils;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.travel.ui.event.CarOverallPhotoEvent;
import com.selrelor.travel.ui.service.CarPhotoUploadService;
import com.luck.picture.lib.permissions.RxPermissions;
import com.view.dialog.CommonDialog;
import com.view.dialog.CommonDialogUtil;
import com.wm.cameraview.CameraException;
import com.wm.cameraview.CameraListener;
import com.wm.cameraview.CameraUtils;
import com.wm.cameraview.CameraView;
import com.wm.cameraview.PictureResult;
import com.wm.cameraview.controls.Flash;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 车辆360°自拍
 */
@Route(path = "/travel/CarOverallActivity")
public class CarOverallActivity extends BaseNewActivity {
    private CameraView cameraView;
    private ImageView ivExit;
    private ImageView ivTakePhoto;
    private ImageView ivFlash;
    private boolean flashOpen;
    private RoundedImageView ivLeftFront;
    private RoundedImageView ivRightFront;
    private RoundedImageView ivBack;
    private FrameLayout flLeftFront;
    private FrameLayout flRightFront;
    private FrameLayout flBack;
    /**
     * The shot the next picture fills: 1 left front, 2 right front, 3 back. showThumbnail advances
     * it after the first two shots only.
     */
    private int photoIndex = 1;
    private RxPermissions rxPermissions;
    private CommonDialog dialog;
    //刚取车时，拍照类型1，还车时拍照类型2
    @Autowired
    int type = 1;
    @Autowired
    String orderId;
    @Autowired
    String vno;
    @Autowired
    int orderType;

    /**
     * Builds a File for fileName inside the app's external files directory named travel, creating
     * that directory if needed; the file itself is not created here. For "1.jpg" the path is that
     * directory plus "/1.jpg".
     */
    public static File getFile(String fileName) {
        String path = MyApplication.getContext().getExternalFilesDir("travel").getAbsolutePath();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        path = path + "/" + fileName;
        return new File(path);
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_car_overall;
    }

    @Override
    protected void initStatusBar() {

    }

    @Override
    protected boolean isPortrait() {
        return false;
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initVariable() {
        rxPermissions = new RxPermissions(this);
        // Started during setup, before any photo is written; calling startService on a running
        // service does not create a second instance.
        startService(new Intent(this, CarPhotoUploadService.class));
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initView() {
        cameraView = findViewById(R.id.camera_view);
        ivExit = findViewById(R.id.iv_exit);
        ivTakePhoto = findViewById(R.id.iv_take_photo);
        ivFlash = findViewById(R.id.iv_flash);
        flLeftFront = findViewById(R.id.fl_left_front);
        flRightFront = findViewById(R.id.fl_right_front);
        flBack = findViewById(R.id.fl_back);
        ivLeftFront = findViewById(R.id.iv_left_front);
        ivRightFront = findViewById(R.id.iv_right_front);
        ivBack = findViewById(R.id.iv_back);
        cameraView.setLifecycleOwner(this);
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                // Every captured picture goes to showThumbnail, which picks its slot from
                // photoIndex.
                showThumbnail(result);
            }

            @Override
            public void onCameraError(@NonNull CameraException exception) {
                ToastUtil.showToast(exception.getReason());
            }
        });

        ivExit.setOnClickListener(v -> finish());

        ivFlash.setOnClickListener(v -> {
            // flashOpen starts false and tracks both the camera flash and the icon, so the first
            // tap turns the flash on.
            if (flashOpen) {
                flashOpen = false;
                cameraView.setFlash(Flash.OFF);
                ivFlash.setImageResource(R.drawable.icon_flash_close);
            } else {
                flashOpen = true;
                cameraView.setFlash(Flash.ON);
                ivFlash.setImageResource(R.drawable.icon_flash_open);
            }
        });

        ivTakePhoto.setOnClickListener(v -> {
            // Storage permission is checked on every tap. Camera permission is not asked here
            // because startCarOverallActivity required it before opening the screen. The
            // subscriber gets one boolean, true only if all listed permissions are granted.
            rxPermissions.request("android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE")
                    .subscribe(granted -> {
                        if (granted) {
                            cameraView.takePicture();
                        } else {
                            // Kept in a field so the cancel handler can dismiss it; each refused
                            // tap replaces it with a new dialog.
                            dialog = CommonDialogUtil.showCustomDialog(this, "权限申请",
                                    "拍摄照片需要存储读写权限，请在设置界面打开存储读写权限", "去设置", "取消", v1 -> PermissionRequestUtils.gotoPermissionSetting(this),
                                    v1 -> dialog.dismiss());
                        }
                    });
        });
    }

    /**
     * isShow true gives the frame a translucent dark background and zero margins around the
     * thumbnail. False gives the guide background with 3dp margins on every side. The existing
     * layout params are edited and then set again so the view lays itself out anew.
     */
    private void showImageBg(FrameLayout fl, RoundedImageView iv, boolean isShow) {
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) iv.getLayoutParams();
        if (isShow) {
            fl.setBackground(ContextCompat.getDrawable(this, R.drawable.round_rect_color_000000_alpha_40));
            marginParams.setMargins(0, 0, 0, 0);
        } else {
            fl.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_car_take_photo_bg));
            int margin = getResources().getDimensionPixelSize(cn.udesk.R.dimen.dp_3);
            marginParams.setMargins(margin, margin, margin, margin);
        }
        iv.setLayoutParams(marginParams);
    }

    @Override
    protected void httpGetData() {

    }

    @SuppressLint("CheckResult")
    public static void startCarOverallActivity(Activity instance, String orderId, int type, String vno, int orderType) {
        RxPermissions rxPermissions = new RxPermissions(instance);
        rxPermissions.request("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE")
                .subscribe(granted -> {
                    if (granted) {
                        ARouter.getInstance().build("/travel/CarOverallActivity").withInt("type", type)
                                .withString("orderId", orderId).withString("vno", vno).withInt("orderType", orderType).navigation();
                    } else {
                        CommonDialog dialog = new CommonDialog(instance);
                        dialog.addView(R.layout.dialog_library_has_title);
                        dialog.setTitle("权限申请");
                        dialog.setContent("拍摄照片需要相机和存储读写权限，请在设置界面打开相机和存储读写权限");
                        dialog.setOkBtnContent("去设置");
                        dialog.setCancleBtnContent("取消");
                        dialog.setOkBtnClick(v -> PermissionRequestUtils.gotoPermissionSetting(instance));
                        dialog.setCancleBtnClick(v -> dialog.dismiss());
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                });
    }

    private void showThumbnail(PictureResult result) {
        Log.d("PictureResult:", result.getRotation() + "");
        // Thumbnail size in pixels from two dimension resources, used by every toBitmap call
        // below.
        int width = getResources().getDimensionPixelSize(cn.udesk.R.dimen.dp_256);
        int height = getResources().getDimensionPixelSize(cn.udesk.R.dimen.dp_152);
        String fileName;
        // Example for type 1. The first shot fills left front, saves 1.jpg and sets photoIndex to
        // 2. The second fills right front, saves 2.jpg and sets it to 3. The third fills back,
        // saves 3.jpg and leaves it at 3.
        switch (photoIndex) {
            case 1:
                showImageBg(flLeftFront, ivLeftFront, true);
                // Marks the next target frame with its guide background and placeholder image
                // before it is filled.
                showImageBg(flRightFront, ivRightFront, false);
                ivRightFront.setImageResource(R.drawable.ic_car_right_front);
                // toBitmap hands back the scaled bitmap through a callback, so the thumbnail
                // appears when that finishes, not on this line.
                result.toBitmap(width, height, 0, bitmap -> ivLeftFront.setImageBitmap(bitmap));
                if (type == 1) {
                    fileName = "1.jpg";
                } else {
                    fileName = "20.jpg";
                }

                savePhotoToFile(result, getFile(fileName));
                photoIndex++;
                break;

            case 2:
                showImageBg(flRightFront, ivRightFront, true);
                showImageBg(flBack, ivBack, false);
                ivBack.setImageResource(R.drawable.ic_car_back);
                if (type == 1) {
                    fileName = "2.jpg";
                } else {
                    fileName = "21.jpg";
                }
                savePhotoToFile(result, getFile(fileName));
                result.toBitmap(width, height, 0, bitmap -> ivRightFront.setImageBitmap(bitmap));
                photoIndex++;
                break;

            // photoIndex is not advanced here. The route and finish run inside the bitmap
            // callback, so the next screen opens only after the back thumbnail is ready, and
            // finish closes this screen.
            case 3:
                showImageBg(flBack, ivBack, true);
                if (type == 1) {
                    fileName = "3.jpg";
                } else {
                    fileName = "22.jpg";
                }
                savePhotoToFile(result, getFile(fileName));
                result.toBitmap(width, height, 0, bitmap -> {
                    ivBack.setImageBitmap(bitmap);
                    //开始车况自拍
                    ARouter.getInstance().build("/travel/CarPartActivity").withInt("type", type).withString("orderId",
                            orderId).withString("vno", vno).withInt("orderType", orderType).navigation();
                    finish();
                });
                break;

            // An index outside 1 to 3 restarts the sequence at the left front and restores the
            // frame styles; the picture in hand is neither shown nor saved.
            default:
                photoIndex = 1;
                showImageBg(flLeftFront, ivLeftFront, false);
                showImageBg(flRightFront, ivRightFront, true);
                showImageBg(flBack, ivBack, true);
                break;
        }

    }

    /**
     * Writes the raw picture bytes to file. Its callback posts a CarOverallPhotoEvent carrying the
     * written file on the default EventBus, so the event follows the write.
     */
    private void savePhotoToFile(PictureResult result, File file) {
        CameraUtils.writeToFile(result.getData(), file,
                file1 -> EventBus.getDefault().post(new CarOverallPhotoEvent(file1)));

    }

}
