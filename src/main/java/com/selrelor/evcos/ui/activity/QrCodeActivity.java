/*
 * Scans the QR code on a charging terminal and asks the server to start a charge. The camera opens
 * in onResume and is released in onPause, and the preview starts only once both the camera and the
 * surface exist, so startPreview is called from both openCamera and surfaceCreated. Each preview
 * frame's luminance goes to the ZXing reader, and a decoded text is reduced to a terminal number
 * by onScanResult, after which scanning pauses for three seconds. applyCharge, shared with
 * InputDeviceIdActivity, sends the apply request, lets the user pick an operator when there are
 * several, and then opens StartChargeActivity.
 */
package com.selrelor.evcos.ui.activity;

import android.hardware.Camera;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.config.RouterConstants;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.evcos.api.EvcosApi;
import com.selrelor.evcos.pojo.ChargingStationInfo;
import com.selrelor.evcos.ui.dialog.EvcosSelectOperatorDialog;

import java.io.IOException;

/**
 * 扫码充电: 扫描充电桩上的二维码, 申请充电后进入开始充电页; 后置相机的预览帧逐帧用 ZXing 识别, 识别出内容后调用 onScanResult
 */
@Route(path = "/evcos/QrCodeActivity")
@SuppressWarnings("deprecation")
public class QrCodeActivity extends BaseNewActivity implements View.OnClickListener, SurfaceHolder.Callback, Camera.PreviewCallback {

    /** 申请充电的方式: 1 扫码, 2 输入终端编号 */
    public static final String APPLY_TYPE_SCAN = "1";
    /**
     * Both apply types are parsed to int before StartChargeActivity opens, so they must stay
     * numeric strings.
     */
    public static final String APPLY_TYPE_INPUT = "2";

