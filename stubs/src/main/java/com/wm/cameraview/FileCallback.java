/*
 * Stand-in for the project's copy of CameraView 2.x (com.wm.cameraview): receives the written
 * file on the main thread (null when it could not be written).
 */
package com.wm.cameraview;

import java.io.File;

public interface FileCallback {
    void onFileReady(File file);
}
