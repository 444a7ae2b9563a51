/*
 * Stand-in for the project's copy of CameraView 2.x (com.wm.cameraview): what CameraView reports,
 * on the main thread.
 */
package com.wm.cameraview;

import android.support.annotation.NonNull;

public abstract class CameraListener {

    public void onPictureTaken(@NonNull PictureResult result) {
    }

    public void onCameraError(@NonNull CameraException exception) {
    }
}