    private SurfaceView svPreview;
    private Camera mCamera;
    /**
     * Index of the opened back camera, or -1 when none was found and the default camera was
     * opened; displayOrientation then returns 0.
     */
    private int mCameraId = -1;
    private boolean mSurfaceReady;
    /** 识别出一次后暂停识别, 避免同一个二维码重复申请 */
    private long mNextScanTime;
    /**
     * One reader is reused for every frame and is reset after each decode attempt.
     */
    private final QRCodeReader mReader = new QRCodeReader();

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_qr_code;
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initTitle() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        svPreview = findViewById(R.id.sv_preview);
        svPreview.getHolder().addCallback(this);
        findViewById(R.id.tv_input_device_id).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera each time the screen returns, since onPause releases it.
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            // The frame callback is cleared before release so frames stop reaching this activity.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /** 打开后置相机 (没有后置相机时打开默认相机) */
    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            mCameraId = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            // The condition ends the loop at the first back-facing camera; with cameras front 0,
            // back 1 and back 2, index 1 is used.
            for (int i = 0; i < Camera.getNumberOfCameras() && mCameraId < 0; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    mCameraId = i;
                }
            }
            // Camera.open() with no argument returns null when there is no back-facing camera, so
            // that case is turned into an exception and handled like any other open failure.
            mCamera = mCameraId >= 0 ? Camera.open(mCameraId) : Camera.open();
            if (mCamera == null) {
                throw new RuntimeException("no camera");
            }
            startPreview();
        } catch (RuntimeException e) {
            // A failed open leaves mCamera null, so the next onResume tries again.
            mCamera = null;
            ToastUtil.showToast(getString(R.string.wm_permission_camera_fail_hint));
        }
    }

    private void startPreview() {
        // Called from both openCamera and surfaceCreated; whichever runs second finds both ready
        // and starts the preview.
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.stopPreview();
            mCamera.setDisplayOrientation(displayOrientation());
            mCamera.setPreviewDisplay(svPreview.getHolder());
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            ToastUtil.showToast(getString(R.string.wm_permission_camera_fail_hint));
        }
    }

    /** 预览画面转正所需的顺时针角度 */
    private int displayOrientation() {
        if (mCameraId < 0) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180 : rotation == Surface.ROTATION_270 ? 270 : 0;
        // The sensor angle minus the screen rotation gives the turn: sensor 90 in portrait (0)
        // gives 90, in landscape (90) gives 0, and adding 360 keeps 90 − 270 positive, (90 − 270 +
        // 360) % 360 = 180.
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        // Only the preview stops here; the camera stays open until onPause, and surfaceCreated
        // restarts the preview.
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /** 预览帧 (NV21): 其 Y 平面即亮度, 交给 ZXing 识别二维码 */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null || SystemClock.uptimeMillis() < mNextScanTime) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 data begins with width × height luminance bytes, so reading the full preview size
        // from offset 0 takes exactly the Y plane; 1280 × 720 reads the first 921600 bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        String text;
        try {
            text = mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // A frame with no readable code is dropped, and decoding resumes with the next frame.
            return;
        } finally {
            mReader.reset();
        }
        // Three seconds of uptime must pass before another frame is decoded, so a code held in
        // front of the camera does not send repeated apply requests.
        mNextScanTime = SystemClock.uptimeMillis() + 3000;
        onScanResult(text);
    }

    @Override
    protected void httpGetData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_input_device_id) {
            ARouter.getInstance().build(RouterConstants.ACTIVITY_INPUT_DEVICE_ID).navigation(this);
        }
    }

    /**
     * 扫码结果: 二维码内容为终端编号, 或以 "=" 带出终端编号的链接
     */
    public void onScanResult(String content) {
        String chargeId = content == null ? "" : content.trim();
        if (chargeId.contains("=")) {
            // Text after the last "=" becomes the number, so "a=1&id=ABC" gives "ABC"; a trailing
            // "=" leaves an empty string, which is rejected below.
            chargeId = chargeId.substring(chargeId.lastIndexOf('=') + 1);
        }
        if (TextUtils.isEmpty(chargeId)) {
            ToastUtil.showToast(getString(R.string.evcos_qr_code_invalid));
            return;
        }
        applyCharge(this, chargeId, null, APPLY_TYPE_SCAN);
    }

    /**
     * 申请充电; 一个终端有多个运营商时先让用户选择运营商
     */
    static void applyCharge(final BaseNewActivity activity, String chargeId, String evcosType, final String type) {
        // The dialog is closed in both onError and onNext before any next step, including the
        // operator choice.
        activity.showDialog();
        activity.addSubscribe(EvcosApi.getInstance().chargingApply(chargeId, evcosType, type)
                .compose(RxUtil.<Result<ChargingStationInfo>>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<ChargingStationInfo>>(activity) {
                    @Override
                    public void onError(Throwable e) {
                        activity.closeDialog();
                        ToastUtil.showToast(activity.getString(R.string.http_no_net_tip));
                    }

                    @Override
                    public void onNext(Result<ChargingStationInfo> result) {
                        activity.closeDialog();
                        // A non-success status or a missing body shows the server message, or the
                        // invalid-code hint when that message is empty.
                        if (!"10000".equals(result.status) || result.data == null) {
                            ToastUtil.showToast(TextUtils.isEmpty(result.msg)
                                    ? activity.getString(R.string.evcos_qr_code_invalid) : String.valueOf(result.msg));
                            return;
                        }
                        final ChargingStationInfo info = result.data;
                        // The user is asked to choose only when both the count and the list show
                        // more than one operator; otherwise the charge proceeds with this reply.
                        if (info.operatorNum > 1 && info.operatorList != null && info.operatorList.size() > 1) {
                            EvcosSelectOperatorDialog dialog = new EvcosSelectOperatorDialog(activity, info.operatorList);
                            dialog.setOnOperatorSelectListener(new EvcosSelectOperatorDialog.OnOperatorSelectListener() {
                                // Closing the dialog without a choice sends nothing further.
                                @Override
                                public void onDialogClose() {
                                }

                                @Override
                                public void onSelected(ChargingStationInfo.Operator operatorInfo) {
                                    // Applies again with the chosen operator's connector id and
                                    // type while keeping the original apply type, so that reply
                                    // goes through these same checks.
                                    applyCharge(activity, operatorInfo.connectorId, operatorInfo.evcosType, type);
                                }
                            });
                            dialog.show();
                            return;
                        }
                        // The reply's station info is passed to the start-charge page whole, and
                        // the apply type string is parsed to int here, so "2" becomes 2.
                        ARouter.getInstance().build("/evcos/StartChargeActivity")
                                .withSerializable("stationInfo", info)
                                .withInt("type", Integer.parseInt(type))
                                .withBoolean("isStarting", false)
                                .navigation(activity);
                    }
                }));
    }
}
