/*
 * Stand-in for the project's copy of CameraView 2.x (com.wm.cameraview, not published): the back
 * camera's preview over android.hardware.Camera in a SurfaceView, opened and closed with the
 * lifecycle owner, with flash on/off and takePicture() handing a PictureResult to the listeners.
 * Only the members the project calls.
 */
package com.wm.cameraview;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.wm.cameraview.controls.Flash;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings("deprecation")
public class CameraView extends FrameLayout implements LifecycleObserver {

    private final SurfaceView surfaceView;
    private final List<CameraListener> listeners = new CopyOnWriteArrayList<>();
    private Camera camera;
    private int cameraId = -1;
    private Flash flash = Flash.OFF;
    private boolean surfaceReady;
    private boolean capturing;
    private LifecycleOwner lifecycleOwner;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
                startPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                startPreview();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
                if (camera != null) {
                    camera.stopPreview();
                }
            }
        });
    }

    /** The camera opens on the owner's resume, closes on its pause and lets go on its destroy. */
    public void setLifecycleOwner(LifecycleOwner owner) {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
        }
        lifecycleOwner = owner;
        if (owner != null) {
            owner.getLifecycle().addObserver(this);
        }
    }

    public void addCameraListener(CameraListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
        applyFlash();
    }

    public Flash getFlash() {
        return flash;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void open() {
        if (camera != null) {
            return;
        }
        try {
            cameraId = backCameraId();
            camera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
            if (camera == null) {
                throw new RuntimeException("no camera");
            }
            applyFlash();
            startPreview();
        } catch (RuntimeException e) {
            camera = null;
            dispatchError(new CameraException("无法打开相机", e));
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void close() {
        capturing = false;
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        close();
        listeners.clear();
        setLifecycleOwner(null);
    }

    /** Takes a picture with the current flash; listeners get it through onPictureTaken. */
    public void takePicture() {
        if (camera == null || capturing) {
            return;
        }
        capturing = true;
        final int rotation = pictureRotation();
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    capturing = false;
                    if (camera != null) {
                        // the preview stops after each picture
                        camera.startPreview();
                    }
                    PictureResult result = new PictureResult(data, rotation);
                    for (CameraListener listener : listeners) {
                        listener.onPictureTaken(result);
                    }
                }
            });
        } catch (RuntimeException e) {
            capturing = false;
            dispatchError(new CameraException("拍照失败", e));
        }
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.stopPreview();
            camera.setDisplayOrientation(pictureRotation());
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            dispatchError(new CameraException("相机预览失败", e));
        }
    }

    private void applyFlash() {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        String mode = flash == Flash.ON ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
        List<String> supported = params.getSupportedFlashModes();
        if (supported != null && supported.contains(mode)) {
            params.setFlashMode(mode);
            camera.setParameters(params);
        }
    }

    private static int backCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return -1;
    }

    /** Clockwise degrees that turn the sensor's picture upright for the display's rotation. */
    private int pictureRotation() {
        if (cameraId < 0) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            switch (wm.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private void dispatchError(CameraException e) {
        for (CameraListener listener : listeners) {
            listener.onCameraError(e);
        }
    }
}
