/*
 * Stand-in for the project's copy of CameraView 2.x (com.wm.cameraview): receives a decoded
 * picture on the main thread (null when it could not be decoded).
 */
package com.wm.cameraview;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
